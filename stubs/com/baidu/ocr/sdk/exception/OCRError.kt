// Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk): a failed request, with its code.
package com.baidu.ocr.sdk.exception

class OCRError(val errorCode: Int, message: String?) : Exception(message)
