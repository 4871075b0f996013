/*
 * Bottom dialog that lists options given as string resource ids and reports the chosen id to an
 * OnCallbackListener. The constructor builds the views at once, so items must be non-null before
 * any row renders; the caller sets the listener afterwards. Tapping a row sends that row's id and
 * dismisses. Tapping the cancel text or the content area sends R.string.cancel and dismisses.
 */
package com.selledex.alpha.home.fragment;

import android.app.Dialog;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selledex.alpha.R;

import java.util.List;

public class MsgBottomDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Each entry is a string resource id; the listener receives the id, not the text.
     */
    private List<Integer> items;
    ConstraintLayout contentLayout;
    ListView listView;
    TextView cancelButton;
    private Context context;

    private OnCallbackListener callbackListener;

    public MsgBottomDialog(Context context, List<Integer> items) {
        super(context, R.style.dialog_share);
        this.context = context;
        this.items = items;
        initViews();
    }

    /**
     * Runs from the constructor; the layout must contain lv_content, tv_bottom_cancel and
     * cons_content, or the listener setup fails.
     */
    public void initViews() {
        setContentView(R.layout.layout_msg_popupwindow);
        listView = (ListView) findViewById(R.id.lv_content);
        cancelButton = (TextView) findViewById(R.id.tv_bottom_cancel);
        contentLayout = (ConstraintLayout) findViewById(R.id.cons_content);
        contentLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // The adapter reads items directly: the count is items.size() and each row's text is
        // resolved with getString when it renders.
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return getItemText(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            public String getItemText(int position) {
                return context.getResources().getString(items.get(position));
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = View.inflate(context, R.layout.item_msg_pop, null);
                TextView textview = (TextView) view.findViewById(R.id.textview);
                textview.setText(getItemText(position));
                return view;
            }
        });
        listView.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {

        // The cancel text and the outer layout both send R.string.cancel, so a listener tells a
        // dismissal from a choice by that id; a click carrying lv_content's id does nothing.
        switch (v.getId()) {
            case R.id.tv_bottom_cancel:
                if (callbackListener != null) {
                    callbackListener.onSelected(R.string.cancel);
                }
                this.dismiss();
                break;
            case R.id.lv_content:
                break;
            case R.id.cons_content:
                if (callbackListener != null) {
                    callbackListener.onSelected(R.string.cancel);
                }
                this.dismiss();
                break;
        }
    }

    public void setCallbackListener(OnCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener, a row tap neither reports nor closes the dialog. After reporting,
        // the listener is cleared, so a second tap sends nothing and the dialog needs a new
        // listener before it can report again.
        if (callbackListener != null) {
            callbackListener.onSelected(items.get(position));
            callbackListener = null;
            this.dismiss();
        }
    }

    /**
     * Receives either the tapped row's resource id or R.string.cancel.
     */
    public interface OnCallbackListener {
        void onSelected(Integer type);
    }

}
