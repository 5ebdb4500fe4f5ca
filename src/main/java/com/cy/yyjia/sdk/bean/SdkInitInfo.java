/*
 * Collects one init answer: update flag and address, agreement and privacy-policy values, the
 * baseInfo block, and the lists of mobile areas, share, login and pay types. Every field starts
 * null and is filled only through its setter, so a list the answer lacks stays null rather than
 * empty.
 */
package com.cy.yyjia.sdk.bean;

import java.util.List;

/**
 * 初始化接口的结果，由 HttpResultModel.parseSdkInitResult 组装
 */
public class SdkInitInfo {
    private String isUpdate;
    private String updateUrl;
    private String agreement;
    private String privacyPolicy;
    private BaseInfo baseInfo;
    private List<MobileArea> mobileAreas;
    private List<ShareType> shareTypes;
    private List<LoginType> loginTypes;
    private List<PayType> payTypes;

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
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

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public List<MobileArea> getMobileAreas() {
        return mobileAreas;
    }

    public void setMobileAreas(List<MobileArea> mobileAreas) {
        this.mobileAreas = mobileAreas;
    }

    public List<ShareType> getShareTypes() {
        return shareTypes;
    }

    public void setShareTypes(List<ShareType> shareTypes) {
        this.shareTypes = shareTypes;
    }

    public List<LoginType> getLoginTypes() {
        return loginTypes;
    }

    /**
     * The list is kept by reference, so later changes the caller makes show through getLoginTypes.
     */
    public void setLoginTypes(List<LoginType> loginTypes) {
        this.loginTypes = loginTypes;
    }

    public List<PayType> getPayTypes() {
        return payTypes;
    }

    public void setPayTypes(List<PayType> payTypes) {
        this.payTypes = payTypes;
    }
}
