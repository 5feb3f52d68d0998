package com.example.ffv;

import java.util.List;

/**
 * Holds the fields of one data record, each private with a getter and a setter, so a bean mapper
 * such as fastjson can fill it by property name. Strings and lists stay null when the input lacks
 * their key, and int fields stay 0, so an absent value cannot be told apart from a real 0. The
 * getters return the stored objects themselves, and the setters keep the reference they are given.
 */
public class ResData {

    private int id;
    private String departmentCode;
    private int productId;
    private String vaccineCode;
    private String departmentName;
    /**
     * The property name is spelled describtion, and a name-matching mapper needs the input key
     * spelled the same way; renaming the setter would leave this field null.
     */
    private String describtion;
    /**
     * The list passed to the setter is stored as is, so changes made through it by the caller show
     * up here.
     */
    private List<String> instructionsUrls;
    private int isArriveVaccine;
    private String name;
    private String prompt;
    private int subscribed;
    private int total;
    private int stopSubscribe;
    private int sourceType;
    private List<String> urls;
    /**
     * Each element is a ResItem; the list is null when the input has no items key.
     */
    private List<ResItem> items;
    private int departmentVaccineId;
    private int isNoticedUserAllowed;
    private int sexRequired;
    /**
     * Kept as a String, so the value is stored as text and never checked as a number.
     */
    private String continuitySubscriptionDay;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setDepartmentCode(String departmentCode) {
        this.departmentCode = departmentCode;
    }

    public String getDepartmentCode() {
        return departmentCode;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getProductId() {
        return productId;
    }

    public void setVaccineCode(String vaccineCode) {
        this.vaccineCode = vaccineCode;
    }

    public String getVaccineCode() {
        return vaccineCode;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDescribtion(String describtion) {
        this.describtion = describtion;
    }

    public String getDescribtion() {
        return describtion;
    }

    public void setInstructionsUrls(List<String> instructionsUrls) {
        this.instructionsUrls = instructionsUrls;
    }

    public List<String> getInstructionsUrls() {
        return instructionsUrls;
    }

    public void setIsArriveVaccine(int isArriveVaccine) {
        this.isArriveVaccine = isArriveVaccine;
    }

    public int getIsArriveVaccine() {
        return isArriveVaccine;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setSubscribed(int subscribed) {
        this.subscribed = subscribed;
    }

    public int getSubscribed() {
        return subscribed;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public void setStopSubscribe(int stopSubscribe) {
        this.stopSubscribe = stopSubscribe;
    }

    public int getStopSubscribe() {
        return stopSubscribe;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setItems(List<ResItem> items) {
        this.items = items;
    }

    public List<ResItem> getItems() {
        return items;
    }

    public void setDepartmentVaccineId(int departmentVaccineId) {
        this.departmentVaccineId = departmentVaccineId;
    }

    public int getDepartmentVaccineId() {
        return departmentVaccineId;
    }

    public void setIsNoticedUserAllowed(int isNoticedUserAllowed) {
        this.isNoticedUserAllowed = isNoticedUserAllowed;
    }

    public int getIsNoticedUserAllowed() {
        return isNoticedUserAllowed;
    }

    public void setSexRequired(int sexRequired) {
        this.sexRequired = sexRequired;
    }

    public int getSexRequired() {
        return sexRequired;
    }

    public void setContinuitySubscriptionDay(String continuitySubscriptionDay) {
        this.continuitySubscriptionDay = continuitySubscriptionDay;
    }

    public String getContinuitySubscriptionDay() {
        return continuitySubscriptionDay;
    }

}
