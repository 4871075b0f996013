/*
 * Shows debug tag data read from the cache. A JSON string stored under
 * app_release_debug_person_info is parsed into PersonBean.DebugData. Each linucb entry, then each
 * mine_tag entry, becomes one "id … name …" line, and the lines fill a ListView through an inline
 * BaseAdapter. The list is built once in initialize and is not refreshed afterwards.
 */
package com.selledex.alpha.personal.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.constant.Constants;
import com.selledex.alpha.personal.bean.PersonBean;
import com.selledex.cache.core.CacheManager;
import com.selledex.cache.core.ICache;

import java.util.ArrayList;
import java.util.List;

public class DebugPersonInfoActivity extends BaseActivity {

    @Bind(R.id.lv_content)
    ListView lvContent;
    private List<String> items;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_debug_person_info;
    }

    @Override
    public void initialize() {
        items = new ArrayList<>();

        ICache cacheManager = CacheManager.getCache(Constants.CACHE_NAME);
        // An empty default reaches the parser when nothing is cached; fastjson then yields null,
        // so the loops below check for it.
        String personJson = cacheManager.getString("app_release_debug_person_info", "");

        PersonBean.DebugData data = JSON.parseObject(personJson, PersonBean.DebugData.class);
        // The null checks sit in the loop conditions, so a missing data object or a missing list
        // just adds no lines. All linucb lines come before all mine_tag lines.
        for (int i = 0; data != null && data.linucb != null && i < data.linucb.size(); i++) {
            items.add("linucb 标签：" + "id:" + data.linucb.get(i).id + " name:" + data.linucb.get(i).name);
        }
        for (int i = 0; data != null && data.mine_tag != null && i < data.mine_tag.size(); i++) {
            items.add("关注 标签：" + "id:" + data.mine_tag.get(i).id + " name:" + data.mine_tag.get(i).name);
        }
        lvContent.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            public String getItemText(int pos) {
                return items.get(pos);
            }

            @Override
            public Object getItem(int position) {
                return getItemText(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each row inflates item_msg_pop anew and ignores convertView, so no row view is
                // recycled.
                View view = View.inflate(mContext, R.layout.item_msg_pop, null);
                TextView textView = (TextView) view.findViewById(R.id.textview);
                textView.setText(getItemText(position));
                return view;
            }
        });
    }

}
