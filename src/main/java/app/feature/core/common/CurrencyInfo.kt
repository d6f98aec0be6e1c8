/*
 * Mutable Serializable holder of three nullable strings, all null until assigned.
 */
package app.feature.core.common

import java.io.Serializable

class CurrencyInfo : Serializable {
    var currency: String? = null

    var currencyName: String? = null

    var flagIcon: String? = null
}
