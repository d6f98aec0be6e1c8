/*
 * Photo record in which isChoose starts false, isShowChoose starts true, and the strings stay null
 * until set.
 */
package com.pelnovia.bean

class PhotoItem {
   var name: String? = null
    var path: String? = null
    var time: String? = null
    var format: String? = null
  var  isChoose = false
  var  isShowChoose = true
}
