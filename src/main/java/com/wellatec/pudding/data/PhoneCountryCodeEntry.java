/*
 * Pairs a country code, its display name and the number section dialed for it, all as strings that
 * stay null until set. The class has only a no-argument constructor, so entries are filled through
 * the setters.
 */
package com.wellatec.pudding.data;

import java.io.Serializable;

public class PhoneCountryCodeEntry implements Serializable {

    private String CountryCode;//国家代码（CN）
    private String CountryDisplayName;//国家名称
    private String NumSection;//号码部分（86）

    public PhoneCountryCodeEntry() {
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        // The field starts with a capital letter, so its name differs from the parameter and needs
        // no this prefix; the same holds in the other setters.
        CountryCode = countryCode;
    }

    public String getCountryDisplayName() {
        return CountryDisplayName;
    }

    public void setCountryDisplayName(String countryDisplayName) {
        CountryDisplayName = countryDisplayName;
    }

    public String getNumSection() {
        return NumSection;
    }

    public void setNumSection(String numSection) {
        NumSection = numSection;
    }

    @Override
    public String toString() {
        return "PhoneCountryCodeEntry{" +
                "CountryCode='" + CountryCode + '\'' +
                ", CountryDisplayName='" + CountryDisplayName + '\'' +
                ", NumSection='" + NumSection + '\'' +
                '}';
    }
}
