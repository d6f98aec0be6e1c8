/*
 * Opens the photo editor in edit mode with the current photo and its document type details,
 * expecting a result under request code 1008.
 */
package com.app.module.ui

import android.content.Intent

class StartEditAction(val act:PhotoEditActivity): Function0<Unit>{
    override fun invoke(){

        act.startActivityForResult(Intent(act, com.app.feature.photo.edit.PhotoEditActivity::class.java)
                .putExtra("photos", act.photo)
                .putExtra("contentType", act.docType)
                .putExtra("cardType", act.docTypeName)
                .putExtra("isEdit", true), 1008)
    }
}
