/*
 * Holds a byte array in a Binder; Java sets it via setBigBinder.
 */
package com.pelnovia.bean

import android.os.Binder

class BytesBinder : Binder() {
    @set:JvmName("setBigBinder")
    lateinit var bytes: ByteArray
}
