/*
 * Lists users found by a search, each row showing an avatar, a nickname and a follow button.
 * Binding loads the avatar through AlphaGlide with the default head image as placeholder, error
 * and fallback, then styles the button from the user's is_follow flag. Tapping the avatar or
 * nickname logs a click and opens that user's personal center. Tapping the button sends a follow
 * or unfollow request; on success the flag on the shared bean is flipped and the row is rebound.
 * Each click is logged as an analytics event for the search page and user tab.
 */
package com.selledex.alpha.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selledex.alpha.R;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.CircleImageView;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.personal.bean.PersonBean;
import com.selledex.alpha.personal.ui.PersonalCenterActivity;
import com.selledex.base.PageDataUtil;
import com.selledex.cache.core.CacheManager;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultUserAdapter extends RecyclerView.Adapter<SearchResultUserAdapter.UserViewHolder>{

    private Context context;
    private List<PersonBean.UserInfo> users;

    public SearchResultUserAdapter(Context context, List<PersonBean.UserInfo> users) {
        this.context = context;
        this.users = users;
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_result_user, null));
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
        final PersonBean.UserInfo userInfo = users.get(position);
        // A null entry is skipped, so the holder is left as it was.
        if (userInfo != null) {
            holder.userNickname.setText(userInfo.name);
            AlphaGlide.config(context)
                    .setPageName(PageDataUtil.buildPageData(holder.userHeader).pageName)
                    .setUrl(userInfo.icon)
                    .setPlaceholderRes(R.drawable.icon_default_head)
                    .setErrorRes(R.drawable.icon_default_head)
                    .setFallbackRes(R.drawable.icon_default_head)
                    .setView(holder.userHeader)
                    .build();

            updateFocusButton(holder, userInfo);

            // One listener serves all three views; onItemClick tells them apart by view id. The
            // position it uses is the one captured at bind time.
            View.OnClickListener onClickListener = v -> onItemClick(userInfo, position, v);

            holder.userHeader.setOnClickListener(onClickListener);
            holder.userNickname.setOnClickListener(onClickListener);
            holder.focusUser.setOnClickListener(onClickListener);
        }
    }

    private void onItemClick(PersonBean.UserInfo userInfo, int position, View v) {
        // Avatar and nickname share one branch: both log head_photo and start
        // PersonalCenterActivity with the user id under user_id. Any other view id does nothing.
        switch (v.getId()) {
            case R.id.item_user_header:
            case R.id.item_user_nickname:
                trackClick("head_photo", userInfo.id);
                context.startActivity(new Intent(context, PersonalCenterActivity.class).putExtra("user_id", userInfo.id));
                break;
            case R.id.item_focus_user:
                onFocusClick(userInfo, position);
                break;
        }
    }

    /**
     * 是否已关注
     */
    private void onFocusClick(PersonBean.UserInfo user, int position) {
        // Branches on the current flag, so the same button toggles: a followed user gets an
        // unfollow request, any other user a follow request.
        if (user.is_follow) {
            unfollowUser(user, position);
        } else {
            followUser(user, position);
        }
    }

    private void unfollowUser(@NonNull PersonBean.UserInfo user, int position) {
        // The event is logged before the request is sent, so it is recorded whether or not the
        // request succeeds.
        trackClick("unfocus_user", user.id);
        ApiService.getApi().cancelFollow(user.id, 1).enqueue(new BusinessCallback<String>(0) {
            @Override
            public void onSuccess(int code, String data, GMResponse response) {
                // Clearing the flag and then notifying the row makes onBindViewHolder restyle the
                // button through updateFocusButton.
                user.is_follow = false;
                notifyItemChanged(position);
            }

            @Override
            public void onError(int i, int i1, String s) {

            }
        });
    }

    private void followUser(@NonNull PersonBean.UserInfo user, int position) {
        trackClick("focus_user", user.id);
        ApiService.getApi().followUser(user.id, 1).enqueue(new BusinessCallback<String>(0) {
            @Override
            public void onSuccess(int code, String data, GMResponse response) {
                // Setting the flag before notifying the row lets the rebind show the followed
                // style; on error the flag is not changed and the message is shown as a toast.
                user.is_follow = true;
                notifyItemChanged(position);
            }

            @Override
            public void onError(int code, int i1, String s) {
                ToastUtils.show(s);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return users == null? 0: users.size();
    }

    private void updateFocusButton(UserViewHolder holder, PersonBean.UserInfo user) {
        // Followed users get the has_focus text on the bg_focused_user drawable with c_323232
        // text; others get the focus text in white on a black background. Both branches set every
        // property, because holders are reused across rows.
        if (user.is_follow) {
            holder.focusUser.setText(context.getText(R.string.has_focus));
            holder.focusUser.setBackground(context.getResources().getDrawable(R.drawable.bg_focused_user));
            holder.focusUser.setTextColor(context.getResources().getColor(R.color.c_323232));
        } else {
            holder.focusUser.setText(context.getText(R.string.focus));
            holder.focusUser.setBackgroundColor(context.getResources().getColor(R.color.black));
            holder.focusUser.setTextColor(context.getResources().getColor(R.color.white));
        }

        // The row whose id matches the user_uid value in the app cache hides the button, so no
        // follow button shows on that row; every other row makes it visible again, since a reused
        // holder may have hidden it.
        final String myId = CacheManager.getCache(Constants.CACHE_NAME).getString("user_uid", "");
        if (TextUtils.equals(user.id, myId)) {
            holder.focusUser.setVisibility(View.GONE);
        } else {
            holder.focusUser.setVisibility(View.VISIBLE);
        }
    }

    private void trackClick(String buttonName, String extraParam) {
        // Holds the fixed page_name search_detail, the localized user string as tab_name and the
        // button name; extra_param is added only for a non-empty id, and TextUtils.isEmpty treats
        // null as empty.
        Map<String, Object> params = new HashMap<>();
        params.put("page_name", "search_detail");
        params.put("tab_name", context.getString(R.string.user));
        params.put("button_name", buttonName);
        if (!TextUtils.isEmpty(extraParam)) {
            params.put("extra_param", extraParam);
        }
        StatisticsSDK.onEvent("on_click_button", params);
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.item_user_header) CircleImageView userHeader;
        @Bind(R.id.item_user_nickname) TextView userNickname;
        @Bind(R.id.item_focus_user) TextView focusUser;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
