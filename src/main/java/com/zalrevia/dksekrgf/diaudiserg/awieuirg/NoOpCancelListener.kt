/*
 * Confirms a cancel on the dialog but takes no action.
 */
package com.zalrevia.dksekrgf.diaudiserg.awieuirg

import app.ui.dialog.ConfirmDialog

class NoOpCancelListener(private val mode: Int) : ConfirmDialog.CancelListener {
    override fun onCancel() {
    }
}
