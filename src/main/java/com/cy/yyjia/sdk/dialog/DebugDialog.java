/*
 * Values are read once while the view is built, so changes made while the dialog is open do not
 * show. The close button is the only way out, since the base dialog offers no other.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;

/**
 * 调试信息：当前会话的 uid、用户名、session id、游戏 id、渠道
 */
public class DebugDialog extends BaseDialog {

    @Override
    protected String inflateLayoutName() {
        return "yyj_sdk_dialog_debug";
    }

    @Override
    protected void initView(View root) {
        setLine(root, "tv_uid", "yyj_sdk_debug_uid", SPModel.getUid(mActivity));
        setLine(root, "tv_user_name", "yyj_sdk_debug_user_name", SPModel.getUserName(mActivity));
        setLine(root, "tv_session_id", "yyj_sdk_debug_session_id", SPModel.getSessionId(mActivity));
        setLine(root, "tv_game_id", "yyj_sdk_debug_game_id", String.valueOf(Globals.GAME_ID));
        setLine(root, "tv_channel", "yyj_sdk_debug_channel", Globals.CHANNEL_ID);
        root.findViewById(ResourceUtils.getIdById(mActivity, "btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }

    /**
     * Each line is the localized label followed directly by the value with no separator, so a
     * label ending in a space and value 42 gives label then 42; a null value prints as the text
     * null.
     */
    private void setLine(View root, String id, String label, String value) {
        TextView textView = root.findViewById(ResourceUtils.getIdById(mActivity, id));
        textView.setText(ResourceUtils.getStringByString(mActivity, label) + value);
    }
}
