/*
 * Hosts hybrid web pages and connects them to native features: it supplies the bridge name,
 * scheme, cookies and device parameters the base hybrid fragment asks for, and builds a JsToNative
 * bridge that reports back through this class. Results of contact picking and image picking come
 * back through onActivityResult, are turned into JSON and pushed into the page by loading a
 * javascript: URL. A full-screen status view over the web view shows load failures and triggers a
 * reload. The loading dialog is created in onCreate, before any upload can call showLoading.
 */
package com.selledex.alpha.common.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selledex.alpha.R;
import com.selledex.alpha.base.manager.AutoUiRecoveryHelper;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.http.CookieInterceptorImpl;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.utils.CityUtil;
import com.selledex.base.GMApplication;
import com.selledex.hybrid.core.GMHybridFragment;
import com.selledex.hybrid.core.IWhiteList;
import com.selledex.hybrid.core.JsBridge;
import com.selledex.networking.core.RestClient;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.networking.util.RetrofitUtil;
import com.selledex.uikit.view.DialogLoad;
import com.selledex.utils.AppInfoUtil;
import com.selledex.utils.DeviceUtils;
import com.selledex.utils.LocationServiceutils;
import com.selledex.utils.ToastUtils;

import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;

public class HybridFragment extends GMHybridFragment implements JsToNative.ExtraControlListener, JsToNative.GlobalDataLoadedListener {

    /**
     * Chooses which upload endpoint uploadImage calls and which response fields handleUploadResult
     * reads.
     */
    private boolean privateMode;
    /**
     * Keys under which contact and upload results are wrapped in the JSON sent to the page.
     */
    private String contactKey, uploadKey;
    public DialogLoad loadingDialog = null;
    private HybridGlobalDataLoadedListener globalDataListener;
    private LoadingStatusViewAlpha loadingStatusView;
    private AutoUiRecoveryHelper uiRecoveryHelper;

    public interface HybridExtraControl {
    }

    public interface HybridGlobalDataLoadedListener {
        void handleHybridGlobalData(String data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new DialogLoad(getActivity());
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view must already contain the webViewOverlay container, because the status view
        // is added to it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        loadingStatusView = new LoadingStatusViewAlpha(getContext());
        loadingStatusView.setFailedIvRes(R.drawable.icon_loading_failure_alpha);
        loadingStatusView.setFailedBtnText(R.string.loading_again_alpha);
        loadingStatusView.setFailedBtnVisibility(true);
        loadingStatusView.setCallback(this::retryLoad);
        LinearLayout layout = view.findViewById(R.id.webViewOverlay);
        // Both -1 values are MATCH_PARENT, so the status view covers the whole overlay.
        layout.addView(loadingStatusView, new LinearLayout.LayoutParams(-1, -1));
        return view;
    }

    private void retryLoad() {
        reload();
    }


    @Override
    public String getScheme() {
        return "alpha";
    }

    @Override
    public String getHostName() {
        return " Selledex/2.6.1";
    }

    @Override
    public String getBridgeName() {
        return "gmclient";
    }

    @Override
    public OnLoadCookiesListener getCookieListener() {
        // Gives the web view the cookies held by the REST client, plus a token cookie built for
        // the API base URL, so page requests carry the same session as native calls.
        return new OnLoadCookiesListener() {
            @Override
            public List<HttpCookie> getCookies() {
                List<HttpCookie> cookieList = RestClient.getInstance().getCookies2();
                cookieList.add(CookieInterceptorImpl.buildTokenCookie(URI.create(ApiService.resolveBaseUrl())));
                return cookieList;
            }
        };
    }


    @Override
    public ConcurrentHashMap<String, String> getParams() {
        // Each entry is one query parameter describing the app, device and location, for example
        // screen becomes "1080x1920" for a 1080 by 1920 display.
        ConcurrentHashMap<String, String> param = new ConcurrentHashMap<>();
        //APP名
        param.put("app_name", AppInfoUtil.getPackageName());
        //版本号
        param.put("version", AppInfoUtil.getVersionName());
        //平台：ios 或 andriod
        param.put("platform", "android");
        //手机唯一ID
        param.put("device_id", DeviceUtils.deviceId);
        //手机系统
        param.put("os_version", DeviceUtils.osVersion);
        param.put("model", DeviceUtils.model);
        //屏幕分辨率
        param.put("screen", DeviceUtils.getScreenWidth() + "x" + DeviceUtils.getScreenHeight());
        //纬度
        param.put("lat", String.valueOf(LocationServiceutils.getInstance().latitude));
        //经度
        param.put("lng", String.valueOf(LocationServiceutils.getInstance().longitude));
        //渠道
        param.put("channel", GMApplication.channel);
        //定位城市id
        param.put("current_city_id", CityUtil.getCurrentCityId());
        //设备品牌
        param.put("manufacturer", Build.MANUFACTURER);
        return param;
    }

