/*
 * Shows recommended users in a RecyclerView with an avatar, name, reason text and a focus toggle.
 * A section title taken from the first user's title field appears only above row 0. Tapping the
 * focus zone flips the user's isSelected flag on the bean itself and redraws the icon's selected
 * state. Because the flag lives on the bean, a recycled row shows the right state when bound
 * again.
 */
package com.selledex.alpha.personal.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selledex.alpha.R;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.personal.bean.RecommendUser;
import com.selledex.base.PageDataUtil;

import java.util.List;

public class RecommendUserAdapter extends RecyclerView.Adapter {

    private List<RecommendUser> users;
    private Context context;

    public RecommendUserAdapter(Context context, List<RecommendUser> users){
        this.context = context;
        this.users = users;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((RecommendUserViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @NonNull
    public RecommendUserViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType){
       return new RecommendUserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recommend_user, null));
    }

    public void bindViewHolder(@NonNull RecommendUserViewHolder holder, int position){
        RecommendUser recommendUser = users.get(position);
        // A null entry at this position is skipped and nothing is bound for it.
        if (recommendUser != null){ // 绑定数据
            // The page name for the image request comes from PageDataUtil built on the avatar
            // view. The default head image covers loading, errors and a missing url.
            AlphaGlide.config(context)
                    .setPageName(PageDataUtil.buildPageData(holder.avatarView).pageName)
                    .setUrl(recommendUser.icon)
                    .setPlaceholderRes(R.drawable.icon_default_head)
                    .setErrorRes(R.drawable.icon_default_head)
                    .setFallbackRes(R.drawable.icon_default_head)
                    .setView(holder.avatarView)
                    .build();
            holder.nameView.setText(recommendUser.username);
            // An empty or null reason writes an empty string, so a recycled row does not keep the
            // previous user's reason.
            if (!TextUtils.isEmpty(recommendUser.recommend)) {
                holder.reasonView.setText(recommendUser.recommend);
            } else {
                holder.reasonView.setText("");
            }
            bindUser(recommendUser, holder);

            // The title is tied to position 0, so only the first row shows it and all others are
            // set to GONE, which also hides it on recycled rows.
            if (position == 0){
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(recommendUser.title);
            }else {
                holder.titleView.setVisibility(View.GONE);
            }
        }
    }



    private void bindUser(RecommendUser user, RecommendUserViewHolder holder){
        updateFocusState(user, holder);
        // The lambda captures this bind's user and holder, so each new bind replaces the handler
        // and a tap changes the user currently shown.
        holder.focusZone.setOnClickListener(v -> onFocusClick(user, holder, v));
    }

    private void onFocusClick(RecommendUser user, RecommendUserViewHolder holder, View v){
        // The toggle is stored on the RecommendUser in the list, and updateFocusState runs again
        // on every bind, so the icon follows the bean rather than the view.
        user.isSelected = !user.isSelected;
        updateFocusState(user, holder);

    }

    private void updateFocusState(RecommendUser user, RecommendUserViewHolder holder) {
        holder.focusIcon.setSelected(user.isSelected);
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    public static class RecommendUserViewHolder extends RecyclerView.ViewHolder{

        TextView titleView;
        ImageView avatarView;
        TextView nameView;
        TextView reasonView;
        ImageView focusIcon;
        View focusZone;
        public RecommendUserViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_title);
            avatarView = itemView.findViewById(R.id.item_user_header);
            nameView = itemView.findViewById(R.id.item_user_name);
            reasonView = itemView.findViewById(R.id.item_recommend_reason);
            focusZone = itemView.findViewById(R.id.focus_user_zone);
            focusIcon = itemView.findViewById(R.id.item_focus_user);
        }
    }

}
