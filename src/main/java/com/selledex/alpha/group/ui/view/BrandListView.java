/*
 * Shows brands grouped under index letters in an expandable list, with a letter side bar beside it
 * and a header row above it. initView builds the adapter over brandList, expands every group and
 * takes each group's total field as that group's side bar letter, so a letter's position in
 * indexLetters equals its group position. Touching a letter scrolls to that group. A brand click
 * or a header click reports a selection through OnBrandSelectListener, and headerSelected tracks
 * whether the header is the highlighted choice.
 */
package com.selledex.alpha.group.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.selledex.alpha.R;
import com.selledex.alpha.group.adapter.BrandAdapter;
import com.selledex.alpha.group.bean.BrandInfoBean;
import com.selledex.alpha.view.SideBar;

import java.util.ArrayList;
import java.util.List;

public class BrandListView extends RelativeLayout
        implements BrandAdapter.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {
    private List<BrandInfoBean> brandList = new ArrayList<>();
    private List<String> indexLetters;
    private ExpandableListView expandableListView;
    private SideBar sideBar;
    private Context context;
    private View headerView;
    private LayoutInflater layoutInflater;
    private BrandAdapter brandAdapter;
    /**
     * Starts true to match the grey header background set at the end of initView; brand clicks
     * clear it and header clicks toggle it.
     */
    private boolean headerSelected = true;
    public OnBrandSelectListener onBrandSelectListener;

    @Override
    public void onBrandClicked(BrandInfoBean.BrandsBean brandsBean) {
        if (onBrandSelectListener != null) {
            // Only the first brand click after the header was selected resets the header
            // background. This whole block is skipped when no listener is set, so the highlight
            // then stays.
            if (headerSelected) {
                headerSelected = false;
                headerView.setBackgroundResource(R.color.white);
            }
            onBrandSelectListener.onBrandSelect(brandsBean);
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Positions line up because initView added one letter per group in group order; indexOf
        // gives -1 when s is absent, and that is passed on as is.
        int position = indexLetters.indexOf(s);
        expandableListView.setSelectedGroup(position);
    }

    public void setOnBrandSelectListener(OnBrandSelectListener onBrandSelectListener) {
        this.onBrandSelectListener = onBrandSelectListener;
    }

    public interface OnBrandSelectListener {
        void onBrandSelect(BrandInfoBean.BrandsBean brand);
    }

    public BrandListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
        initView();
    }

    public BrandListView(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
        initView();
    }

    /**
     * Keeps the caller's list reference for the adapter. The two layout constructors keep the
     * empty list, so they show no groups and no side bar letters.
     */
    public BrandListView(Context context, List<BrandInfoBean> brandList) {
        super(context);
        this.context = context;
        this.brandList = brandList;
        layoutInflater = LayoutInflater.from(this.context);
        initView();
    }

    /**
     * Builds the list, the side bar and the header. It reads brandList and layoutInflater, which
     * every constructor provides before this call.
     */
    public void initView() {
        // Inflated without attaching to this layout, so it can be added to the list as a header
        // further down.
        headerView = layoutInflater.inflate(R.layout.item_search_all_brand, this, false);
        View view = View.inflate(context, R.layout.item_search_cosmetic_band, this);

        expandableListView = ButterKnife.findById(view, R.id.ex_list_brand);
        sideBar = ButterKnife.findById(view, R.id.userCity_sb_sideBar);
        indexLetters = new ArrayList<>();
        brandAdapter = new BrandAdapter(context, brandList);
        expandableListView.setAdapter(brandAdapter);
        // Expanding each group keeps every brand visible, and the same index i pairs group i with
        // letter i.
        for (int i = 0; i < brandList.size(); i++) {
            expandableListView.expandGroup(i);
            indexLetters.add(brandList.get(i).total);
        }
        expandableListView.addHeaderView(headerView);
        sideBar.setSideString(indexLetters);
        sideBar.setOnTouchingLetterChangedListener(this);
        brandAdapter.setOnItemClickListener(this);
        headerView.setBackgroundResource(R.color.c_EFEFEF);
        // Toggles the header selection. From unselected, a click turns it grey, sends an empty
        // BrandsBean and clears the adapter's selection, but only when a listener is set. From
        // selected, a click only turns it white without notifying anyone. Trace: true, click,
        // white and false; click again, grey, an empty bean is sent, true.
        headerView.setOnClickListener(view1 -> {
            if (!headerSelected) {
                headerView.setBackgroundResource(R.color.c_EFEFEF);
                if (onBrandSelectListener != null) {
                    onBrandSelectListener.onBrandSelect(new BrandInfoBean.BrandsBean());
                    brandAdapter.clearSelection();
                }
            } else {
                headerView.setBackgroundResource(R.color.white);
            }
            headerSelected = !headerSelected;
        });
    }
}
