/*
 * Turns the raw body from HttpClient into onSuccess or onError based on the JSON "code" field.
 */
package com.cy.yyjia.sdk.http.result;

import com.cy.yyjia.sdk.http.HttpResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer {"code":0,"message":"..."}: code 0 gives the message, any other code gives onError.
 */
public abstract class CodeMsgResult implements HttpResultListener {

    public abstract void onSuccess(String message);

    public abstract void onError(int code, String message, Exception e);

    @Override
    public void onHttpSuccess(String body) {
        int code;
        String message;
        try {
            JSONObject json = new JSONObject(body);
            // A body that is not JSON, or lacks an integer code, becomes onError(-1, ...) with the
            // exception.
            code = json.getInt("code");
            message = json.optString("message");
        } catch (JSONException e) {
            onError(-1, "数据解析失败", e);
            return;
        }
        if (code != 0) {
            onError(code, message, null);
        } else {
            // optString gives "" when message is absent, so success may pass an empty string.
            onSuccess(message);
        }
    }

    @Override
    public void onHttpError(Exception e) {
        onError(-1, e.getMessage() != null ? e.getMessage() : "网络连接失败", e);
    }
}
