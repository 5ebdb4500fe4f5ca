/*
 * Turns the raw body from HttpClient into onSuccess or onError by reading the JSON "code" field;
 * code 0 means success.
 */
package com.cy.yyjia.sdk.http.result;

import com.cy.yyjia.sdk.http.HttpResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer {"code":0,"message":"...","data":...}: code 0 gives data (JSON text or plain string), any
 * other code gives onError with the server's message.
 */
public abstract class CodeDataResult implements HttpResultListener {

    public abstract void onSuccess(String data);

    public abstract void onError(int code, String message, Exception e);

    @Override
    public void onHttpSuccess(String body) {
        int code;
        String message;
        Object data;
        try {
            JSONObject json = new JSONObject(body);
            // A body that is not JSON, or lacks an integer code, becomes onError(-1, ...) with the
            // parse exception.
            code = json.getInt("code");
            message = json.optString("message");
            data = json.opt("data");
        } catch (JSONException e) {
            onError(-1, "数据解析失败", e);
            return;
        }
        if (code != 0) {
            onError(code, message, null);
        } else {
            // A missing or JSON-null data field gives an empty string; an object or array gives
            // its JSON text, e.g. {"id":5}.
            onSuccess(data == null || data == JSONObject.NULL ? "" : data.toString());
        }
    }

    @Override
    public void onHttpError(Exception e) {
        onError(-1, e.getMessage() != null ? e.getMessage() : "网络连接失败", e);
    }
}
