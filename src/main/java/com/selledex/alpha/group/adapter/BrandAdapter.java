/*
 * Feeds an expandable list with brand groups: each group row shows a group's total text, and each
 * child row shows one brand's cn_name on a grey background when that brand's isSelected flag is
 * set. Selection is kept in two places, the beans' isSelected flags and the
 * selectedGroupIndex/selectedChildIndex pair, and the child click handler keeps them in step. It
 * clears the previous bean's flag, sets the new one, refreshes the list and passes the brand to
 * the registered OnItemClickListener. clearSelection resets the flag and both indices.
 */
package com.selledex.alpha.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.selledex.alpha.R;
import com.selledex.alpha.group.bean.BrandInfoBean;

import java.util.List;

public class BrandAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<BrandInfoBean> groups;
    private OnItemClickListener itemClickListener;
    /**
     * Group index of the brand last picked by a click, or -1 when none is picked; it is always set
     * together with selectedChildIndex.
     */
    private int selectedGroupIndex = -1;
    private int selectedChildIndex = -1;
    /**
     * True after the picked row was clicked again and turned white; the next click on that row
     * then takes the full select branch.
     */
    private boolean selectionToggled = false;

    public BrandAdapter(Context context, List<BrandInfoBean> beans) {

        this.context = context;
        inflater = LayoutInflater.from(this.context);
        groups = beans;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Passes a picked brand to the listener, or does nothing when no listener is registered.
     */
    public void onBrandClicked(BrandInfoBean.BrandsBean brand) {
        if (itemClickListener != null) {
            itemClickListener.onBrandClicked(brand);
        }
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the list shows nothing before data arrives.
        return null != groups ? groups.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Expects the group's brands list to be non-null.
        return groups.get(groupPosition).brands.size();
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder gHolder;
        if (null == convertView) {
            gHolder = new GroupHolder();
            convertView = inflater.inflate(R.layout.item_search_brand_group, null);
            gHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(gHolder);
        } else {
            gHolder = (GroupHolder) convertView.getTag();
        }
        // The group's total field is the heading text.
        gHolder.nameView.setText(groups.get(groupPosition).total);
        gHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder cHolder;
        if (null == convertView) {
            cHolder = new ChildHolder();
            convertView = inflater.inflate(R.layout.item_search_brand_child, null);
            cHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(cHolder);
        } else {
            cHolder = (ChildHolder) convertView.getTag();
        }

        cHolder.nameView.setText(groups.get(groupPosition).brands.get(childPosition).cn_name);

        // Recycled rows keep their old background, so every bind sets one of the two colours from
        // the bean's flag.
        if (groups.get(groupPosition).brands.get(childPosition).isSelected) {
            cHolder.nameView.setBackgroundResource(R.color.c_EFEFEF);
        } else {
            cHolder.nameView.setBackgroundResource(R.color.white);
        }
        cHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace for child (0,2): the first click finds indices -1, takes the else branch,
                // flags the bean, stores 0 and 2 and notifies the listener. A second click matches
                // with selectionToggled false, so the row only turns white; the flag and listener
                // are untouched. A third click takes the else branch again, greying the row and
                // notifying the listener again.
                if (groupPosition == selectedGroupIndex && childPosition == selectedChildIndex && !selectionToggled) {
                    cHolder.nameView.setBackgroundResource(R.color.white);
                    selectionToggled = true;
                } else {
                    selectionToggled = false;
                    cHolder.nameView.setBackgroundResource(R.color.c_EFEFEF);
                    // Clears the previously picked bean so that only one brand stays flagged;
                    // selectedChildIndex is valid here because it is stored with the group index.
                    if (selectedGroupIndex != -1) {
                        groups.get(selectedGroupIndex).brands.get(selectedChildIndex).isSelected = false;
                    }
                    groups.get(groupPosition).brands.get(childPosition).isSelected = true;
                    // Rebinds the visible rows so the previously picked row loses its grey
                    // background.
                    notifyDataSetChanged();
                    selectedGroupIndex = groupPosition;
                    selectedChildIndex = childPosition;
                    onBrandClicked(groups.get(groupPosition).brands.get(childPosition));
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report not selectable; clicks reach the code only through the name view's own
        // listener.
        return false;
    }

    /**
     * Does nothing when no brand is picked; selectionToggled is left as it is.
     */
    public void clearSelection() {
        if (selectedGroupIndex != -1) {
            groups.get(selectedGroupIndex).brands.get(selectedChildIndex).isSelected = false;
            notifyDataSetChanged();
            selectedGroupIndex = -1;
            selectedChildIndex = -1;
        }
    }

    class GroupHolder {
        public TextView nameView;
    }

    class ChildHolder {
        public TextView nameView;
    }

    public interface OnItemClickListener {
        /**
         * Called with the bean of the brand that was just picked.
         */
        void onBrandClicked(BrandInfoBean.BrandsBean brand);
    }
}
