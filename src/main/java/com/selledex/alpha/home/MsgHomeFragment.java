/*
 * Shows the message page as a web view and answers taps on it with a native action sheet. onResume
 * adds a web view fragment for the notice page along with a JavaScript bridge. When the page calls
 * showPostBottom or showRankBottom, the bridge parses the item into the static currentRankBean and
 * passes it to showBottomDialog. The sheet's choice comes back to onSelected, which replies
 * through CommentDialog and getResultText, likes through likeComment, or opens the topic or
 * picture detail, each time reading currentRankBean. Liked comment ids are kept in memory so the
 * like entry can be hidden for them. A title link opens the contact list behind the contacts
 * permission.
 */
package com.selledex.alpha.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.comment.ui.bean.CommentLike;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.CommentDialog;
import com.selledex.alpha.common.webview.HybridFragment;
import com.selledex.alpha.common.webview.JsToNative;
import com.selledex.alpha.home.bean.MsgHomeRankBean;
import com.selledex.alpha.home.fragment.MsgBottomDialog;
import com.selledex.alpha.home.fragment.MsgHomeWebViewFragment;
import com.selledex.alpha.personal.ui.ContactListActivity;
import com.selledex.hybrid.core.ProtocolFilter;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

import retrofit2.Call;

@RuntimePermissions
public class MsgHomeFragment extends BaseFragment implements CommentDialog.DialogFragmentDataCallback, GetJumpWebUrlListener, MsgBottomDialog.OnCallbackListener {

    @Bind(R.id.common_webview_content)
    FrameLayout common_webview_content;

    InnerJsBride jsBridge;
    public MsgHomeWebViewFragment webViewFragment;
    /**
     * Static so that the static InnerJsBride can write it. It holds the item the sheet was last
     * opened for, is shared by every instance of this class, and is read by onSelected,
     * getResultText and likeComment.
     */
    private static MsgHomeRankBean currentRankBean;
    private List<Integer> menuItems;
    /**
     * Comment ids liked during this fragment's life. showBottomDialog leaves out the like entry
     * for any id in this list.
     */
    private List<String> likedCommentIds;

    /**
     * Starts true so the first onResume builds the web view. onResume clears it, and
     * enableWebViewLoad sets it again so that the next onResume builds and adds another one.
     */
    private boolean webViewPending = true;

    public MsgHomeFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public int loadLayoutId() {
        return R.layout.fragment_msg_home;
    }

