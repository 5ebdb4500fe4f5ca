/*
 * Builds and shows a coupon pop-up in its constructor: the image is fetched from picUrl on a
 * background thread and set on the UI thread, tapping the image closes the pop-up and opens
 * WebViewActivity on dumpUrl, and the close text only dismisses. The dialog appears at once with
 * an empty image until the download finishes.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.utils.ResourceUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 优惠券弹窗：构造即显示，图片来自 picUrl，点击图片打开 dumpUrl
 */
public class CouponTipDialog extends Dialog {

    public CouponTipDialog(final Activity activity, final String dumpUrl, final String picUrl) {
        super(activity);
        // Must come before setContentView, since window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getIdByLayout(activity, "yyj_sdk_dialog_coupon_tip"));
        getWindow().setBackgroundDrawableResource(ResourceUtils.getIdByColor(activity, "transparent"));
        final ImageView ivCoupon = findViewById(ResourceUtils.getIdById(activity, "iv_coupon"));
        ivCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                Intent intent = new Intent(activity, WebViewActivity.class);
                // No title extra is added, so WebViewActivity keeps its layout's title.
                intent.putExtra("url", dumpUrl);
                activity.startActivity(intent);
            }
        });
        findViewById(ResourceUtils.getIdById(activity, "tv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(picUrl).openConnection();
                    // decodeStream returns null for data it cannot decode, and that null is set on
                    // the view, leaving it blank.
                    final Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                    connection.disconnect();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ivCoupon.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        show();
    }
}
