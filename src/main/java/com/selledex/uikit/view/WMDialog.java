/*
 * Shows a dialog that back press and outside taps cannot close, with an optional title, an
 * optional subtitle and a list of text items. Tapping an item dismisses the dialog and reports the
 * item's position. Callers set text, colours, gravity and items through setters before the dialog
 * is shown, and onCreate reads those fields once to build the views and a list adapter. An
 * initializer registered statically runs on each dialog after the layout is set and before the
 * views are looked up and configured.
 */
package com.selledex.uikit.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selledex.uikit.R;

@Keep
public class WMDialog extends Dialog {


    /**
     * 标题
     */
    public static final String TITLE    = "title";
    /**
     * 子标题
     */
    public static final String SUBTITLE = "subtitle";
    /**
     * 列表内容
     */
    public static final String ITEMS    = "items";

    private String[] itemStrings;

    private TextView mTitleView;

    private TextView mSubTitleView;
    private ListView mListView;
    private String   title;
    private String   subtitle;
    private Context  mContext;
    /**
     * A colour of 0 counts as unset and keeps the layout's colour, so fully transparent black
     * cannot be applied through these fields.
     */
    private int      titleColor            = 0;
    private int      subTitleColor         = 0;
    private int      itemFirstPositionColor = 0;
    private int      itemOtherPositionColor  = 0;
    /**
     * The value -1 means no gravity was requested, so the subtitle keeps the gravity from its
     * layout.
     */
    private int      subTitleGravity = -1;


