/*
 * Caches one photo cell's views by id (a container, two SquareImg views, a time label and a check
 * box) so binding code reads these public fields instead of searching the view tree on every bind.
 * Being package-private, it is visible only within this adapter package.
 */
package com.selledex.albumlibrary.album.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selledex.albumlibrary.R;
import com.selledex.albumlibrary.album.view.SquareImg;

class PhotoViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout photoLayout;
    public SquareImg photoImage;
    public TextView timeText;
    public CheckBox checkBox;
    public SquareImg grayImage;

    public PhotoViewHolder(View itemView) {
        super(itemView);
        photoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_photo);
        photoImage = (SquareImg) itemView.findViewById(R.id.iv_photo);
        timeText = (TextView) itemView.findViewById(R.id.tv_time);
        checkBox = (CheckBox) itemView.findViewById(R.id.cb_photo);
        grayImage = (SquareImg) itemView.findViewById(R.id.iv_gray);
    }
}
