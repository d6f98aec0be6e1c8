/*
 * Holds a log id and a list of ResultsAnimalResponse entries and moves them through an Android
 * Parcel, with writeToParcel and CREATOR keeping the same field order.
 */
package com.pelnovia.bean

import android.os.Parcel
import android.os.Parcelable

data class AnimalResult(
        var log_id: String? = null,
        var result: ArrayList<ResultsAnimalResponse>
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            this.writeString(log_id)
            // The count goes first so the reader knows how many element records follow; an empty
            // list writes just 0 after the log id.
            this.writeInt(result.size)
            result.forEach {
                it.writeToParcel(this, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnimalResult> = object : Parcelable.Creator<AnimalResult> {
            override fun createFromParcel(source: Parcel): AnimalResult = source.run {
                val logid = readString()
                val count = readInt()
                val temResult = mutableListOf<ResultsAnimalResponse>()
                for (i in 0 until count) {
                    // Each element is read by its own CREATOR, which mirrors the per-element
                    // writeToParcel calls above.
                    temResult.add(ResultsAnimalResponse.CREATOR.createFromParcel(source))
                }
                val result: ArrayList<ResultsAnimalResponse> = ArrayList(count)
                result.addAll(temResult)
                AnimalResult(logid, result)
            }

            override fun newArray(size: Int): Array<AnimalResult?> = arrayOfNulls(size)
        }
    }
}
