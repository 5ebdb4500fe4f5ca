/*
 * Holds the settings taken from one init answer for later reads by the rest of the SDK. Everything
 * is stored as received: flags and times stay strings and lists are kept by reference, so nothing
 * here parses, validates or supplies defaults. Each field stays null until its setter runs.
 */
package com.cy.yyjia.sdk.constants;

import com.cy.yyjia.sdk.bean.FloatBallInfo;
import com.cy.yyjia.sdk.bean.LoginType;
import com.cy.yyjia.sdk.bean.MobileArea;
import com.cy.yyjia.sdk.bean.PayType;
import com.cy.yyjia.sdk.bean.ShareType;

import java.util.List;

/**
 * Settings from the init answer, copied in by SdkCenter.requestLoginKeyParam.
 */
public class ConfigInfo {
    /**
     * Lists are kept as given, so a null list from the answer stays null here.
     */
    private List<MobileArea> mobileAreaList;
    private FloatBallInfo floatBall;
    private List<LoginType> loginTypeList;
    private List<ShareType> shareTypeList;
    private List<PayType> payTypeList;
    private String quickRes;
    private String autoPass;
    private String notice;
    private String bindPhone;
    private String bindAuthentication;
    private String agreement;
    private String privacyPolicy;
    private String noticeUrl;
    /**
     * Kept as a string; any numeric use must parse it and handle null or a non-number.
     */
    private String checkloginTime;

    public void setMobileAreaList(List<MobileArea> mobileAreaList) {
        this.mobileAreaList = mobileAreaList;
    }

    public void setFloatBall(FloatBallInfo floatBall) {
        this.floatBall = floatBall;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this config too.
     */
    public List<LoginType> getLoginTypeList() {
        return loginTypeList;
    }

    public void setLoginTypeList(List<LoginType> loginTypeList) {
        this.loginTypeList = loginTypeList;
    }

    public void setShareTypeList(List<ShareType> shareTypeList) {
        this.shareTypeList = shareTypeList;
    }

    public void setPayTypeList(List<PayType> payTypeList) {
        this.payTypeList = payTypeList;
    }

    public String getQuickRes() {
        return quickRes;
    }

    public void setQuickRes(String quickRes) {
        this.quickRes = quickRes;
    }

    /**
     * A raw server string; how its value maps to on or off is decided by the code that reads it.
     */
    public String getAutoPass() {
        return autoPass;
    }

    public void setAutoPass(String autoPass) {
        this.autoPass = autoPass;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    /**
     * Like the other flags, returned exactly as stored, null when never set.
     */
    public String getBindAuthentication() {
        return bindAuthentication;
    }

    public void setBindAuthentication(String bindAuthentication) {
        this.bindAuthentication = bindAuthentication;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public String getCheckloginTime() {
        return checkloginTime;
    }

    public void setCheckloginTime(String checkloginTime) {
        this.checkloginTime = checkloginTime;
    }
}
