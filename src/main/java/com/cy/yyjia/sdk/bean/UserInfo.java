/*
 * Real name, ID card number and age kept as strings, with getters only.
 */
package com.cy.yyjia.sdk.bean;

public class UserInfo {
    private String realName;
    private String idCard;
    private String age;

    public String getRealName() {
        return realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getAge() {
        return age;
    }
}
