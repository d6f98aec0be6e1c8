/*
 * Applies per-city lower and upper limits to a base amount, with one function for insurance bases
 * and one for housing fund bases. Each function matches the city string exactly against the same
 * 13 names, then runs the same three-way check. Only the limits differ, and for a given city they
 * can differ between the two functions. Neither keeps state, so the two can be called in any
 * order.
 */
package app.feature.core.common

// Bases below a city's minimum yield 0.0; bases at or above its maximum are capped there.
// Unknown or null cities yield 0.0.
object InsuranceBaseClamp {

    @JvmStatic
    fun clampInsuranceBase(base: Double, city: String?): Double {
        // Matching uses exact string equality. Every unprefixed title in CityTable.cities has a
        // branch here, but a prefixed title such as the one with id 0 falls to else and yields
        // 0.0.
        return when (city) {
            "北京" -> {
                // For 北京, 1000.0 gives 0.0, 2320.0 passes unchanged because the lower bound is
                // inclusive, 30000.0 gives 28221.0, and any negative base gives 0.0.
                val lower = 2320.0
                val upper = 28221.0
                when {
                    base < lower -> 0.0
                    // A base equal to the upper bound returns the same value either way, so using
                    // >= instead of > does not change the result.
                    base >= upper -> upper
                    else -> base
                }
            }
            "上海" -> {
                val lower = 2480.0
                val upper = 31014.0
                when {
                    base < lower -> 0.0
                    base >= upper -> upper
                    else -> base
                }
            }
            "广州" -> {
                val lower = 2100.0
                val upper = 33786.0
                when {
                    // NaN fails both comparisons and falls through to else, so it comes back as
                    // NaN rather than 0.0. The same holds in every branch of both functions.
                    base < lower -> 0.0
                    base >= upper -> upper
                    else -> base
                }
            }
            "南京" -> {
                val lower = 2280.0
                val upper = 34500.0
                when {
                    base < lower -> 0.0
                    base >= upper -> upper
                    else -> base
                }
            }
            "天津" -> {
                val lower = 2050.0
                val upper = 29730.0
                when {
                    base < lower -> 0.0
                    base >= upper -> upper
                    else -> base
                }
            }
            "杭州" -> {
                val lower = 2010.0
                val upper = 32077.0
                when {
                    base < lower -> 0.0
                    base >= upper -> upper
                    else -> base
                }
            }
            "长沙" -> {
                val lower = 1700.0
                val upper = 26400.0
                when {
                    base < lower -> 0.0
                    base >= upper -> upper
                    else -> base
                }
            }
            "成都" -> {
                val lower = 1780.0
                val upper = 25499.0
                when {
                    base < lower -> 0.0
                    base >= upper -> upper
                    else -> base
                }
            }
            "福州" -> {
                val lower = 1720.0
                val upper = 24120.0
                when {
                    base < lower -> 0.0
                    base >= upper -> upper
                    else -> base
                }
            }
            "济南" -> {
                val lower = 1730.0
                val upper = 27098.0
                when {
                    base < lower -> 0.0
                    base >= upper -> upper
                    else -> base
                }
            }
            "合肥" -> {
                // This is the lowest insurance lower bound of the 13 cities, so a base of 1600.0
                // yields 1600.0 for 合肥 but 0.0 for 太原, whose lower bound is 1620.0.
                val lower = 1550.0
                val upper = 24207.0
                when {
                    base < lower -> 0.0
                    base >= upper -> upper
                    else -> base
                }
            }
            "太原" -> {
                val lower = 1620.0
                val upper = 21636.0
                when {
                    base < lower -> 0.0
                    base >= upper -> upper
                    else -> base
                }
            }
            "西安" -> {
                val lower = 1950.0
                val upper = 24829.0
                when {
                    base < lower -> 0.0
                    base >= upper -> upper
                    else -> base
                }
            }
            else -> 0.0
        }
    }

    /**
     * This has the same contract as clampInsuranceBase, but with housing fund limits. For most of
     * these cities, those limits have a higher lower bound and a lower upper bound.
     */
    @JvmStatic
    fun clampHousingFundBase(base: Double, city: String?): Double {
        return when (city) {
            "北京" -> {
                // A base of 5000.0 passes clampInsuranceBase unchanged for 北京 but yields 0.0 here,
                // because the housing lower bound is 5360.0. The upper bound, 28221.0, is the same
                // as the insurance one.
                val lower = 5360.0
                val upper = 28221.0
                when {
                    base < lower -> 0.0
                    base >= upper -> upper
                    else -> base
                }
            }
            "上海" -> {
                val lower = 5975.0
                val upper = 31014.0
                when {
                    base < lower -> 0.0
                    base >= upper -> upper
                    else -> base
                }
            }
            "广州" -> {
                // 广州 keeps the same lower bound, 2100.0, but caps at 30876.0 instead of 33786.0. A
                // base of 32000.0 therefore passes unchanged in clampInsuranceBase but yields
                // 30876.0 here.
                val lower = 2100.0
                val upper = 30876.0
                when {
                    base < lower -> 0.0
                    base >= upper -> upper
                    else -> base
                }
            }
            "南京" -> {
                // For 南京 the cap drops from 34500.0 to 19335.0, so a base of 25000.0 passes
                // clampInsuranceBase unchanged but is capped to 19335.0 here.
                val lower = 3368.0
                val upper = 19335.0
                when {
                    base < lower -> 0.0
                    base >= upper -> upper
                    else -> base
                }
            }
            "天津" -> {
                val lower = 3364.0
                val upper = 18969.0
                when {
                    base < lower -> 0.0
                    base >= upper -> upper
                    else -> base
                }
            }
            "杭州" -> {
                val lower = 3222.0
                val upper = 17881.0
                when {
                    base < lower -> 0.0
                    base >= upper -> upper
                    else -> base
                }
            }
            "长沙" -> {
                val lower = 2859.0
                val upper = 15162.0
                when {
                    base < lower -> 0.0
                    base >= upper -> upper
                    else -> base
                }
            }
            "成都" -> {
                val lower = 2193.0
                val upper = 16445.0
                when {
                    base < lower -> 0.0
                    base >= upper -> upper
                    else -> base
                }
            }
            "福州" -> {
                val lower = 1800.0
                val upper = 17442.0
                when {
                    base < lower -> 0.0
                    base >= upper -> upper
                    else -> base
                }
            }
            "济南" -> {
                val lower = 3746.0
                val upper = 18726.0
                when {
                    base < lower -> 0.0
                    base >= upper -> upper
                    else -> base
                }
            }
            "合肥" -> {
                val lower = 3017.0
                val upper = 15085.0
                when {
                    base < lower -> 0.0
                    base >= upper -> upper
                    else -> base
                }
            }
            "太原" -> {
                val lower = 3235.0
                val upper = 16176.0
                when {
                    base < lower -> 0.0
                    base >= upper -> upper
                    else -> base
                }
            }
            "西安" -> {
                val lower = 3121.0
                val upper = 19710.0
                when {
                    base < lower -> 0.0
                    base >= upper -> upper
                    else -> base
                }
            }
            else -> 0.0
        }
    }
}
