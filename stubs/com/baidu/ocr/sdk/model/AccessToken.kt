// Stand-in for Baidu's OCR SDK (com.baidu.ocr.sdk): the token handed out for a key pair.
package com.baidu.ocr.sdk.model

class AccessToken(val accessToken: String)
