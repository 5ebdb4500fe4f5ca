/*
 * Builds a full-screen privacy-consent dialog and reports the user's choice to an
 * onDialogClickListener. The constructor runs init, which inflates the layout, wires both buttons
 * to onClick and has initPrivacy fill the body through addClickablePart. The body text contains
 * bracketed document titles that can be tapped, and each one calls openWebPage, which starts
 * WebViewActivity from the owning activity with the page address in a "url" extra. OK and Cancel
 * both dismiss the dialog, and the listener is told only when one was supplied.
 */
package com.cy.yyjia.mobilegameh5.sdk28.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cy.yyjia.mobilegameh5.sdk28.R;
import com.cy.yyjia.sdk.activity.WebViewActivity;

public class privacyDialogStyle1 extends Dialog implements View.OnClickListener {
    /**
     * Base address joined onto the relative agreement and third-party paths below; the other two
     * addresses are absolute and are also read by privacyDialogStyle2.
     */
    public static final String API_URL = "http://www.gamesite.example/";
    /**
     * Every span's updateDrawState applies this colour to mark tappable titles; it is parsed once
     * per dialog instance.
     */
    int colorClickable = Color.parseColor("#8C7BFD");
    public static final String URL_APP_AGREEMENT = API_URL + "help/agreement.htm";
    //    第三方信息共享清单
    public static final String URL_THIRD_INFO = API_URL + "index.php?ac=help&op=thirdinfo";
    //    应用使用权限规则
    public static final String URL_USE_RULES = "http://promo.gamehub.example/index.php?ac=apphelp&op=tgyyyqx";
    //    隐私政策
    public static final String URL_PRIVACY = "http://promo.gamehub.example/index.php?ac=apphelp&op=tgyyszc";

    private onDialogClickListener clickListener;     // 按钮点击事件监听
    private Activity mActivity;
    private Button btnOK;
    private Button mBtnCancel;
    /**
     * The listener may be null, and init() builds the whole view here, so the dialog is
     * ready as soon as it is constructed.
     */
    public privacyDialogStyle1(Activity activity, onDialogClickListener listener){
        super(activity, R.style.custom_dialog);
        this.mActivity = activity;
        this.clickListener = listener;
        init();
    }

    private void init(){
        // Must run before setContentView, because a window rejects feature requests once its
        // content has been set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(mActivity, R.layout.dialog_get_permission_style_1,null);
        setContentView(view);
        // The transparent background together with MATCH_PARENT width and height lets the inflated
        // layout fill the whole screen instead of sitting in the theme's dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        btnOK = view.findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(this);
        initPrivacy(view);
        mBtnCancel = view.findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // OK dismisses first and then notifies, so clickOk runs with the dialog already closing;
        // Cancel below notifies first and then dismisses.
        if(id == R.id.btn_ok){
            // 确定按钮
            dismiss();
            if (clickListener != null){
                clickListener.clickOk();
            }

        }else if (id == R.id.btn_cancel){
            // 取消按钮
            if (clickListener != null) {
                clickListener.clickCancel();
            }
            dismiss();
        }

    }

    private void initPrivacy(View view){
        TextView textView = view.findViewById(R.id.tvPrivacyContent);
        // 让文字中的协议链接可以点击
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // addClickablePart finds its span ranges by searching this text for the bracketed titles,
        // so any edit here must keep each title spelled exactly as searched for, or indexOf
        // returns -1 and setSpan rejects the range.
        String content = "在您使用28手游App功能时，我们将收集您的设备信息、操作日志及浏览记录等信息。\n\n" +
                " 在您使用28手游App其中的内容上传、游戏下载、游戏预约、分享、评论、收藏、安全风控、一键登录、 设备识别服务（例如IMEI、IMSI、与设备序列号）时 我们需要获取您设备的相机权限、相册权限、日历权限、设备存储权限、电话权限。\n\n" +
                "您可以在相关页面访问、修改、删除您的个人信息或管理您的授权。\n\n" +
                "您可以通过阅读完整的《28手游隐私政策》、《28手游用户协议》、《第三方信息共享清单》、《应用权限使用规则》来了解详细信息\n\n" +
                "《28手游隐私政策》可在我的页面,点击设置按钮，进入设置页面的关于我们，找到隐私政策入口。";

        textView.setText(addClickablePart(content), TextView.BufferType.SPANNABLE);
    }

    /**
     * Wraps the text and attaches five ClickableSpans, each styled the same and each opening one
     * web page; the privacy-policy title appears twice, so it gets two spans that point at the
     * same address.
     */
    private SpannableStringBuilder addClickablePart(String str){
        SpannableStringBuilder spannableString = new SpannableStringBuilder(str);
        //隐私政策开始
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebPage(URL_PRIVACY);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The base call applies the TextView's link colour and underline; the two lines
                // after it override both, so titles show in colorClickable without an underline.
                super.updateDrawState(ds);
                ds.setColor(colorClickable);
                ds.setUnderlineText(false);        // 去除超链接的下划线
            }
        };
        // The first 《 and first 》 in the text bracket the privacy-policy title in the fourth
        // paragraph, and the +1 makes the exclusive end include the closing 》.
        spannableString.setSpan(privacySpan, str.indexOf("《"), str.indexOf("》") + 1, 0);

        //用户协议开始
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebPage(URL_APP_AGREEMENT);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(colorClickable);
                ds.setUnderlineText(false);        // 去除超链接的下划线
            }
        };
        // The agreement title is ten characters counting both brackets, so start + 10 ends just
        // after its 》.
        spannableString.setSpan(agreementSpan, str.indexOf("《28手游用户协议》"), str.indexOf("《28手游用户协议》") + 10, 0);

        //第三方信息共享清单
        ClickableSpan thirdInfoSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebPage(URL_THIRD_INFO);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(colorClickable);
                ds.setUnderlineText(false);        // 去除超链接的下划线
            }
        };
        // The third-party list title is eleven characters counting both brackets, hence + 11.
        spannableString.setSpan(thirdInfoSpan, str.indexOf("《第三方信息共享清单》"), str.indexOf("《第三方信息共享清单》") + 11, 0);


        //应用权限使用规则
        ClickableSpan useRulesSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebPage(URL_USE_RULES);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(colorClickable);
                ds.setUnderlineText(false);        // 去除超链接的下划线
            }
        };
        // The permission-rules title is ten characters counting both brackets, hence + 10.
        spannableString.setSpan(useRulesSpan, str.indexOf("《应用权限使用规则》"), str.indexOf("《应用权限使用规则》") + 10, 0);

        //隐私政策（末尾一段）
        ClickableSpan lastPrivacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openWebPage(URL_PRIVACY);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(colorClickable);
                ds.setUnderlineText(false);        // 去除超链接的下划线
            }
        };
        // lastIndexOf picks the bracketed privacy-policy title that opens the final paragraph, so
        // this second span does not overlap the first one set above.
        spannableString.setSpan(lastPrivacySpan, str.lastIndexOf("《"), str.lastIndexOf("》") + 1, 0);

        return spannableString;
    }
    /**
     * Launches WebViewActivity on top of the owning activity with the address under the "url"
     * extra; the dialog itself is not dismissed here.
     */
    public void openWebPage(String url){
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

}
