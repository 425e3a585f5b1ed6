/*
 * Mutable bean with one plain getter and setter per field and no checks or logic, so any value,
 * null included, is kept as given. A new instance starts with every number at 0 and every string
 * null, which is what the blank account saved on logout holds. The field names are the JSON keys,
 * so renaming a field stops it being filled from the login and register answers.
 */
package com.brasavia.closer.module.member;

/**
 * The signed-in user's account: filled from the "data" of the login and register answers (the
 * field names are those JSON keys), kept in the preferences by MSPreferenceManager. A blank one is
 * saved on logout.
 */
public class UserAccount {

    private long accountId;
    /**
     * A long, the same type as PersonTag.userId, the column that stored tags are kept under per
     * account.
     */
    private long userId;
    private String name;
    private String phoneNumber;
    /**
     * Session token. SocketHttpRequest sends it as the "token" header when the caller's params
     * carry none, and sends no header when it is empty.
     */
    private String token;
    /** MD5 of the password; the accessors keep the callers' spelling. */
    private String password;
    private String headUrl;
    private int gender;
    /**
     * areaCode and areaName are set separately, and nothing here keeps them in step.
     */
    private String areaCode;
    private String areaName;
    private String declaration;
    private int markNum;
    /** WeChat union id; the JSON key and accessors keep the callers' spelling. */
    private String uinonId;
    private int status;

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPasswrod() {
        return password;
    }

    public void setPasswrod(String password) {
        this.password = password;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getDeclaration() {
        return declaration;
    }

    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }

    public int getMarkNum() {
        return markNum;
    }

    public void setMarkNum(int markNum) {
        this.markNum = markNum;
    }

    public String getUinonId() {
        return uinonId;
    }

    public void setUinonId(String uinonId) {
        this.uinonId = uinonId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
