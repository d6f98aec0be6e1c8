/*
 * Parcelable record of one corrected fragment: two Int positions with the original and corrected
 * text. Fields are written as int, string, int, string, and createFromParcel reads them back by
 * position alone, so its argument order must match writeToParcel.
 */
package com.pelnovia.bean

import android.os.Parcel
import android.os.Parcelable

//纠错单词的每个错别字
data class SpellFragment(val begin_pos:Int,val correct_frag:String,val end_pos:Int,val ori_frag:String):
    Parcelable {
    companion object CREATOR : Parcelable.Creator<SpellFragment> {
        override fun createFromParcel(parcel: Parcel): SpellFragment {
            // Kotlin evaluates arguments left to right, so these reads follow the write order; a
            // null string makes !! throw.
            return SpellFragment(parcel.readInt(),parcel.readString()!!,parcel.readInt(),parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<SpellFragment?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        //先序列化begin_pos的字段，然后是correct_frag字段，接着是end_pos字段，是后是ori_frag字段
        out.writeInt(begin_pos)
        out.writeString(correct_frag)
        out.writeInt(end_pos)
        out.writeString(ori_frag)
    }

    override fun toString(): String {
        return "SpellFragment(begin_pos=$begin_pos, correct_frag=$correct_frag, end_pos=$end_pos, ori_frag=$ori_frag)"
    }
}
