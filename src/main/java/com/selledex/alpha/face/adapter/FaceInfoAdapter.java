/*
 * Binds activity items to the cards of the face-info page. The list is kept by reference, so
 * changes the caller makes show only after a notify call. Each bind sets the name and description
 * and a click handler that reports the bound item. The listener is read when the click happens, so
 * one set after binding still works.
 */
package com.selledex.alpha.face.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selledex.alpha.R;
import com.selledex.alpha.face.bean.PersonActive;

import java.util.List;

/**
 * Cards of the face-info page: name and description of each activity. The list is the caller's,
 * shared by reference.
 */
public class FaceInfoAdapter extends RecyclerView.Adapter<FaceInfoAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(PersonActive.PersonActiveItem item);
    }

    private final Context context;
    private final List<PersonActive.PersonActiveItem> items;
    /**
     * May stay null, in which case clicks on the cards do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public FaceInfoAdapter(Context context, List<PersonActive.PersonActiveItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_face_info, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PersonActive.PersonActiveItem item = items.get(position);
        holder.name.setText(item.name);
        holder.description.setText(item.description);
        // Each bind replaces the handler, so a recycled holder reports the item it currently
        // shows, not an earlier one.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with it.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView description;

        ViewHolder(View itemView) {
            super(itemView);
            // These ids must exist in item_face_info, or the fields are null and binding throws.
            name = itemView.findViewById(R.id.face_info_item_name);
            description = itemView.findViewById(R.id.face_info_item_desc);
        }
    }
}
