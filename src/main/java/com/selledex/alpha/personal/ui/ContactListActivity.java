package com.selledex.alpha.personal.ui;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.personal.adapter.ContactItemAdapter;
import com.selledex.alpha.personal.bean.ContactBean;
import com.selledex.alpha.utils.ThreadUtil;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Phone-book friends (opened from the message tab once READ_CONTACTS is granted): uploads the
 * device's contacts, then lists the ones who use the app, page by page, each with a like button.
 */
public class ContactListActivity extends BaseActivity {
    private static final int PAGE_COUNT = 20;
    private SmartRefreshLayout refreshLayout;
    private TextView tvEmpty;
    private ContactItemAdapter adapter;
    private final List<ContactBean> contacts = new ArrayList<>();
    /**
     * Page of the last successful load. Load more asks for page + 1.
     */
    private int page = 1;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_contact_list;
    }

    @Override
    public void initialize() {
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        tvEmpty = findViewById(R.id.contact_list_tv_empty);
        refreshLayout = findViewById(R.id.contact_list_refresh);
        RecyclerView recyclerView = findViewById(R.id.contact_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContactItemAdapter(this, contacts);
        adapter.setOnLikeClickListener((view, position) -> like(position));
        recyclerView.setAdapter(adapter);
        // No pull-to-refresh. Page 1 is loaded only after the upload succeeds, and the list then
        // grows only through load more.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(layout -> loadPage(page + 1));
        showLD();
        // The contacts query and JSON encoding run off the UI thread. Only the upload is posted
        // back to it.
        ThreadUtil.execute(() -> {
            String data = JSON.toJSONString(readDeviceContacts());
            ThreadUtil.runOnUiThread(() -> upload(data));
        });
    }

    /**
     * The device's contacts, one per contact id with all of its numbers.
     */
    private List<ContactBean> readDeviceContacts() {
        // Keyed by contact id because the cursor has one row per number. Insertion order keeps
        // each contact where it first appears.
        Map<String, ContactBean> byId = new LinkedHashMap<>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return new ArrayList<>();
        }
        try {
            while (cursor.moveToNext()) {
                String contactId = cursor.getString(0);
                ContactBean bean = byId.get(contactId);
                if (bean == null) {
                    bean = new ContactBean();
                    bean.contactId = contactId;
                    // The name comes from the first row seen for that contact.
                    bean.name = cursor.getString(1);
                    bean.phoneList = new ArrayList<>();
                    byId.put(contactId, bean);
                }
                String number = cursor.getString(2);
                if (number != null) {
                    // Strips punctuation and whitespace but keeps '+', e.g. "+1 (555) 010-9999"
                    // becomes "+15550109999".
                    bean.phoneList.add(number.replaceAll("[\\p{Punct}\\p{Space}&&[^+]]+", ""));
                }
            }
        } finally {
            cursor.close();
        }
        return new ArrayList<>(byId.values());
    }

    private void upload(String data) {
        ApiService.getApi().createPhoneBook(data).enqueue(new BusinessCallback<String>(0) {
            @Override
            public void onSuccess(int requestCode, String result, GMResponse<String> gmResponse) {
                loadPage(1);
            }

            @Override
            public void onError(int requestCode, int errorCode, String reason) {
                // A failed upload never reaches loadPage, whose onComplete would dismiss the
                // loading, so it is dismissed here.
                dismissLD();
                ToastUtils.show(reason);
            }
        });
    }

    private void loadPage(final int requested) {
        ApiService.getApi().getContacts(requested, PAGE_COUNT).enqueue(new BusinessCallback<List<ContactBean>>(0) {
            @Override
            public void onSuccess(int requestCode, List<ContactBean> data, GMResponse<List<ContactBean>> gmResponse) {
                // The page advances only on success, so a failed load more asks for the same page
                // again.
                page = requested;
                if (requested == 1) {
                    // Page 1 replaces the list instead of adding to it.
                    adapter.clearData();
                }
                if (data != null && !data.isEmpty()) {
                    adapter.addData(data);
                }
                // A page shorter than 20 is taken as the last one. A full page of 20 allows one
                // more request, which may come back empty.
                refreshLayout.setEnableLoadMore(data != null && data.size() >= PAGE_COUNT);
                // Checks contacts, the list handed to the adapter, after this page has been added.
                tvEmpty.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(int requestCode, int errorCode, String reason) {
                ToastUtils.show(reason);
            }

            @Override
            public void onComplete(int requestCode, Call call) {
                super.onComplete(requestCode, call);
                dismissLD();
                refreshLayout.finishLoadMore();
            }
        });
    }

    private void like(final int position) {
        // The bean is taken at tap time, so the like flag is set on that object even if the list
        // changes before the reply.
        final ContactBean bean = contacts.get(position);
        ApiService.getApi().likePhoneBookContact(bean.id).enqueue(new BusinessCallback<String>(0) {
            @Override
            public void onSuccess(int requestCode, String data, GMResponse<String> gmResponse) {
                bean.is_like = true;
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onError(int requestCode, int errorCode, String reason) {
                ToastUtils.show(reason);
            }
        });
    }
}
