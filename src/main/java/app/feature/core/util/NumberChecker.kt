package app.feature.core.util

/**
 * Checks strings with parseInt and parseDouble and treats a NumberFormatException as false.
 * isDecimal also needs a dot, so "1e5" and "3000000000" fail both checks, while "1." passes.
 */
object NumberChecker {

    /**
     * 是否是全数字字符串
     */
    fun isInteger(str: String): Boolean {
        return try {
            Integer.parseInt(str)
            true
        } catch (e: NumberFormatException) {
            false
        }
    }

    /**
     * 是否是数字字符串（包含浮点数）
     */
    fun isNumeric(str: String) = isInteger(str) || isDecimal(str)

    /**
     * 是否是浮点数
     */
    fun isDecimal(str: String): Boolean {
        return try {
            java.lang.Double.parseDouble(str)
            str.contains(".")
        } catch (e: NumberFormatException) {
            false
        }
    }
}
