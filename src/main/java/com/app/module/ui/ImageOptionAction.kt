package com.app.module.ui

import common.feature.document.tools.share.FileShare
import java.io.File

// Runs the action picked in the image options dialog.
class ImageOptionAction(val position:Int,val act:PhotoEditActivity,val content:String): Function0<Unit>{
    override fun invoke(){
        when(position) {

            0 -> {

                act.requestSave(1)
            }

            1 -> {

                act.requestSave(2)
            }
            2 -> {
                // A single path goes to shareFile; two or more go to shareFiles as one batch. Throws
                // if photo or paths is null.
                if(act.photo!!.paths!!.size==1) {
                    FileShare.shareFile(act, File(act.photo!!.paths!![0]))
                }else{
                    // An empty path list also lands here, so shareFiles gets an empty list.
                    val filesList = ArrayList<File>()
                    for (i in act.photo!!.paths!!.indices) {
                        filesList.add(File(act.photo!!.paths!![i]))
                    }
                    FileShare.shareFiles(act, filesList)
                }
            }

            3 -> {

                // Any other position falls through and does nothing.
                act.updateName(content)
            }

        }
    }
}
