package app.ext.core

private val CHINESE = Regex("[\u4e00-\u9fa5]")

/** True when [text] holds a Chinese character, as the calculator's messages do. */
fun containsChinese(text: String): Boolean = CHINESE.containsMatchIn(text)
