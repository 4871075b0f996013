package com.selledex.alpha.personal.ui;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.personal.adapter.ContactItemAdapter;
import com.selledex.alpha.personal.bean.ContactBean;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * The phone book of the message tab, opened once READ_CONTACTS is granted: uploads the device's
 * contacts, then lists, page by page, the contacts the server matched, each with a like button.
 */
public class ContactListActivity extends BaseActivity implements OnRefreshLoadMoreListener, ContactItemAdapter.OnLikeClickListener {
    private static final int PAGE_COUNT = 20;

    private SmartRefreshLayout refreshLayout;
    private ContactItemAdapter adapter;
    private int page = 1;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_contact_list;
    }

    @Override
    public void initialize() {
        PAGE_NAME = "phone_book";
        findViewById(R.id.iv_title_back).setOnClickListener(v -> finish());
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.contact_list_refresh);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.contact_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContactItemAdapter(this, new ArrayList<ContactBean>());
        adapter.setOnLikeClickListener(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        uploadContacts();
    }

    /**
     * Sends the device's contacts, then loads the first page whether the upload worked or not.
     */
    private void uploadContacts() {
        List<ContactBean> contacts = readContacts();
        if (contacts.isEmpty()) {
            loadContacts(1);
            return;
        }
        showLD();
        ApiService.getApi().createPhoneBook(JSON.toJSONString(contacts)).enqueue(new BusinessCallback<String>(0) {
            @Override
            public void onSuccess(int requestCode, String data, GMResponse<String> gmResponse) {
            }

            @Override
            public void onError(int requestCode, int errorCode, String reason) {
            }

            @Override
            public void onComplete(int requestCode, Call call) {
                dismissLD();
                loadContacts(1);
            }
        });
    }

    /**
     * One entry per device contact, with all of its numbers.
     */
    private List<ContactBean> readContacts() {
        Map<String, ContactBean> byId = new LinkedHashMap<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String contactId = cursor.getString(0);
                String number = cursor.getString(2);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                ContactBean bean = byId.get(contactId);
                if (bean == null) {
                    bean = new ContactBean();
                    bean.contactId = contactId;
                    bean.name = cursor.getString(1);
                    bean.phoneList = new ArrayList<>();
                    byId.put(contactId, bean);
                }
                bean.phoneList.add(number.replaceAll("[\\p{Punct}\\p{Space}]+", ""));
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return new ArrayList<>(byId.values());
    }

    private void loadContacts(int requestPage) {
        ApiService.getApi().getContacts(requestPage, PAGE_COUNT).enqueue(new BusinessCallback<List<ContactBean>>(0) {
            @Override
            public void onSuccess(int requestCode, List<ContactBean> data, GMResponse<List<ContactBean>> gmResponse) {
                if (requestPage == 1) {
                    adapter.clearData();
                }
                adapter.addData(data);
                page = requestPage;
                refreshLayout.setEnableLoadMore(data != null && data.size() >= PAGE_COUNT);
            }

            @Override
            public void onError(int requestCode, int errorCode, String reason) {
                ToastUtils.show(reason);
            }

            @Override
            public void onComplete(int requestCode, Call call) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadContacts(1);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadContacts(page + 1);
    }

    @Override
    public void onLike(View view, int position) {
        ContactBean bean = adapter.mBeans.get(position);
        ApiService.getApi().likePhoneBookContact(bean.id).enqueue(new BusinessCallback<String>(0) {
            @Override
            public void onSuccess(int requestCode, String data, GMResponse<String> gmResponse) {
                bean.is_like = true;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int requestCode, int errorCode, String reason) {
                ToastUtils.show(reason);
            }
        });
    }
}
