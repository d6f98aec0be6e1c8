/*
 * Mutable Serializable settings holding a city, a pre-tax income and paired personal and unit
 * values for pension, treatment, unemployment, injury, fertility and provident fund.
 */
package com.pelnovia.bean.finance

import java.io.Serializable

/**
 * Every field but specialItem is a String, and as a plain class its equality is by identity.
 */
class SocialInsuranceConfig(
    var city: String,
    var preTaxIncome: String,
    var specialItem:Int,
    var personalPension: String,
    var unitPension: String,
    var personalTreatment: String,
    var unitTreatment: String,
    var personalUnemployment: String,
    var unitUnemployment: String,
    var personalInjury: String,
    var unitInjury: String,
    var personalFertility: String,
    var unitFertility: String,
    var personalProvidentFund: String,
    var unitProvidentFund: String
) : Serializable
