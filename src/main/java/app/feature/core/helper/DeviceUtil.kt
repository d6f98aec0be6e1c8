package app.feature.core.helper

import java.math.BigInteger
import java.text.DecimalFormat

object DeviceUtil {

    /** Groups an integer's digits by thousands: "1234567" gives "1,234,567". */
    fun formatNumber(integer: String): String = DecimalFormat("#,###").format(BigInteger(integer))
}
