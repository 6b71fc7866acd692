/*
 * Fills a list of saved login accounts with one row per UserAuthInfo. Each row shows a sign-in
 * type icon, the display name and a last-login line. Layout, view, string and drawable ids are all
 * looked up by name through RViewHelper. Each remove icon carries its row position as its tag, so
 * the one shared delete listener can tell which row was tapped.
 */
package com.lanrelor.publisher.account.view.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrelor.publisher.core.bean.UserAuthInfo;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.utils.CommonUtil;

import java.util.List;

public class AccountAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference. A null list gives getCount 0, so nothing is shown.
     */
    private List<UserAuthInfo> mAccounts;
    /**
     * Shared by every row's remove icon. It is null until a listener is set, so until then the
     * icons have no click handler.
     */
    private View.OnClickListener deleteListener;

    public AccountAdapter(Context context, List<UserAuthInfo> accounts) {
        mContext = context;
        mAccounts = accounts;
    }

    @Override
    public int getCount() {
        return mAccounts == null ? 0 : mAccounts.size();
    }

    @Override
    public Object getItem(int position) {
        return mAccounts == null ? 0 : mAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // New rows are inflated and their four views looked up once. Recycled rows take the holder
        // back from their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(RViewHelper.getLayoutIdByName("gpa_select_account_list_item"), null);
            viewHolder.accountType = convertView.findViewById(RViewHelper.getViewIdByName("gpa_sa_iv_login_type_icon"));
            viewHolder.userName = convertView.findViewById(RViewHelper.getViewIdByName("gpa_sa_tv_username"));
            viewHolder.date = convertView.findViewById(RViewHelper.getViewIdByName("gpa_sa_tv_login_time"));
            viewHolder.removeIcon = convertView.findViewById(RViewHelper.getViewIdByName("gpa_sa_iv_remove"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        UserAuthInfo userAuthInfo = mAccounts.get(position);

        viewHolder.accountType.setImageResource(getImageResourceByAccountType(userAuthInfo.getRegType()));
        viewHolder.userName.setText(userAuthInfo.getShowName());
        // The localized pattern gets one argument: the duration text that CommonUtil builds from
        // the last authorization date.
        viewHolder.date.setText(String.format(mContext.getResources().getString(RViewHelper.getStringIdByName("gpa_select_account_msg_last_login")), CommonUtil.getDuration(userAuthInfo.getLastAuthDate())));
        viewHolder.removeIcon.setOnClickListener(deleteListener);
        // Refreshed on every bind, because a recycled icon would otherwise report the row it was
        // first bound to.
        viewHolder.removeIcon.setTag(position);
        return convertView;
    }

    public void setOnItemDeleteClickListener(View.OnClickListener listener) {
        // A null listener is ignored, so the earlier listener stays in place.
        if (listener == null) {
            return;
        }
        this.deleteListener = listener;
    }

    /**
     * Codes 1, 3, 4, 8 and 11 each have their own drawable. Any other code, for example 2, falls
     * back to the generic account icon.
     */
    public int getImageResourceByAccountType(int type) {
        if (type == 1) {
            return RViewHelper.getDrawableIdByName("gpa_ico_mobile");
        } else if (type == 3) {
            return RViewHelper.getDrawableIdByName("gpa_ico_login_wx");
        } else if (type == 4) {
            return RViewHelper.getDrawableIdByName("gpa_ico_login_qq");
        } else if (type == 8) {
            return RViewHelper.getDrawableIdByName("gpa_ico_login_tap");
        } else if (type == 11) {
            return RViewHelper.getDrawableIdByName("gpa_ico_login_dy");
        }
        return RViewHelper.getDrawableIdByName("gpa_ico_login_account");
    }


    static class ViewHolder {
        ImageView accountType;
        TextView userName;
        TextView date;
        ImageView removeIcon;
    }
}
