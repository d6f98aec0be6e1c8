/*
 * Holds a fixed table of 21 city rate records and turns either that table or a caller's currency
 * list into a new list of CityRow values. Each row pairs an id, a display title and that title's
 * TextCodec.normalize form. The two builders share no state. Both catch only JSONException: they
 * print the trace and return whatever rows were added before it.
 */
package app.feature.core.common

import java.util.Locale
import org.json.JSONException
import app.feature.core.common.InsuranceRates as CityInfo

object CityTable {

    /**
     * Each id matches its list position, 0 to 20. Entries 0 to 7 put a two-letter prefix before
     * the city name and repeat the figures of the unprefixed entry for the same city, so
     * defaultRows lists those cities twice under different titles.
     */
    val cities = arrayListOf(
        CityInfo(0, "aa北京", "8", "20", "2", "10", "0.2", "1", "0", "1", "0", "0.8", "12", "12"),
        CityInfo(1, "ab上海", "8", "21", "2", "11", "0.5", "1.5", "0", "0.5", "0", "1", "7", "7"),
        CityInfo(2, "ac广州", "8", "12", "2", "7", "0.5", "1.5", "0", "0.5", "0", "0.85", "5", "5"),
        CityInfo(3, "ad南京", "8", "20", "2", "9", "1", "2", "0", "0.5", "0", "0.8", "8", "8"),
        CityInfo(4, "ae天津", "8", "20", "2", "10", "1", "2", "0", "0.5", "0", "0.8", "11", "11"),
        CityInfo(5, "af杭州", "8", "14", "2", "11.5", "1", "2", "0", "0.5", "0", "0.6", "12", "12"),
        CityInfo(6, "ag长沙", "8", "20", "2", "8", "1", "2", "0", "0.5", "0", "0.7", "8", "8"),
        CityInfo(7, "ah成都", "20", "20", "2", "7.5", "1", "2", "0", "0.6", "0", "0.6", "6", "6"),
        CityInfo(8, "北京", "8", "20", "2", "10", "0.2", "1", "0", "1", "0", "0.8", "12", "12"),
        CityInfo(9, "上海", "8", "21", "2", "11", "0.5", "1.5", "0", "0.5", "0", "1", "7", "7"),
        CityInfo(10, "广州", "8", "12", "2", "7", "0.5", "1.5", "0", "0.5", "0", "0.85", "5", "5"),
        CityInfo(11, "合肥", "8", "20", "2", "8", "1", "1", "0", "0.5", "0", "0.8", "5", "5"),
        CityInfo(12, "南京", "8", "20", "2", "9", "1", "2", "0", "0.5", "0", "0.8", "8", "8"),
        CityInfo(13, "天津", "8", "20", "2", "10", "1", "2", "0", "0.5", "0", "0.8", "11", "11"),
        CityInfo(14, "杭州", "8", "14", "2", "11.5", "1", "2", "0", "0.5", "0", "0.6", "12", "12"),
        CityInfo(15, "西安", "8", "20", "2", "7", "1", "2", "0", "1", "0", "0.5", "10", "10"),
        CityInfo(16, "太原", "8", "20", "2", "7", "1", "2", "0", "0.6", "0", "0.5", "10", "6"),
        CityInfo(17, "济南", "8", "20", "2", "8", "1", "2", "0", "0.5", "0", "0.8", "8", "8"),
        CityInfo(18, "福州", "8", "18", "2", "8", "1", "1", "0", "0.5", "0", "0.7", "12", "12"),
        CityInfo(19, "长沙", "8", "20", "2", "8", "1", "2", "0", "0.5", "0", "0.7", "8", "8"),
        CityInfo(20, "成都", "20", "20", "2", "7.5", "1", "2", "0", "0.6", "0", "0.6", "6", "6")
    )

    // The first five currencies are listed once more with a "#" prefix ahead of the full list.
    fun buildRows(currencyList: List<CurrencyInfo>): List<CityRow> {
        val rows = mutableListOf<CityRow>()

        try {
            // This reads indices 0 to 4 directly, so the list needs at least five entries. A
            // shorter list throws IndexOutOfBoundsException, which the JSONException handler does
            // not catch.
            for (index in 0..4) {
                rows.add(
                    CityRow(
                        index,
                        "#${currencyList[index].currency?.uppercase(Locale.getDefault())}",
                        TextCodec.normalize("#${currencyList[index].currency}"),
                        currencyList[index].flagIcon,
                        currencyList[index].currencyName
                    )
                )
            }

            for (index in currencyList.indices) {
                // The offset of five keeps ids unique and in sequence after the "#" rows. With
                // eight currencies, the "#" rows take ids 0 to 4 and the full list takes 5 to 12,
                // which is 13 rows in all.
                val rowIndex = index + 5
                // The display text is uppercased with the default locale, so it follows the
                // device's casing rules, while the normalized text is built from the currency as
                // given.
                rows.add(
                    CityRow(
                        rowIndex,
                        currencyList[index].currency?.uppercase(Locale.getDefault()),
                        TextCodec.normalize(currencyList[index].currency),
                        currencyList[index].flagIcon,
                        currencyList[index].currencyName
                    )
                )
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return rows
    }

    fun defaultRows(): List<CityRow> {
        val rows = mutableListOf<CityRow>()
        try {
            for (city in cities) {
                // Each city becomes a row with its own id and its title, with empty flag and name
                // strings, which gives 21 rows for the current table.
                rows.add(
                    CityRow(
                        city.id,
                        city.title,
                        TextCodec.normalize(city.title),
                        "",
                        ""
                    )
                )
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return rows
    }
}
