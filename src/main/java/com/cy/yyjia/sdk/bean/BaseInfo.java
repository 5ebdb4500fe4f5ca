/*
 * Carries the init answer's baseInfo block: quick registration, auto password, notice and notice
 * link, phone and real-name binding and the login check time, all kept as raw strings, plus the
 * nested float-ball object. There are no setters, so keys missing from the JSON leave their fields
 * null.
 */
package com.cy.yyjia.sdk.bean;

/**
 * 初始化接口返回的 "baseInfo"，由 Gson 按字段名填充
 */
public class BaseInfo {
    private FloatBallInfo floatBallInfo;
    private String quickReg;
    private String quickName;
    private String autoPass;
    private String notice;
    private String noticeUrl;
    private String bindPhone;
    private String bindAuthentication;
    private String checkloginTime;

    public FloatBallInfo getFloatBallInfo() {
        return floatBallInfo;
    }

    public String getQuickReg() {
        return quickReg;
    }

    public String getQuickName() {
        return quickName;
    }

    public String getAutoPass() {
        return autoPass;
    }

    public String getNotice() {
        return notice;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public String getBindAuthentication() {
        return bindAuthentication;
    }

    public String getCheckloginTime() {
        return checkloginTime;
    }
}
