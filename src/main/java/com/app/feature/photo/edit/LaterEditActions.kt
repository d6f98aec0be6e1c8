package com.app.feature.photo.edit

/*
 * Buttons of PhotoEditActivity whose jobs come with later issues (copy for text extraction, the one-page
 * turn of the long view, and completing the list, which saves the photos). Until then a tap does nothing.
 */
class CopyAction(private val activity: PhotoEditActivity) : () -> Unit {
    override fun invoke() {}
}

class ToLeftOneAction(private val activity: PhotoEditActivity) : () -> Unit {
    override fun invoke() {}
}

class ListCompleteAction(private val activity: PhotoEditActivity) : () -> Unit {
    override fun invoke() {}
}