    @Override
    public JsBridge createJsBridge() {
        // This fragment listens for both global data and extra control events from the bridge.
        return new JsToNative(getActivity(), this).setGlobalDataLoadedListener(this).setExtraControlListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored; only RESULT_OK results are handled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 3 carries a picked contact URI.
                case 3:
                    String[] contact = queryContact(data.getData());
                    sendContactToJs(contact);
                    break;
                // Request code 2 carries picked image paths, and only the first path is uploaded.
                case 2:
                    List<String> pics = data.getStringArrayListExtra("pic_path");
                    if (pics == null || pics.size() == 0) {
                        ToastUtils.show(R.string.choose_picture_err);
                        return;
                    }
                    uploadImage(pics.get(0));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns {name, phone}: name comes from the picked row, and the phone number is looked up by
     * contact id in the phone table. An entry that cannot be read stays null. Exceptions are
     * caught and logged, so a partly filled array may be returned. Both cursors are closed in the
     * finally block.
     */
    private String[] queryContact(Uri uri) {
        Cursor cursor = null;
        Cursor phoneCursor = null;
        String[] result = new String[2];
        try {
            ContentResolver contentResolver = getContext().getContentResolver();
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                //姓名
                result[0] = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                //号码
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
                if (phoneCursor != null) {
                    // HAS_PHONE_NUMBER is read from the first cursor; any value other than "1"
                    // stores an empty phone string rather than null.
                    String phoneNum = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
                    if (phoneNum.equals("1")) {
                        phoneCursor.moveToFirst();
                        result[1] = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    } else {
                        result[1] = "";
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (phoneCursor != null) {
                phoneCursor.close();
            }
        }
        return result;
    }

    /**
     * The dialog opens before the request starts and is hidden in onComplete, whether the upload
     * worked or failed.
     */
    private void uploadImage(String imgPath) {
        showLoading();
        // privateMode chooses between the private and the public upload endpoint; both send the
        // file as a part named "file" with type "image".
        Call<GMResponse<JSONObject>> call = privateMode ? ApiService.getApi().uploadPrivateFile("image", RetrofitUtil.createFilePart("file", imgPath)) : ApiService.getApi().uploadFile("image", RetrofitUtil.createFilePart("file", imgPath));
        call.enqueue(new BusinessCallback<JSONObject>(0) {
            @Override
            public void onSuccess(int tag, JSONObject data, GMResponse response) {
                handleUploadResult(data);
            }

            @Override
            public void onError(int tag, int code, String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onComplete(int tag, Call call) {
                super.onComplete(tag, call);
                hideLoading();
            }
        });
    }

    private void handleUploadResult(JSONObject data) {
        // In public mode private_url stays empty and public_url takes the value of file_url.
        String finalUrl = "", privateUrl = "";
        if (privateMode) {
            privateUrl = data.getString("private_url");
            finalUrl = data.getString("public_url");
        } else {
            finalUrl = data.getString("file_url");
        }
        JSONObject rootJson = new JSONObject();
        JSONObject json = new JSONObject();
        json.put("private_url", privateUrl);
        json.put("public_url", finalUrl);
        rootJson.put(uploadKey, json);
        // The result goes to the page by running gm.util.setPageData with the JSON, wrapped under
        // uploadKey.
        getWebView().loadUrl("javascript:gm.util.setPageData(JSON.stringify(" + rootJson.toJSONString() + "))");
    }

    private void sendContactToJs(String[] contact) {
        if (contact == null || contact.length == 0) return;
        // A missing name or number shows a toast and sends nothing, but an empty-string number
        // passes through.
        if (contact[0] == null || contact[1] == null) {
            ToastUtils.show(R.string.choose_contact_empty, Toast.LENGTH_LONG);
            return;
        }
        JSONObject rootJson = new JSONObject();
        JSONObject json = new JSONObject();
        String name = contact[0];
        // Removes punctuation and whitespace from the number, so "138-1234 5678" becomes
        // "13812345678".
        String phone = contact[1].replaceAll("[\\p{Punct}\\p{Space}]+", "");
        json.put("name", name);
        json.put("phone", phone);
        rootJson.put(contactKey, json);
        getWebView().loadUrl("javascript:gm.util.setContactPerson(JSON.stringify(" + rootJson.toJSONString() + "))");
    }

    /**
     * Exceptions from showing the dialog are caught and logged, so they do not crash the fragment.
     */
    protected void showLoading() {
        try {
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void hideLoading() {
        try {
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IWhiteList createWhiteList() {
        return new IWhiteList() {
            @Override
            public boolean isAllowed(String url) {
                return true;
            }
        };
    }

    @Override
    public void loadUrlIfAllowed(String data) {
        if (globalDataListener != null) {
            globalDataListener.handleHybridGlobalData(data);
        }
    }

    public void setGlobalDataLoadedListener(HybridGlobalDataLoadedListener listener) {
        this.globalDataListener = listener;
    }

    @Override
    public void onPageStarted2(WebView view, String url, Bitmap favicon) {
        super.onPageStarted2(view, url, favicon);
        // Each new page load hides any failure view left from an earlier attempt.
        loadingStatusView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageFinished2(WebView view, String url) {
        super.onPageFinished2(view, url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public void onReceivedRequestError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedRequestError(view, request, error);
        // On API M and above, only this request-based callback reports failures; onReceivedError2
        // covers older versions, so each error is shown once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Failed subresources such as images or scripts do not replace the page with the failure
        // view.
        if (!request.isForMainFrame()) {
            return;
        }
        loadingStatusView.loadFailed();
    }

    @Override
    public void onReceivedError2(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError2(view, errorCode, description, failingUrl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        }
        loadingStatusView.loadFailed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The helper is fetched once and kept; register runs on every start and unregister only in
        // onDestroy.
        if (uiRecoveryHelper == null) {
            uiRecoveryHelper = AutoUiRecoveryHelper.getInstance(getActivity().getApplication());
        }
        uiRecoveryHelper.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uiRecoveryHelper != null) {
            uiRecoveryHelper.unregister(this);
        }
    }
}