    /**
     * This field is static, so one registration applies to every WMDialog whose onCreate runs
     * afterwards.
     */
    private static WMDialogInitializer     wmDialogInitializer;
    private        OnItemClickListener itemClickListener;
    /**
     * Installed in onCreate when items exist but no listener was set; the row click handler has
     * already dismissed the dialog before calling it.
     */
    public OnItemClickListener default_listener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            WMDialog.this.dismiss();
        }
    };


    public WMDialog(Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;

    }


    /**
     * Both string resource ids are resolved right away, so they must be valid for this context.
     */
    public WMDialog(Context context, int title, int subTitle) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        this.title = context.getString(title);
        this.subtitle = context.getString(subTitle);

    }

    public WMDialog(Context context, String title, String subTitle) {
        super(context, R.style.MyDialog);
        this.mContext = context;
        this.title = title;
        this.subtitle = subTitle;

    }

    public static void setWmDialogInitializer(WMDialogInitializer wmDialogInitializer) {
        WMDialog.wmDialogInitializer = wmDialogInitializer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gm_dialog_items);
        // Runs after setContentView, so the initializer can reach the dialog's views. It also runs
        // before the fields below are applied, so texts, colours or items it sets through the
        // setters still take effect.
        if (wmDialogInitializer != null) {
            wmDialogInitializer.initialize(this);
        }
        mTitleView = (TextView) findViewById(R.id.title);
        mSubTitleView = (TextView) findViewById(R.id.subtitle);
        mListView = (ListView) findViewById(R.id.items);
        this.setCancelable(false);

        if(-1!= subTitleGravity){
            mSubTitleView.setGravity(subTitleGravity);
        }

        // A null or empty title hides the view entirely instead of leaving a blank line.
        if (TextUtils.isEmpty(this.title)) {
            mTitleView.setVisibility(View.GONE);
        } else {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(title);
        }
        if (TextUtils.isEmpty(this.subtitle)) {
            mSubTitleView.setVisibility(View.GONE);
        } else {
            mSubTitleView.setVisibility(View.VISIBLE);
            mSubTitleView.setText(subtitle);
        }

        if (0 != titleColor) {
            mTitleView.setTextColor(titleColor);
        }
        if (0 != subTitleColor) {
            mSubTitleView.setTextColor(subTitleColor);
        }

        // With no items the list gets no adapter and stays empty, and no default listener is
        // installed.
        if (null == itemStrings || 0 == itemStrings.length) {
            return;
        } else {

            if (null == itemClickListener) {
                itemClickListener = default_listener;
            }
        }
        mListView.setAdapter(new BaseAdapter() {
            @Override
            public Object getItem(int position) {
                return getItemString(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view;
                // The last row uses the bottom layout; with a single item, row 0 is both last and
                // first, so it gets the bottom layout and the first-item colour.
                if (position == itemStrings.length - 1) {
                    view = View.inflate(WMDialog.this.mContext, R.layout.gm_dialog_listitem_bottom, null);
                } else {
                    view = View.inflate(WMDialog.this.mContext, R.layout.gm_dialog_listitem_middle, null);
                }

                TextView textview = (TextView) view.findViewById(R.id.text);
                textview.setText(getItemString(position));
                if (position == 0) {
                    if (0 != itemFirstPositionColor) {
                        textview.setTextColor(itemFirstPositionColor);
                    }
                } else {
                    if (0 != itemOtherPositionColor) {
                        textview.setTextColor(itemOtherPositionColor);
                    }
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The dialog is dismissed first, so the listener runs for a dialog that is
                        // already closing and does not need to close it.
                        WMDialog.this.dismiss();
                        // The field is read at click time, so a listener set after the dialog is
                        // shown is still used.
                        itemClickListener.onItemClick(position);
                    }
                });
                return view;
            }

            public String getItemString(int position) {
                return itemStrings[position];
            }

            @Override
            public int getCount() {
                return itemStrings.length;
            }
        });
    }

    /**
     * Called with a String, this overload wins over Dialog.setTitle. It only stores the text for
     * onCreate, so calling it after the dialog was first created leaves the visible title
     * unchanged.
     */
    public WMDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Resolves the resource through the context passed to the constructor.
     */
    public WMDialog setDialogTitle(int title) {
        this.title = mContext.getString(title);
        return this;
    }

    public WMDialog setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public WMDialog setSubtitle(int subtitle) {
        this.subtitle = mContext.getString(subtitle);
        return this;
    }

    public WMDialog setSubtitleGravity(int gravity) {
        // the subtitle view exists only after onCreate; keep the gravity for it until then
        subTitleGravity = gravity;
        if (mSubTitleView != null) {
            mSubTitleView.setGravity(gravity);
        }
        return this;
    }

    public WMDialog setItemStrings(String[] itemStrings) {
        this.itemStrings = itemStrings;
        return this;
    }

    /**
     * Each resource id is resolved to text now, in order, so the list shows the strings as they
     * were at the time of this call.
     */
    public WMDialog setItemStrings(int[] itemStrings) {
        this.itemStrings = new String[itemStrings.length];
        for (int i = 0; i < this.itemStrings.length; i++) {
            this.itemStrings[i] = this.mContext.getString(itemStrings[i]);
        }

        return this;
    }

    public String[] getItemStrings() {
        return this.itemStrings;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    /**
     * Unlike setSubtitleGravity, this only stores the value, so it reaches the view only if it is
     * called before onCreate.
     */
    public void setSubTitleGravity(int gravity) {
        subTitleGravity = gravity;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor= titleColor;
    }

    public void setSubTitleColor(int subTitleColor) {
        this.subTitleColor = subTitleColor;
    }


    /**
     * Applies to the row at position 0 only; 0 keeps the layout's colour.
     */
    public void setItemFirstPositionColor(int itemFirstPositionColor) {
        this.itemFirstPositionColor = itemFirstPositionColor;
    }


    public void setItemOtherPositionColor(int itemOtherPositionColor) {
        this.itemOtherPositionColor = itemOtherPositionColor;
    }

    public WMDialog setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    /**
     * Receives the zero-based index of the tapped item within the array given to setItemStrings.
     */
    public interface OnItemClickListener {
        void onItemClick(int which);
    }

    /**
     * Lets an app adjust every dialog in one place; onCreate calls it right after the content view
     * is set.
     */
    public interface WMDialogInitializer {
        void initialize(WMDialog dialog);
    }

}
