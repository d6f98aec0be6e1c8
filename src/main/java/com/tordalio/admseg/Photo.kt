/*
 * Holds a photo record and flattens it into a Parcel by hand, passing images as strong binders.
 * createFromParcel must read exactly the order writeToParcel writes: paths, type, title, cardType,
 * level, creatTime, image flag, count and binders, then qrtext; reordering either side misreads
 * every later field.
 */
package com.tordalio.admseg

import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable

import com.pelnovia.bean.BytesBinder

data class Photo(
    var paths: MutableList<String>? = null,
    var type: String = "",
    var title: String = "",
    var cardType: String = "",
    var level: Int = 0,
    var creatTime: Long = 0,
    var images: List<BytesBinder>? = null,
    var qrtext: String? = null,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Photo> = object : Parcelable.Creator<Photo> {
            override fun createFromParcel(parcel: Parcel): Photo {
                val paths: MutableList<String>? = parcel.createStringArrayList()
                // These three are unwrapped with !! below; writeToParcel writes them from non-null
                // fields, so parcels it produced never yield null here.
                val type = parcel.readString()
                val title = parcel.readString()
                val cardType = parcel.readString()
                val level = parcel.readInt()
                val creatTime = parcel.readLong()
                var images: MutableList<IBinder>? = null
                // A 0 flag means images was null; otherwise a count follows and that many binders
                // are read, so an empty list comes back empty rather than null.
                if (parcel.readInt() != 0) {
                    val len = parcel.readInt()
                    images = mutableListOf()
                    for (i in 0..<len) {
                        images.add(parcel.readStrongBinder())
                    }
                }
                val qrtext = parcel.readString()

                // Binders are stored as read, without checking their type
                @Suppress("UNCHECKED_CAST")
                return Photo(
                    paths,
                    type!!,
                    title!!,
                    cardType!!,
                    level,
                    creatTime,
                    images as List<BytesBinder>?,
                    qrtext
                )
            }

            // Lets the framework build typed arrays; every entry starts as null.
            override fun newArray(size: Int): Array<Photo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeStringList(paths)
        out.writeString(type)
        out.writeString(title)
        out.writeString(cardType)
        out.writeInt(level)
        out.writeLong(creatTime)
        if (images == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Example: two images are written as 1, then 2, then two strong binders.
            out.writeInt(images!!.size)
            for (image in images!!) {
                out.writeStrongBinder(image)
            }
        }
        out.writeString(qrtext)
    }
}
