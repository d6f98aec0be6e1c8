/*
 * Parcels an identification result, made of a log id, an optional count and a list of
 * ResultsResponse items. The creator reads the fields back in the order writeToParcel writes them,
 * so the two must change together.
 */
package com.pelnovia.bean

import android.os.Parcel
import android.os.Parcelable

data class IdentifyResult(
    var log_id: String? = null,
    val result_num: Int?,
    var result: ArrayList<ResultsResponse>
) : Parcelable{
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(log_id)
            // a leading 0 marks a missing count, a leading 1 is followed by the count
            if (result_num == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(result_num)
            }
            // The size prefix tells the creator how many items to read, so an empty list writes 0
            // and reads back empty.
            out.writeInt(result.size)
            result.forEach {
                it.writeToParcel(out, flags)
            }
        }

    }

    companion object{
        @JvmField val CREATOR = object: Parcelable.Creator<IdentifyResult>{
            override fun createFromParcel(parcel: Parcel)=
                IdentifyResult(parcel.readString(), if (parcel.readInt() == 0) null else parcel.readInt(),
                    ArrayList<ResultsResponse>().apply {
                        val size = parcel.readInt()
                        for(i in 0 until size){
                            add(ResultsResponse.CREATOR.createFromParcel(parcel))
                        }
                    }

                )

            override fun newArray(size: Int): Array<IdentifyResult?> = arrayOfNulls(size)

        }
    }
}
