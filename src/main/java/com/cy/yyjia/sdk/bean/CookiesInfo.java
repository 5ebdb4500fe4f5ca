/*
 * One cookie name/value pair parsed from the login answer's cookies.
 */
package com.cy.yyjia.sdk.bean;

public class CookiesInfo {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
