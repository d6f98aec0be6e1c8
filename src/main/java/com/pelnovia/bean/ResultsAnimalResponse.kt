/*
 * Holds a score, a name and optional BaikeAnimalResponse details, and writes and reads them
 * through an Android Parcel in one fixed order.
 */
package com.pelnovia.bean

import android.os.Parcel
import android.os.Parcelable

data class ResultsAnimalResponse(
        var score: String,
        val name: String,
        val baike_info: BaikeAnimalResponse?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            this.writeString(score)
            this.writeString(name)
            // presence flag for the optional baike_info
            if (baike_info == null) {
                this.writeInt(0)
            } else {
                this.writeInt(1)
                // The details follow the flag inline and are read back only when the flag is
                // nonzero.
                baike_info.writeToParcel(out, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResultsAnimalResponse> = object : Parcelable.Creator<ResultsAnimalResponse> {
            override fun createFromParcel(source: Parcel): ResultsAnimalResponse = source.run {
                // Arguments evaluate left to right, so the reads follow the write order: score,
                // name, flag, then details.
                ResultsAnimalResponse(readString()!!, readString()!!, if (readInt() == 0) null else BaikeAnimalResponse.CREATOR.createFromParcel(source))
            }

            override fun newArray(size: Int): Array<ResultsAnimalResponse?> = arrayOfNulls(size)
        }
    }
}
