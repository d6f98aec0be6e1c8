/*
 * Carries a city name, a pre-tax income, an integer special deduction, and a personal and a unit
 * string value for each of pension, treatment, unemployment, injury, fertility and provident fund.
 */
package app.feature.core.common

class CityDetail(
    val city: String,
    val preTaxIncome: String,
    val specialDeduction: Int,
    val personalPension: String,
    val unitPension: String,
    val personalTreatment: String,
    val unitTreatment: String,
    val personalUnemployment: String,
    val unitUnemployment: String,
    val personalInjury: String,
    val unitInjury: String,
    val personalFertility: String,
    val unitFertility: String,
    val personalProvidentFund: String,
    val unitProvidentFund: String
)
