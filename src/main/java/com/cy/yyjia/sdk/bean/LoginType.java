package com.cy.yyjia.sdk.bean;

/**
 * 初始化接口返回的 "login" 数组中的一项，type 如 phone、account、try、weixin、qq
 */
public class LoginType {
    /**
     * There is no setter, so only parsing fills type.
     */
    private String type;

    public String getType() {
        return type;
    }
}
