/*
 * Drives a RecyclerView of post items (BbsBean). Each row shows a picture or video thumbnail, an
 * editable description, and an optional product name with copy and delete controls. Rows read from
 * the list given to setBeans, and edits go back into the same beans: the description's TextWatcher
 * writes each change into the bean's content. Focus changes, symbol insertion, copy and confirmed
 * deletes are not handled here. They are passed with the row position to the
 * AdapterCallbackListener, and each hand-off first checks that a listener is set.
 */
package com.selledex.alpha.group.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.selledex.album.util.PhotoTools;
import com.selledex.albumlibrary.album.view.SquareImg;
import com.selledex.alpha.R;
import com.selledex.alpha.common.view.TagEditText;
import com.selledex.alpha.group.bean.BbsBean;
import com.selledex.alpha.utils.DeepCloneUtils;

import java.util.List;

public class EditBoardlistItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<BbsBean> beans;
    /**
     * Receives row events; it can also be set through setCallbackListener, and it may be null.
     */
    public AdapterCallbackListener callbackListener;

    /**
     * Last description text written by any row's watcher.
     */
    String currentText;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItem is the only source of holders.
        bindItem((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    public EditBoardlistItemAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    public EditBoardlistItemAdapter.ViewHolder createItem(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attach false gives the row the parent's layout params without
        // adding it yet.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_pic_desc, parent, false);
        return new EditBoardlistItemAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Before setBeans is called the list is null, which shows zero rows.
        return beans == null ? 0 : beans.size();
    }

    /**
     * Only stores the reference and does not call notifyDataSetChanged, so a list already on
     * screen changes only when notified.
     */
    public void setBeans(List<BbsBean> beans) {
        this.beans = beans;
    }

    public void bindItem(@NonNull final ViewHolder holder, final int position) {
        // Stops RecyclerView from reusing this holder for another position; the listeners below
        // capture position.
        holder.setIsRecyclable(false);
        String path = beans.get(position).path;
        // The video layer is shown for every path that PhotoTools.isImage does not accept as an
        // image.
        holder.rlVideoLayer.setVisibility(PhotoTools.isImage(path) ? View.GONE : View.VISIBLE);
        // A "+" path loads no picture; path must be non-null because equals is called on it.
        if (!path.equals("+")) {
            // Items of type 5 load the path with "-s" appended.
            if (beans.get(position).type == 5) {
                Glide.with(context)
                        .load(path + "-s")
                        .into(holder.picture);
            } else {
                Glide.with(context)
                        .load(path)
                        .into(holder.picture);
            }
        }
        // Removes the watcher stored in the tag by an earlier bind, so setContent below cannot
        // write through it into another bean and watchers do not pile up.
        if (holder.picture_desc.getTag() instanceof TextWatcher) {
            holder.picture_desc.removeTextChangedListener((TextWatcher) holder.picture_desc.getTag());
        }
        String content = beans.get(position).content;
        // Empty content leaves whatever text the field already holds.
        if (!TextUtils.isEmpty(content)) {
            holder.picture_desc.setContent(content);
        }
        if(!TextUtils.isEmpty(beans.get(position).product_name)){
            holder.mProName.setVisibility(View.VISIBLE);
            holder.mProName.setText(beans.get(position).product_name);
        }else{
            holder.mProName.setVisibility(View.GONE);
        }
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Errors are swallowed, so a position that no longer exists in beans, for example
                // after a delete, is ignored instead of crashing.
                try {
                    currentText = s.toString();
                    beans.get(position).content = currentText;
                } catch (Exception e) {

                }
            }
        };
        // The copy button and the product cover appear only for items with a product name.
        if(!TextUtils.isEmpty(beans.get(position).product_name)){
            holder.mCopyImageView.setVisibility(View.VISIBLE);
            holder.ivProductCover.setVisibility(View.VISIBLE);
        }else{
            holder.mCopyImageView.setVisibility(View.GONE);
            holder.ivProductCover.setVisibility(View.GONE);
        }
        holder.picture_desc.addTextChangedListener(textWatcher);
        // The tag keeps the watcher so that the next bind can remove it.
        holder.picture_desc.setTag(textWatcher);
        holder.picture_desc.setOnFocusChangeListener((v, hasFocus) -> onDescFocusChanged(position, v, hasFocus));
        holder.picture_desc.setOnAddSymbolListener((s, s1) -> onSymbolAdded(position, s, s1));
        holder.mCopyImageView.setOnClickListener(v-> onCopyClicked(position,v));
        holder.delete.setOnClickListener(v -> showDeleteDialog(position, v));
        holder.picture_desc.setOnTouchListener((v, event) -> handleTouch(v, event));
    }

    private void onDescFocusChanged(int position, View v, boolean hasFocus) {
        if (callbackListener != null) {
            callbackListener.onDescFocusChanged((TagEditText) v, position, hasFocus);
        }
    }

    private void onSymbolAdded(int position, String textString, String atText) {
        if (callbackListener != null) {
            callbackListener.onSymbolAdded(position, textString, atText);
        }
    }

    private void onCopyClicked(int position, View v) {
        if (callbackListener != null) {
            // The listener gets the result of DeepCloneUtils.deepClone for this bean, not the bean
            // from the list.
            BbsBean bean = DeepCloneUtils.deepClone(beans.get(position),BbsBean.class);
            callbackListener.onCopy(bean,position);
        }
    }

    /**
     * Cancel only closes the dialog; confirm notifies the listener and then closes it.
     */
    private void showDeleteDialog(int position, View v) {
        View view_dialog = View.inflate(context, R.layout.layout_delete_alert_dialog, null);
        AlertDialog.Builder popDialog = new AlertDialog.Builder(context);
        popDialog.setView(view_dialog).create();
        AlertDialog dialog = popDialog.show();
        view_dialog.findViewById(R.id.dialog_cancel_tv).setOnClickListener(v1 -> dismissDialog(dialog, v1));
        view_dialog.findViewById(R.id.dialog_confirm_tv).setOnClickListener(v12 -> onDeleteConfirmed(position, dialog, v12));
    }

    private static void dismissDialog(AlertDialog dialog, View v1) {
        dialog.dismiss();
    }

    private void onDeleteConfirmed(int position, AlertDialog dialog, View v12) {
        if (callbackListener != null) {
            // The adapter does not remove the bean itself; any list change comes from the
            // listener.
            callbackListener.onDelete(position);
        }
        dialog.dismiss();
    }

    /**
     * When a press starts on the description while it has focus, the parent may not intercept the
     * gesture, so the text can scroll inside the list; release gives interception back. Returning
     * false leaves normal handling to the view.
     */
    private static boolean handleTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.isFocused()) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            v.getParent().requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }

    public void setCallbackListener(AdapterCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    public interface AdapterCallbackListener {
        void onDelete(int position);
        void onSymbolAdded(int position, String textString, String atText);
        void onDescFocusChanged(TagEditText editText, int position, boolean hasFocus);
        void onCopy(BbsBean bean, int position);

    }

    /**
     * Fields are filled by ButterKnife in the constructor, so they can be used right after the
     * holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.picture)
        SquareImg picture;
        @Bind(R.id.edit_iv_video)
        ImageView ivVideo;
        @Bind(R.id.picture_desc)
        TagEditText picture_desc;
        @Bind(R.id.delete)
        ImageView delete;
        @Bind(R.id.rl_video_layer)
        RelativeLayout rlVideoLayer;
        @Bind(R.id.tv_pro_name)
        TextView mProName;
        @Bind(R.id.iv_product_cover)
        ImageView ivProductCover;
        @Bind(R.id.iv_copy)
        ImageView mCopyImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
