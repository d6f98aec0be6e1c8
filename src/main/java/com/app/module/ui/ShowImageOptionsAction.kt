/*
 * Builds an options dialog titled with the photo's title, shows it, then attaches the callback;
 * throws if photo is null.
 */
package com.app.module.ui

import com.app.main.ui.dialog.ImageOptionsDialog

class ShowImageOptionsAction(val act:PhotoEditActivity): Function0<Unit>{
    override fun invoke(){


        act.imageOptionsDialog = ImageOptionsDialog(
                act, act.photo!!.title
        )

        act.imageOptionsDialog!!.show(act.supportFragmentManager)


        act.imageOptionsDialog!!.callback = ImageOptionCallback(act)
    }
}
