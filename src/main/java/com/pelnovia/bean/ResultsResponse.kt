/*
 * Holds one recognition result and passes it between Android components as a Parcelable; the
 * Parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.pelnovia.bean

import android.os.Parcel
import android.os.Parcelable

data class ResultsResponse(var calorie: String?, val has_calorie: Boolean?, val name: String?, val probability: String?, val baike_info: BaikeResponse?) :
    Parcelable {
    constructor(source: Parcel) : this(
        source.readString(),
        source.readInt().run { if (this != 0) source.readInt() != 0 else null },
        source.readString(),
        source.readString(),
        source.readInt().run { if (this != 0) BaikeResponse.CREATOR.createFromParcel(source) else null }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(calorie)
        // A nullable Boolean is written as a presence flag, then 0 or 1: true writes 1 then 1,
        // while null writes only 0, so the reader skips the second int.
        if (has_calorie == null) writeInt(0) else {
            writeInt(1)
            writeInt(has_calorie.compareTo(false))
        }
        writeString(name)
        writeString(probability)
        if (baike_info == null) writeInt(0) else {
            writeInt(1)
            baike_info.writeToParcel(this, flags)
        }
        // Makes the with block yield Unit, matching writeToParcel's return type.
        Unit
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResultsResponse> = object : Parcelable.Creator<ResultsResponse> {
            override fun createFromParcel(source: Parcel): ResultsResponse = ResultsResponse(source)
            override fun newArray(size: Int): Array<ResultsResponse?> = arrayOfNulls(size)
        }
    }
}
