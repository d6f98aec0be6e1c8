package com.app.module.ui

import core.media.util.image.tool.ImageCropper
import java.io.File

// Runs the action picked in the image options dialog.
class CorrectStep(val positon:Int,val act:PhotoEditActivity,val content:String): Function0<Unit>{
    override fun invoke(){
        when(positon) {

            0 -> {

                act.openPicker(1)
            }

            1 -> {

                act.openPicker(2)
            }
            2 -> {
                // A single path goes to cropFile; two or more go to cropFiles as one batch. Throws
                // if photo or paths is null.
                if(act.photo!!.paths!!.size==1) {
                    ImageCropper.cropFile(act, File(act.photo!!.paths!![0]))
                }else{
                    val filesList = ArrayList<File>()
                    for (i in act.photo!!.paths!!.indices) {
                        filesList.add(File(act.photo!!.paths!![i]))
                    }
                    ImageCropper.cropFiles(act, filesList)
                }
            }

            3 -> {

                // Any other position falls through and does nothing.
                act.correctText(content)
            }

        }
    }
}
