/*
 * Turns the JSON text of the SDK init response into an SdkInitInfo. Nested objects and arrays are
 * read back as JSON text and passed to JsonUtils, which maps them to a bean or to typed lists.
 */
package com.cy.yyjia.sdk.model;

import com.cy.yyjia.sdk.bean.BaseInfo;
import com.cy.yyjia.sdk.bean.LoginType;
import com.cy.yyjia.sdk.bean.MobileArea;
import com.cy.yyjia.sdk.bean.PayType;
import com.cy.yyjia.sdk.bean.SdkInitInfo;
import com.cy.yyjia.sdk.bean.ShareType;
import com.cy.yyjia.sdk.utils.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResultModel {

    /**
     * All nine keys are read before the result is built, and getString throws JSONException on a
     * missing key. Any absent field therefore makes the method return null rather than a partly
     * filled SdkInitInfo, so callers must handle null.
     */
    public static SdkInitInfo parseSdkInitResult(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);

            String isUpdate = jsonObject.getString("isUpdate");
            String updateUrl = jsonObject.getString("updateUrl");
            String agreement = jsonObject.getString("agreement");//用户协议
            String privacyPolicy = jsonObject.getString("privacyPolicy");//隐私政策
            // getString on a nested object yields its JSON text, which is why baseInfo can be
            // handed to GsonToBean as a string.
            BaseInfo baseInfo = JsonUtils.GsonToBean(jsonObject.getString("baseInfo"),BaseInfo.class);
            List<MobileArea> mobileAreas = JsonUtils.jsonToList(jsonObject.getString("mobileAddr"), MobileArea.class);
            List<ShareType> shareTypes = JsonUtils.jsonToList(jsonObject.getString("share"), ShareType.class);
            List<LoginType> loginTypes = JsonUtils.jsonToList(jsonObject.getString("login"), LoginType.class);
            List<PayType> payTypes = JsonUtils.jsonToList(jsonObject.getString("payInfo"), PayType.class);

            SdkInitInfo sdkInitInfo = new SdkInitInfo();
            sdkInitInfo.setIsUpdate(isUpdate);
            sdkInitInfo.setUpdateUrl(updateUrl);
            sdkInitInfo.setMobileAreas(mobileAreas);
            sdkInitInfo.setShareTypes(shareTypes);
            sdkInitInfo.setLoginTypes(loginTypes);
            sdkInitInfo.setPayTypes(payTypes);
            sdkInitInfo.setBaseInfo(baseInfo);
            sdkInitInfo.setAgreement(agreement);
            sdkInitInfo.setPrivacyPolicy(privacyPolicy);
            return sdkInitInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
