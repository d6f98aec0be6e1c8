/*
 * Makes a spell-check result, its log id and its text Parcelable, and the creator rebuilds them in
 * the same order that writeToParcel writes them.
 */
package com.pelnovia.bean

import android.os.Parcel
import android.os.Parcelable

data class CorrectResult(
    val item: SpellCheckResult,
    val log_id: Long,
    val text: String
): Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The nested item is written first, so its reader must consume exactly what its writer
        // wrote before log_id is read.
        item.writeToParcel(out, flags)
        out.writeLong(log_id)
        out.writeString(text)
    }

    companion object {
        @JvmField val CREATOR = object: Parcelable.Creator<CorrectResult>{
            override fun createFromParcel(parcel: Parcel)=
                    CorrectResult(SpellCheckResult.CREATOR.createFromParcel(parcel),
                    parcel.readLong(), parcel.readString()!!)

            override fun newArray(size: Int): Array<CorrectResult?> = arrayOfNulls(size)

        }

    }
}
