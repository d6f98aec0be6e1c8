package common.check.helper

/**
 * isPhoneNumber needs the whole string to match, so spaces or a country code fail.
 */
object PhoneUtil {

    /** A mainland mobile number: 11 digits, 1 then 3-9. */
    fun isPhoneNumber(phone: String): Boolean = Regex("1[3-9]\\d{9}").matches(phone)
}
