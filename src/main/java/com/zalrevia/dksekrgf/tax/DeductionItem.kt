/*
 * Holds one deduction's name, amount and checked state, and writes them to a Parcel so whole lists
 * can pass between activities as Intent extras.
 */
package com.zalrevia.dksekrgf.tax

import android.os.Parcel
import android.os.Parcelable

data class DeductionItem(val name: String, var account: Int, var isCheck: Boolean) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeductionItem> = object : Parcelable.Creator<DeductionItem> {
            override fun createFromParcel(parcel: Parcel): DeductionItem =
                DeductionItem(parcel.readString()!!, parcel.readInt(), parcel.readInt() != 0)
            override fun newArray(size: Int): Array<DeductionItem?> = arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name);parcel.writeInt(account);parcel.writeInt(if (isCheck) 1 else 0)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String = "DeductionItem(name=$name, account=$account, isCheck=$isCheck)"
}
