/*
 * Binds each test AI entry to a row showing a cover image and a subtitle, filled in the quick
 * adapter's convert callback for each item.
 */
package com.selledex.alpha.home.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selledex.alpha.R;
import com.selledex.alpha.glide.AlphaGlide;
import com.selledex.alpha.home.bean.TestAiHomeBean;
import com.selledex.base.PageDataUtil;

import java.util.List;

public class TestHomeAiAdapter extends BaseQuickAdapter<TestAiHomeBean, BaseViewHolder> {
    public TestHomeAiAdapter(int layoutResId, @Nullable List<TestAiHomeBean> list) {
        super(R.layout.item_hoem_ai_test, list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TestAiHomeBean item) {
        ImageView cover = holder.getView(R.id.iv_cover);
        // The page name for the image request comes from the cover view itself, and the default
        // head icon shows until image_url loads.
        AlphaGlide.config(mContext)
                .setPageName(PageDataUtil.buildPageData(cover).pageName)
                .setUrl(item.image_url)
                .setPlaceholderRes(R.drawable.icon_default_head)
                .setView(cover).build();
        // The subtitle shows the item's desc text.
        holder.setText(R.id.tv_sub_title,item.desc);
    }

}
