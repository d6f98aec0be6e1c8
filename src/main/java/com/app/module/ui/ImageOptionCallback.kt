/*
 * Hands the dialog's chosen position and text, wrapped in an ImageOptionAction, to runOnActivity
 * along with the activity.
 */
package com.app.module.ui

import com.app.main.ui.dialog.ImageOptionsDialog
import common.ext.core.runOnActivity

class ImageOptionCallback(val act:PhotoEditActivity): ImageOptionsDialog.SelectCallback {
    override fun onResult(
            position: Int, content: String
    ) {

        runOnActivity(act,ImageOptionAction(position,act,content))
    }
}
