/*
 * Plain mutable holder with no constructor arguments, filled only through setters. Nothing checks
 * that a header row leaves the district fields empty, or the reverse.
 */
package com.priravia.insight.model;

/**
 * Row of the district picker: a city header (isHeader 1, strHeader) or a district (isHeader 0,
 * strFooter and the district's ids and coordinates).
 */
public class ModelSearchDistrict {
    /**
     * Fields that a row's kind does not use keep their defaults: null for text and 0 for numbers.
     */
    private int isHeader;
    private String strHeader;
    private String strFooter;
    private int cityId;
    private int districtId;
    /**
     * Coordinates are kept as text exactly as passed to the setters and are not parsed into
     * numbers.
     */
    private String lat;
    private String lng;

    public int getIsHeader() {
        return isHeader;
    }

    public void setIsHeader(int isHeader) {
        this.isHeader = isHeader;
    }

    public String getStrHeader() {
        return strHeader;
    }

    public void setStrHeader(String strHeader) {
        this.strHeader = strHeader;
    }

    public String getStrFooter() {
        return strFooter;
    }

    public void setStrFooter(String strFooter) {
        this.strFooter = strFooter;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
