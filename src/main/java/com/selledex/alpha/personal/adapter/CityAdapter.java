/*
 * Feeds an expandable list from one list of LanguageBean, where each bean is a group showing its
 * title and its countries list supplies the children, each showing its name. Group and child rows
 * inflate the same row layout and reuse recycled views through a holder kept in the view's tag.
 * Tapping a child returns its id and name to the hosting ChoiceLanguageActivity as a result and
 * closes it, so the context passed in must be that activity.
 */
package com.selledex.alpha.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selledex.alpha.R;
import com.selledex.alpha.personal.bean.LanguageBean;
import com.selledex.alpha.personal.ui.ChoiceLanguageActivity;

import java.util.List;

public class CityAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private List<LanguageBean> cities;
    private Context context;


    /**
     * The context is kept both for the inflater and for the child click handler, which casts it to
     * ChoiceLanguageActivity.
     */
    public CityAdapter(Context context, List<LanguageBean> cities) {
        this.inflater = LayoutInflater.from(context);
        this.cities = cities;
        this.context = context;
    }


    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the list renders empty instead of failing.
        return cities == null ? 0 : cities.size();
    }


    @Override
    public int getChildrenCount(int i) {
        // Reads the group's countries list directly, so every bean reached here must have a
        // non-null countries list.
        return cities.get(i).countries.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupHolder groupHolder;
        // A null convertView means a new row: inflate it, look up the TextView once and store it
        // in a holder as the tag. Later calls reuse the holder and skip the lookup.
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = inflater.inflate(R.layout.item_search_brand_child, null);
            groupHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        groupHolder.nameView.setText(cities.get(groupPosition).title);
        groupHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = inflater.inflate(R.layout.item_search_brand_child, null);
            childHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // The child text comes from the same nested lookup the click handler repeats: group bean,
        // then its countries list at childPosition.
        childHolder.nameView.setText(cities.get(groupPosition).countries.get(childPosition).name);
        childHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                // The extras are read from the list when the tap happens, using the positions
                // captured at bind time. The activity then gets result code 1 with "cityId" and
                // "cityName" and finishes.
                intent.putExtra("cityId", cities.get(groupPosition).countries.get(childPosition).id);
                intent.putExtra("cityName", cities.get(groupPosition).countries.get(childPosition).name);
                ((ChoiceLanguageActivity) context).setResult(1, intent);
                ((ChoiceLanguageActivity) context).finish();
            }
        });
        return convertView;
    }

    /**
     * Caches the row's name TextView, so a recycled row can be rebound without searching the view
     * tree again.
     */
    class GroupHolder {
        public TextView nameView;
    }

    class ChildHolder {
        public TextView nameView;
    }
}
