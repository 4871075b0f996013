/*
 * Lists groups by name, with a check mark on the chosen ones, and passes choices to a
 * ChooseClickListener. The chosen state lives in each Pictorial's isChoose flag, inside the list
 * the caller passed in. Mode "0" toggles one group per tap and clears all the others. Mode "1"
 * marks every group as chosen whenever a row is bound.
 */
package com.selledex.alpha.home.postbbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selledex.alpha.R;
import com.selledex.alpha.home.postbbs.ChooseClickListener;
import com.selledex.alpha.topic.bean.Pictorial;

import java.util.List;

public class PostGroupAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Pictorial> pictorials;//定义数据集合
    private com.selledex.alpha.home.postbbs.ChooseClickListener clickListener;
    /**
     * A value other than "0" or "1" selects nothing automatically, and taps on rows do nothing.
     */
    private String chooseMode;//选择模式 0为单选，1为多选

    public PostGroupAdapter(Context context, List<Pictorial> pictorials, ChooseClickListener clickListener, String chooseMode) {
        inflater = LayoutInflater.from(context);
        this.pictorials = pictorials;
        this.clickListener = clickListener;
        this.chooseMode = chooseMode;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
        if (pictorials == null) {
            return 0;
        }
        return pictorials.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Rows are recycled, so their child views are looked up once and kept in a holder stored
        // as the row's tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.choose_group, null);
            viewHolder.image = view.findViewById(R.id.img);
            viewHolder.item = view.findViewById(R.id.llItem);
            viewHolder.name = view.findViewById(R.id.name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.name.setText(pictorials.get(position).name);
        // This runs on every bind, so the listener gets this row's id again each time the row is
        // redrawn or scrolled back into view.
        if ("1".equals(chooseMode)) {  //多选模式，全部显示对号
            for (int i = 0; i < pictorials.size(); i++) {
                pictorials.get(i).isChoose = true;
            }
            if (clickListener != null) {
                clickListener.onChoose(pictorials.get(position).id);
            }
        }
        if (pictorials.get(position).isChoose) {
            viewHolder.image.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether or
            // not a row is chosen.
            viewHolder.image.setVisibility(View.INVISIBLE);
        }
        // The listener is set again on every bind because a recycled row may now show a different
        // position.
        viewHolder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("0".equals(chooseMode)) {  //单选模式
                    for (int i = 0; i < pictorials.size(); i++) {
                        if (i != position) {
                            pictorials.get(i).isChoose = false;
                        }
                    }
                    // With B chosen, tapping B leaves nothing chosen and reports "". Tapping A
                    // instead clears B, selects A and reports A's id.
                    pictorials.get(position).isChoose = !pictorials.get(position).isChoose;  //可取消选中状态
                    if (clickListener != null) {
                        clickListener.onChoose((pictorials.get(position).isChoose) ? pictorials.get(position).id : "");
                    }
                    // Other rows' check marks changed too, so the whole list is redrawn.
                    PostGroupAdapter.this.notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    class ViewHolder {
        ImageView image;
        LinearLayout item;
        TextView name;
    }

}
