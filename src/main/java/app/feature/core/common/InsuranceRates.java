/*
 * Holds one titled record of twelve string values. Each of six categories (pension, treatment,
 * unemployment, injury, fertility and provident fund) has a personal share and a unit share.
 * Values are set once through the constructor and read back through getters, and the class
 * implements Serializable.
 */
package app.feature.core.common;

import java.io.Serializable;

public class InsuranceRates implements Serializable {
    /**
     * The id and title identify the record; the paired value fields are declared further down,
     * after the getters.
     */
    public int id;
    public String title;

    public String getTitle() {
        return title;
    }

    public String getPersonalTreatment() {
        return personalTreatment;
    }

    public String getUnitProvidentFund() {
        return unitProvidentFund;
    }

    public String getPersonalFertility() {
        return personalFertility;
    }

    public String getUnitInjury() {
        return unitInjury;
    }

    public String getUnitTreatment() {
        return unitTreatment;
    }

    public String getUnitUnemployment() {
        return unitUnemployment;
    }

    public String getUnitFertility() {
        return unitFertility;
    }

    public String getPersonalInjury() {
        return personalInjury;
    }

    public int getId() {
        return id;
    }

    public String getUnitPension() {
        return unitPension;
    }

    public String getPersonalUnemployment() {
        return personalUnemployment;
    }

    public String getPersonalProvidentFund() {
        return personalProvidentFund;
    }

    public String getPersonalPension() {
        return personalPension;
    }

    /**
     * Each category stores the personal share first, then the unit share. The values are strings,
     * so any arithmetic must parse them first.
     */
    public String personalPension;
    public String unitPension;

    public String personalTreatment;
    public String unitTreatment;

    public String personalUnemployment;
    public String unitUnemployment;

    public String personalInjury;
    public String unitInjury;

    public String personalFertility;
    public String unitFertility;

    public String personalProvidentFund;
    public String unitProvidentFund;

    /**
     * Arguments come in personal-then-unit order for each category, in the sequence pension,
     * treatment, unemployment, injury, fertility, provident fund. Swapping two of them still
     * compiles, since all share one type.
     */
    public InsuranceRates(int id, String title, String personalPension, String unitPension,
                          String personalTreatment, String unitTreatment, String personalUnemployment,
                          String unitUnemployment, String personalInjury, String unitInjury,
                          String personalFertility, String unitFertility, String personalProvidentFund,
                          String unitProvidentFund) {
        this.id = id;
        this.title = title;
        this.personalPension = personalPension;
        this.unitPension = unitPension;
        this.personalTreatment = personalTreatment;
        this.unitTreatment = unitTreatment;
        this.personalUnemployment = personalUnemployment;
        this.unitUnemployment = unitUnemployment;
        this.personalInjury = personalInjury;
        this.unitInjury = unitInjury;
        this.personalFertility = personalFertility;
        this.unitFertility = unitFertility;
        this.personalProvidentFund = personalProvidentFund;
        this.unitProvidentFund = unitProvidentFund;
    }
}
