/*
 * Adapts a caller-owned list of strings for a drop-down of saved accounts, reusing row views and
 * giving every row except the last a delete icon. Deletion is delegated: the icon reports its row
 * position to MyItemClickListener, and the adapter then redraws from the same list instance.
 */
package com.cy.yyjia.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.utils.ResourceUtils;

import java.util.List;

/**
 * 登录账号列表，最后一项为清除记录
 */
public class SpinnerListAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;
    private MyItemClickListener mDeleteListener;

    public SpinnerListAdapter(Context context, List<String> list) {
        mContext = context;
        // Stored by reference, not copied, so removals the caller makes show after
        // notifyDataSetChanged.
        mList = list;
    }

    public void setDeleteListener(MyItemClickListener listener) {
        mDeleteListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when no recycled view is given; child ids are looked up by
            // name on every bind.
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getIdByLayout(mContext, "yyj_sdk_item_account_list"), parent, false);
        }
        TextView tvName = convertView.findViewById(ResourceUtils.getIdById(mContext, "tv_account_name"));
        ImageView ivDelete = convertView.findViewById(ResourceUtils.getIdById(mContext, "iv_delete"));
        tvName.setText(mList.get(position));
        // 清除记录一项不可删除
        ivDelete.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);
        // A fresh listener is set on each bind so a recycled row reports its current position;
        // with three items only positions 0 and 1 show the icon.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteListener != null) {
                    mDeleteListener.onClick(v, position);
                }
                // Runs even without a listener, in which case it redraws an unchanged list.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public interface MyItemClickListener {
        void onClick(View view, int i);
    }
}
