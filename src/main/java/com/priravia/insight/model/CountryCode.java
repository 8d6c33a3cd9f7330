/*
 * Value holder for one country's dialling code string, built either by Gson or through
 * createFromData.
 */
package com.priravia.insight.model;

public class CountryCode {
    private String countries_isd_code;

    public String getCountryIsdCode() {
        return countries_isd_code;
    }

    public void setCountrIsdCode(String countries_isd_code) {
        this.countries_isd_code = countries_isd_code;
    }

    /**
     * Assigns the field directly rather than through the setter; the argument is stored as given,
     * including null.
     */
    public static CountryCode createFromData(
            String countries_isd_code) {
        CountryCode countryCode = new CountryCode();
        countryCode.countries_isd_code = countries_isd_code;
        return countryCode;
    }
}
