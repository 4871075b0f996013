/*
 * Lists LiftSubItem entries, each shown as an icon plus a title, with one selected row. Binding
 * picks a drawable by name from the item's faceIndex and a text color from whether the row is
 * selected. A click stores the position, tells the listener and redraws all rows. setItems clears
 * the selection, and setSelectedPosition sets it without redrawing.
 */
package com.selledex.alpha.face.adapter;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selledex.alpha.R;
import com.selledex.alpha.base.OnRecyclerViewItemClickListener;
import com.selledex.alpha.face.bean.LiftSubItem;

import java.util.List;

public class FaceMixSubItemAdapter extends RecyclerView.Adapter<FaceMixSubItemAdapter.ViewHolder> {
    private List<LiftSubItem> items;
    private OnRecyclerViewItemClickListener<LiftSubItem> itemClickListener;
    /**
     * Starts at 0, so the first row shows as selected; -1 means no row is selected.
     */
    private int selectedPosition = 0;

    public FaceMixSubItemAdapter(List<LiftSubItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_face_mix_sub_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Looks up a drawable by name. For example, faceIndex "Eye" gives icon_face_part_eye when
        // the row is selected and icon_face_part_eye_un otherwise. A name with no matching
        // drawable yields identifier 0.
        holder.iconImageView.setImageResource(holder.iconImageView.getResources().getIdentifier("icon_face_part_" + items.get(position).faceIndex.toLowerCase() + (position == selectedPosition ? "" : "_un"), "drawable", holder.iconImageView.getContext().getPackageName()));
        holder.title.setTextColor(position == selectedPosition ?
                ContextCompat.getColor(holder.title.getContext(), R.color.c_323232) :
                ContextCompat.getColor(holder.title.getContext(), R.color.c_888888));
        holder.title.setText(items.get(position).title);
        holder.itemView.setOnClickListener(view -> onItemClick(position, holder, view));
    }

    private void onItemClick(int position, @NonNull ViewHolder holder, View view) {
        selectedPosition = position;
        // Recolors the tapped title at once; the redraw below then repaints every row from
        // selectedPosition.
        holder.title.setTextColor(ContextCompat.getColor(holder.title.getContext(), R.color.c_323232));
        getItemClickListener().onClick(position, view, items.get(position));
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<LiftSubItem> items) {
        // -1 matches no index, so after a new list no row is highlighted until a tap or a call to
        // setSelectedPosition. The rows are not redrawn here.
        selectedPosition = -1;
        this.items = items;
    }

    public OnRecyclerViewItemClickListener<LiftSubItem> getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnRecyclerViewItemClickListener<LiftSubItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.titleTextView)
        TextView title;
        @Bind(R.id.iconImageView)
        ImageView iconImageView;

        public ViewHolder(View root) {
            super(root);
            ButterKnife.bind(this, root);
        }
    }

    /**
     * Changes the highlight without notifying the view, so it shows on the next bind.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
