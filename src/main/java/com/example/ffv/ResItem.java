/*
 * Models one entry of a reply's data items; fastjson creates it and calls each setter whose name
 * matches a JSON key, so a key missing from the reply leaves its field at the default, 0 or null.
 * The int fields need JSON numbers in those keys, and values are kept in private fields.
 */
package com.example.ffv;

/**
 * JSON model of one entry of the data object's items, filled by fastjson through these setters.
 */
public class ResItem {

    private int id;
    private String vaccineCode;
    private String factoryName;
    private String specifications;
    private String name;
    private int price;
    private int sourceType;
    private int isNoticedUserAllowed;

    public void setId(int id) {
        this.id = id;
    }

    public void setVaccineCode(String vaccineCode) {
        this.vaccineCode = vaccineCode;
    }

    public void setFactoryName(String factoryName) {
        this.factoryName = factoryName;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setIsNoticedUserAllowed(int isNoticedUserAllowed) {
        this.isNoticedUserAllowed = isNoticedUserAllowed;
    }

}
