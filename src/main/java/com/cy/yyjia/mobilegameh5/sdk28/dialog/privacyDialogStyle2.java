/*
 * Shows a consent reminder dialog that spans the full width and takes the height of its content.
 * Its text links to the user agreement and the privacy policy, and its buttons report OK or Cancel
 * to an optional onDialogClickListener. init inflates the layout, wires both buttons to onClick
 * and fills the body through initPrivacy and addClickablePart. The two spans reuse the addresses
 * defined on privacyDialogStyle1 and open them through openWebPage.
 */
package com.cy.yyjia.mobilegameh5.sdk28.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cy.yyjia.mobilegameh5.sdk28.R;
import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.utils.ToastUtils;

public class privacyDialogStyle2 extends Dialog implements View.OnClickListener {

    int colorClickable = Color.parseColor("#8C7BFD");

    private onDialogClickListener clickListener;     // 按钮点击事件监听
    private Activity mActivity;
    private View btnCancel;
    private Button btnOK;
    private Button mBtnCancel;
    private View mLlAgreement;
    private CheckBox mCheckBox;

    public privacyDialogStyle2(Activity activity, onDialogClickListener listener) {
        super(activity, R.style.custom_dialog);
        this.mActivity = activity;
        this.clickListener = listener;

        init();
    }

    private void init() {
        Window window = this.getWindow();
        // Requested before setContentView, since a window refuses feature changes after its
        // content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(mActivity, R.layout.dialog_get_permission_style_3, null);
        setContentView(view);
        // Unlike privacyDialogStyle1, this window keeps its theme background and spans the screen
        // width, while its height follows the inflated content.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        btnOK = view.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(this);
        initPrivacy(view);
        mBtnCancel = view.findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            // 确定按钮
            if (mCheckBox != null && !mCheckBox.isChecked()) {
                ToastUtils.showShortToast(mActivity, "请勾选同意协议");
                return;
            }
            // Here, unlike the first style, the listener hears clickOk before the dialog is
            // dismissed.
            if (clickListener != null) {
                clickListener.clickOk();
            }
            dismiss();
        } else if (id == R.id.btn_cancel) {
            // 取消按钮
            if (clickListener != null) {
                clickListener.clickCancel();
            }
            dismiss();
        }
    }

    private void initPrivacy(View view) {
        TextView textView = view.findViewById(R.id.tvPrivacyContent);
        // 让文字中的协议链接可以点击
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The text must hold the agreement title first and the privacy-policy title last, because
        // addClickablePart locates them by the first and last bracket pairs.
        String content = "您需要同意用户协议与隐私政策后才能使28手游App。\n\n如您不同意,很遗憾我们无法为您提供后续服务。\n\n您可以通过阅读完整的《28手游用户协议》《28手游隐私政策》来了解详细信息。";

        textView.setText(addClickablePart(content), TextView.BufferType.SPANNABLE);
    }

    private SpannableStringBuilder addClickablePart(String str) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(str);
        //用户协议开始
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebPage(privacyDialogStyle1.URL_APP_AGREEMENT);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(colorClickable);
                ds.setUnderlineText(false);        // 去除超链接的下划线
            }
        };

        // The span runs from the first 《 to the first 》 plus one, which covers the agreement title
        // including its closing bracket.
        spannableString.setSpan(agreementSpan, str.indexOf("《"), str.indexOf("》") + 1, 0);

        //隐私政策
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebPage(privacyDialogStyle1.URL_PRIVACY);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(colorClickable);
                ds.setUnderlineText(false);        // 去除超链接的下划线
            }
        };
        // The last bracket pair is the privacy-policy title; if the text held only one title, both
        // spans would cover the same range.
        spannableString.setSpan(privacySpan, str.lastIndexOf("《"), str.lastIndexOf("》") + 1, 0);


        return spannableString;
    }

    /**
     * This is the same navigation as privacyDialogStyle1.openWebPage: the page address goes under the
     * "url" extra for WebViewActivity.
     */
    public void openWebPage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }
}
