/*
 * Parcelable spell-correction result holding a corrected query, a score and a list of
 * SpellFragment pieces. writeToParcel writes the string, the double, the list size and then each
 * fragment, and createFromParcel reads them back in exactly that order, passing each fragment to
 * SpellFragment's own reader.
 */
package com.pelnovia.bean

import android.os.Parcel
import android.os.Parcelable

//纠错单词结果
data class SpellCheckResult(val correct_query:String, val score: Double, val vec_fragment: List<SpellFragment>):
    Parcelable {
    companion object CREATOR : Parcelable.Creator<SpellCheckResult> {
        override fun createFromParcel(parcel: Parcel): SpellCheckResult {
            //先读取correct_query字段，接着读取score字段，然后读取vec_fragment字段
            val correct_query =parcel.readString()!!
            val score =parcel.readDouble()
            // The count written ahead of the fragments says how many to read back; for example, 2
            // reads two fragments, and 0 yields an empty list.
            val vec_fragmentSize = parcel.readInt()
            val vec_fragment= ArrayList<SpellFragment>(vec_fragmentSize)
            for (i in 0 until(vec_fragmentSize)){
                vec_fragment.add(SpellFragment.createFromParcel(parcel))
            }
            return SpellCheckResult(correct_query,score,vec_fragment)
        }

        override fun newArray(size: Int): Array<SpellCheckResult?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        //先序列化correct_query字段，接着序列化score字段，然后序列化vec_fragment字段
        out.writeString(correct_query)
        out.writeDouble(score)
        // Writing the size first lets the reader know where the list ends.
        out.writeInt(vec_fragment.size)
        for (fragment in vec_fragment){
            fragment.writeToParcel(out,flags)
        }
    }

    override fun toString(): String {
        return "SpellCheckResult(correct_query=$correct_query, score=$score, vec_fragment=$vec_fragment)"
    }
}