    @Override
    public void initialize() {
        PAGE_NAME = "message_home";
        EXTRA_PARAM = "";
        // The lists are created here, so showBottomDialog and likeComment depend on initialize
        // having run first.
        menuItems = new ArrayList<>();
        likedCommentIds = new ArrayList<>();

        findViewById(R.id.tv_title_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("page_name", PAGE_NAME);
                StatisticsSDK.onEvent("message_home_click_upload_phone_book", map);
                // The dispatcher opens the contact list at once if the permission is already held,
                // and otherwise asks for it; the answer comes back through
                // onRequestPermissionsResult.
                MsgHomeFragmentPermissionsDispatcher.requestContactsPermission(MsgHomeFragment.this);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request was made on this fragment, so its result arrives here and must be passed on
        // for the dispatcher to finish the flow.
        MsgHomeFragmentPermissionsDispatcher.handlePermissionResult(this, requestCode, grantResults);
    }

    @NeedsPermission(Manifest.permission.READ_CONTACTS)
    public void openContactList() {
        startActivity(new Intent(getContext(), ContactListActivity.class));
    }

    @OnNeverAskAgain(Manifest.permission.READ_CONTACTS)
    void onContactPermissionDenied() {
        // The dispatcher calls this only when the contacts permission was refused and the system
        // will no longer ask again; it shows a fixed toast message.
        ToastUtils.show("\u60a8\u5df2\u7981\u6b62\u83b7\u53d6\u8bfb\u53d6\u8054\u7cfb\u4eba\u6743\u9650\uff0c\u8bf7\u60a8\u53bb\u8bbe\u7f6e\u4e2d\u6253\u5f00\u6b64\u6743\u9650");
    }

    public void enableWebViewLoad() {
        webViewPending = true;
    }

    private void applyHybridData(String hybridData) {
        // Reads page_name and business_id from the page's global data into the tracking fields. A
        // missing key yields null, and if parsing fails before the first assignment, both fields
        // keep their old values.
        try {
            JSONObject jsonObject = JSON.parseObject(hybridData);
            PAGE_NAME = jsonObject.getString("page_name");
            BUSINESS_ID = jsonObject.getString("business_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showBottomDialog(MsgHomeRankBean rankBean) {
        // A non-empty topic_id selects the topic entry; otherwise the rank entry is used. Both
        // menus start with reply and add like only when show_like is set and the comment is not
        // yet in likedCommentIds. Example: an empty topic_id, show_like true and a comment not yet
        // liked give reply, awesome, view rank.
        if (!TextUtils.isEmpty(rankBean.topic_id)) {
            menuItems.clear();
            menuItems.add(R.string.msg_reply);
            if (rankBean.show_like && !likedCommentIds.contains(rankBean.commment_id)) {
                menuItems.add(R.string.msg_awesome);
            }
            menuItems.add(R.string.msg_view_topic);

            MsgBottomDialog msgBottomDialog = new MsgBottomDialog(getContext(), menuItems);
            msgBottomDialog.show();
            msgBottomDialog.setCallbackListener(this);
        } else {
            menuItems.clear();
            menuItems.add(R.string.msg_reply);
            if (rankBean.show_like && !likedCommentIds.contains(rankBean.commment_id)) {
                menuItems.add(R.string.msg_awesome);
            }
            menuItems.add(R.string.msg_view_rank);

            MsgBottomDialog msgBottomDialog = new MsgBottomDialog(getContext(), menuItems);
            msgBottomDialog.show();
            msgBottomDialog.setCallbackListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSelected(Integer id) {
        // Nothing runs, not even the cancel log, until the bridge has stored a bean.
        if (currentRankBean == null) {
            return;
        }
        switch (id) {
            case R.string.msg_awesome:
                likeComment();
                trackButtonClick("like");
                break;
            case R.string.msg_reply:
                // The reply dialog gets the user name and reports back through getResultText,
                // because this fragment is its data callback.
                CommentDialog commentDialog = CommentDialog.newInstance(currentRankBean.user_name);
                commentDialog.show(getFragmentManager(), "CommentDialog");
                commentDialog.setDialogFragmentDataCallback(MsgHomeFragment.this);
                trackButtonClick("reply");
                break;
            case R.string.msg_view_rank:
                trackButtonClick("check_rank");
                openUrl(String.format("alpha://pictorial_detail?pictorial_id=%s", currentRankBean.pictorial_id));
                break;
            case R.string.msg_view_topic:
                trackButtonClick("check_topic");
                openUrl(String.format("alpha://topic_detail?topic_id=%s", currentRankBean.topic_id));
                break;
            case R.string.cancel:
                trackButtonClick("cancel");
                break;
        }
    }

    @Override
    public void getResultText(String result) {
        // A null result sends nothing. Otherwise the reply is posted for the topic, comment and
        // picture of currentRankBean, the item the sheet was opened for; showLD shows the loading
        // indicator and onComplete hides it.
        if (result != null) {
            showLD();
            ApiService.getApi().createReply(currentRankBean.topic_id, currentRankBean.commment_id, result, currentRankBean.pictorial_id).enqueue(new BusinessCallback(0) {
                @Override
                public void onSuccess(int reqId, Object bean, GMResponse respObj) {
                    ToastUtils.show(getResources().getString(R.string.msg_reply_succeed));
                    // The push-permission prompt is offered only when the host is a BaseActivity.
                    if (mActivity instanceof BaseActivity) {
                        ((BaseActivity) mActivity).showOpenPushPermissionDialogForRely(PAGE_NAME);
                    }
                }

                @Override
                public void onError(int reqId, int errorCode, String msg) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.show(msg);
                    }
                }

                @Override
                public void onComplete(int reqId, Call call) {
                    dismissLD();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The web view fragment is added through this fragment's own fragment manager into
        // common_webview_content. commit only schedules the transaction, so the URL, listeners,
        // page name, business id and bridge are all set on the instance before it is attached.
        if (webViewPending) {
            webViewPending = false;
            webViewFragment = new MsgHomeWebViewFragment();
            getFragmentManager().beginTransaction().add(R.id.common_webview_content, webViewFragment).commit();
            webViewFragment.setUrl(ApiService.resolveBaseUrl() + "/alpha/notice");
            webViewFragment.setGlobalDataLoadedListener(new HybridFragment.HybridGlobalDataLoadedListener() {
                @Override
                public void handleHybridGlobalData(String hybridData) {
                    applyHybridData(hybridData);
                }
            });
            webViewFragment.setProtocolFilter(new MsgHomeProtocolFilter());
            webViewFragment.setPageName(PAGE_NAME);
            webViewFragment.setBusinessId(BUSINESS_ID);
            jsBridge = new InnerJsBride(getContext(), webViewFragment);
            webViewFragment.setJsBridge(jsBridge);
            // The bridge hands each parsed bean to showBottomDialog through this method reference.
            jsBridge.setCallbackListener(this::showBottomDialog);
        }
    }

    public void refreshWebView() {
        // Needs onResume to have built webViewFragment first; before that, the field is null.
        webViewFragment.reload();
    }

    private void likeComment() {
        // On success the comment id is added to likedCommentIds, so the next sheet for that
        // comment has no like entry.
        ApiService.getApi().likeComment(1, "" + currentRankBean.commment_id).enqueue(new BusinessCallback(0) {

            @Override
            public void onSuccess(int reqId, Object o, GMResponse respObj) {
                handleLikeResult(reqId, (CommentLike) o, respObj);
            }

            public void handleLikeResult(int reqId, CommentLike o, GMResponse respObj) {
                ToastUtils.show(getResources().getString(R.string.msg_has_awesome));
                likedCommentIds.add(currentRankBean.commment_id);
            }

            @Override
            public void onError(int reqId, int errorCode, String msg) {

            }
        });
    }

    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    public void trackButtonClick(String buttonName) {
        // Every sheet action is logged under one event and told apart by button_name, with
        // popup_name fixed to function_choice and the current PAGE_NAME, which applyHybridData may
        // have replaced.
        Map<String, Object> commentSheetMap = new HashMap<>();
        commentSheetMap.put("page_name", PAGE_NAME);
        commentSheetMap.put("popup_name", "function_choice");
        commentSheetMap.put("button_name", buttonName);
        StatisticsSDK.onEvent("on_click_button", commentSheetMap);
    }

    /**
     * Opens scheme links from the web page as view intents. An empty URL, or one whose activity
     * start throws, falls back to the base filter's handling; otherwise the method returns true
     * after starting the activity.
     */
    class MsgHomeProtocolFilter extends ProtocolFilter {
        @Override
        public boolean openSchemeUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return super.openSchemeUrl(url);
            }
            Uri uri = Uri.parse(url);
            if (uri == null) {
                return true;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                return super.openSchemeUrl(url);
            }

            return true;
        }
    }

    /**
     * Bridge that the page calls through its JavaScript interface. Both entry points post their
     * work to runOnUiThread because these calls arrive off the main thread. Each then parses the
     * JSON into currentRankBean and passes it to the listener if one is set; the bean is stored
     * even when there is no listener.
     */
    public static class InnerJsBride extends JsToNative {
        public InnerJsBride(@NonNull Context context, @NonNull HybridFragment fragment) {
            super(context, fragment);
        }

        private OnCallbackListener callbackListener;

        public void setCallbackListener(OnCallbackListener callbackListener) {
            this.callbackListener = callbackListener;
        }

        public interface OnCallbackListener {
            void onCallBack(MsgHomeRankBean rankBean);
        }

        @JavascriptInterface
        public void showPostBottom(String data) {
            runOnUiThread(() -> handlePostData(data));
        }

        private void handlePostData(String data) {
            currentRankBean = JSON.parseObject(data, MsgHomeRankBean.class);
            if (callbackListener != null) {
                callbackListener.onCallBack(currentRankBean);
            }
        }

        @JavascriptInterface
        public void showRankBottom(String data) {
            runOnUiThread(() -> handleRankData(data));
        }

        private void handleRankData(String data) {
            currentRankBean = JSON.parseObject(data, MsgHomeRankBean.class);
            if (callbackListener != null) {
                callbackListener.onCallBack(currentRankBean);
            }
        }

    }
}
