package com.pelnovia.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The encyclopedia entry ("baike_info") that a recognition result may carry.
 */
data class BaikeResponse(val baike_url: String?, val image_url: String?, val description: String?) : Parcelable {
    override fun describeContents() = 0

    /**
     * createFromParcel reads the fields back in this order, so keep the two in step.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(baike_url)
        out.writeString(image_url)
        out.writeString(description)
    }

    companion object {
        /**
         * Android looks the creator up as a static field named CREATOR.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<BaikeResponse> {
            override fun createFromParcel(source: Parcel) =
                BaikeResponse(source.readString(), source.readString(), source.readString())

            override fun newArray(size: Int): Array<BaikeResponse?> = arrayOfNulls(size)
        }
    }
}

/** The animal result's entry has the same shape. */
typealias BaikeAnimalResponse = BaikeResponse
