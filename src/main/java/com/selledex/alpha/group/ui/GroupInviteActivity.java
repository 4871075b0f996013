/*
 * Shows a group's invite page: creator name, member count, description and a quit or disband
 * button, filled from one request for the group id passed in the intent. intentWithNormal stores
 * the id and follow flag, and initialize rejects a missing id and starts the load. The callback
 * stores the result in inviteBean, which each click branch that acts on the group checks first.
 * Whether the user created the group decides which rows and which action are offered. A RESULT_OK
 * from the summary editor, or a retry on the loading view, reloads the same data.
 */
package com.selledex.alpha.group.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.example.library.utils.DisplayUtils;
import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseActivity;
import com.selledex.alpha.common.http.ApiService;
import com.selledex.alpha.common.view.LoadingStatusViewAlpha;
import com.selledex.alpha.group.bean.GroupInviteBean;
import com.selledex.alpha.personal.ui.PersonalCenterActivity;
import com.selledex.networking.response.BusinessCallback;
import com.selledex.networking.response.GMResponse;
import com.selledex.share.Utils;
import com.selledex.share.platform.PlatformUtils;
import com.selledex.statistics.StatisticsSDK;
import com.selledex.utils.LogUtil;
import com.selledex.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GroupInviteActivity extends BaseActivity implements LoadingStatusViewAlpha.LoadingCallback,
        PlatformUtils.OnPlatformShareListener{

    @Bind(R.id.titlebarNormal_tv_title)
    public TextView tvTitle;
    @Bind(R.id.titlebarNormal_iv_close)
    public ImageView imgClose;
    @Bind(R.id.group_scrollview)
    public ScrollView groupScrollview;
    @Bind(R.id.group_invite_tv_creator_name)
    public TextView tvCreatorName; // 组长名
    @Bind(R.id.group_invite_tv_member)
    public TextView tvMember; // 组下面有多少人
    @Bind(R.id.group_invite_summary_content)
    public TextView tvSummary; // 小组介绍
    @Bind(R.id.group_invite_quit)
    public TextView tvQuit; // 解散小组或者退出小组
    @Bind(R.id.loading_status_view)
    public LoadingStatusViewAlpha loadingStatusView;
    @Bind(R.id.group_invite_rl_summary)
    View summaryView;
    @Bind(R.id.group_edit)
    View editPictorial;
    @Bind(R.id.group_invite_rl_name)
    RelativeLayout creatorName;
    @Bind(R.id.group_invite_rl_member)
    RelativeLayout mRlInviteMember;

    /**
     * Group id from the intent. It is sent with every request and statistics event on this page,
     * and a null or empty value closes the screen in initialize.
     */
    private String pictorialId;

    /**
     * Null until the first successful load. Click branches that read it return early while it is
     * null.
     */
    private GroupInviteBean inviteBean;

    /**
     * Whether the user already follows the group, passed in by the caller. It is only read when
     * deciding whether the quit button is shown.
     */
    private boolean isFollow;

    /**
     * Each share outcome shows its own toast and then calls Utils.onShareFinished.
     */
    @Override
    public void onShareComplete(String platform) {
        Toast.makeText(mContext, R.string.dialog_share_success, Toast.LENGTH_SHORT).show();
        Utils.onShareFinished();
    }

    @Override
    public void intentWithNormal(Intent intent) {
        super.intentWithNormal(intent);
        // A missing extra leaves pictorialId null and isFollow false.
        pictorialId = intent.getStringExtra("pictorial_id");
        isFollow = intent.getBooleanExtra("is_follow",false);
    }

    @Override
    public void onCancel() {
        Toast.makeText(mContext, R.string.dialog_share_cancel, Toast.LENGTH_SHORT).show();
        Utils.onShareFinished();
    }

    /**
     * This no-argument onError is the share failure callback. The request callbacks below have
     * their own three-argument onError.
     */
    @Override
    public void onError() {
        Toast.makeText(mContext, R.string.dialog_share_failure, Toast.LENGTH_SHORT).show();
        Utils.onShareFinished();
    }

    @Override
    public void initialize() {
        // TextUtils.isEmpty covers both null and "", so the page closes before any view setup or
        // request when no group id was passed.
        if(TextUtils.isEmpty(pictorialId)){
            finish();
            return;
        }
        imgClose.setImageResource(R.drawable.icon_common_back);
        PAGE_NAME = "group_invite";
        // Sets the inherited page name and business id, which the back-button statistics event
        // later reads.
        BUSINESS_ID = pictorialId;

        // Hidden until the response says whether the user may quit or disband.
        tvQuit.setVisibility(View.GONE);

        loadingStatusView.setCallback(this);

        // The request is only enqueued here, so the loading state set next shows while it runs.
        // Its callback later switches the view to success or failure.
        loadInviteInfo();

        loadingStatusView.loading();

    }

    private void loadInviteInfo(){
        ApiService.getApi().getPictorialInvite(pictorialId).enqueue(new BusinessCallback<GroupInviteBean>(0) {
            @Override
            public void onSuccess(int code, GroupInviteBean groupInviteBean, GMResponse<GroupInviteBean> response) {
                handleInviteInfo(code,groupInviteBean,response);
            }

            @Override
            public void onError(int code, int bizStatus, String message) {
                ToastUtils.show(message);
                loadingStatusView.loadFailed();
                dismissLD();
            }

            // Dismisses the progress dialog first so it closes on every path. A null body counts
            // as a failure and shows the server's message.
            void handleInviteInfo(int code, GroupInviteBean groupInviteBean, GMResponse<GroupInviteBean> response){
                dismissLD();
                if(groupInviteBean == null){
                    loadingStatusView.loadFailed();
                    ToastUtils.show(response.message);
                    return;
                }
                GroupInviteActivity.this.inviteBean = groupInviteBean;
                tvCreatorName.setText(groupInviteBean.creator_name);
                tvMember.setText(groupInviteBean.user_num_str);
                // The description row is hidden for the creator and shown to everyone else.
                summaryView.setVisibility(groupInviteBean.is_creator?View.GONE:View.VISIBLE);
                tvSummary.setText(groupInviteBean.desc);
                tvQuit.setText(groupInviteBean.is_creator?R.string.group_discard:R.string.group_invite_quit_button);
                //只有是创建者或已关注，且该小组不是默认小组的时候，才显示退出按钮
                if(!groupInviteBean.is_creator && !isFollow || groupInviteBean.is_default){
                    tvQuit.setVisibility(View.GONE);
                }else{
                    tvQuit.setVisibility(View.VISIBLE);
                    // The new layout params replace the scroll view's previous ones, keeping only
                    // wrap-content size and a 103dp bottom margin. This leaves room below the
                    // scroll view while the button is visible.
                    RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    lps.bottomMargin = DisplayUtils.dipToPx(GroupInviteActivity.this,103);
                    groupScrollview.setLayoutParams(lps);
                }
                // Only the creator gets the edit entry and the member row.
                editPictorial.setVisibility(groupInviteBean.is_creator?View.VISIBLE:View.GONE);
                creatorName.setVisibility(groupInviteBean.is_creator?View.GONE:View.GONE);
                mRlInviteMember.setVisibility(groupInviteBean.is_creator?View.VISIBLE:View.GONE);
                loadingStatusView.loadSuccess();
            }
        });

    }

    /**
     * Every clickable view on the page ends here and is told apart by its id.
     */
    @OnClick({R.id.group_invite_quit, R.id.titlebarNormal_iv_leftBtn,R.id.group_invite_rl_member,R.id.group_edit,R.id.group_invite_rl_name})
    public void onViewClick(View v){
        switch (v.getId()){
            case R.id.group_invite_quit:
                // Ignored until the invite data has loaded, because the action chosen depends on
                // is_creator.
                if(inviteBean == null)
                    return;
                if(inviteBean.is_creator){ // 解散小组
                    discardGroup();
                }else { // 退出小组
                    quitGroup();
                }
                break;
            case R.id.titlebarNormal_iv_leftBtn:
                // Records the back tap with the group id and page name before closing.
                Map<String,Object> reqMap = new HashMap<>();
                reqMap.put("business_id", pictorialId);
                reqMap.put("page_name",PAGE_NAME);
                StatisticsSDK.onEvent("page_click_return_label", reqMap);
                finish();
                break;
            case R.id.group_edit:{
                if (inviteBean == null){
                    return;
                }
                if(inviteBean.is_creator){
                    Map<String, Object> map = new HashMap<>();
                    map.put("business_id", pictorialId);
                    map.put("page_name", PAGE_NAME);
                    StatisticsSDK.onEvent("group_invite_click_group_intro", map);
                    // Request code 5000 is matched in onActivityResult, which reloads the page
                    // when the editor returns RESULT_OK.
                    startActivityForResult(new Intent(this, GroupSummaryActivity.class).putExtra("pictorial_id", pictorialId), 5000);
                }
            }
                break;
            case R.id.group_invite_rl_member:{
                // The statistics event is sent before the null check, so it is recorded even when
                // tapped before the data arrives.
                Map<String, Object> map = new HashMap<>();
                map.put("business_id", pictorialId);
                map.put("page_name", PAGE_NAME);
                StatisticsSDK.onEvent("group_invite_click_follower_list", map);
                if(inviteBean == null)
                    return;
                // Opens inviteBean.url with whatever app handles it. Any exception, such as no
                // handler or a null url, is only logged, so the tap then does nothing visible.
                try{
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(inviteBean.url)));
                }catch(Exception e){
                    LogUtil.logMessageDefaultTag(e.toString());
                }
            }
                break;
            case R.id.group_invite_rl_name:{
                if (inviteBean == null) {
                    return;
                }
                // Opens the creator's profile using creator_id from the loaded data.
                startActivity(new Intent(this, PersonalCenterActivity.class).putExtra("user_id", inviteBean.creator_id));
            }
                break;
        }
    }

    /**
     * Takes the group offline on the server. Only success has an effect; a failure leaves the page
     * as it was and shows no message.
     */
    private void discardGroup(){
        ApiService.getApi().takePictorialOffline(pictorialId).enqueue(new BusinessCallback(0){
            @Override
            public void onSuccess(int code, Object respObj, GMResponse response) {
                // The caller receives 1574 as the result code. The EventBus pair keyed
                // "discard_pictorial_event" carries the removed group id to any subscriber.
                setResult(1574);

                EventBus.getDefault().post(new Pair<>("discard_pictorial_event",pictorialId));
                finish();
            }

            @Override
            public void onError(int code, int errorCode, String message) {

            }
        });

    }

    /**
     * Logs the quit tap, then cancels the follow. On success it returns RESULT_OK to the caller
     * and closes; on failure it shows a toast and stays open.
     */
    private void quitGroup(){
        Map<String, Object> map = new HashMap<>();
        map.put("business_id", pictorialId);
        map.put("page_name", PAGE_NAME);
        StatisticsSDK.onEvent("group_invite_click_quit_group", map);
        ApiService.getApi().cancelFollow(pictorialId,4).enqueue(new BusinessCallback(0){
            @Override
            public void onSuccess(int code, Object respObj, GMResponse response) {
                ToastUtils.show(R.string.cancel_follow_personal_success);
                setResult(RESULT_OK);
                finish();
                finish();
            }

            @Override
            public void onError(int code, int errorCode, String message) {
                ToastUtils.show(R.string.cancel_follow_personal_failed);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the summary editor's OK result reloads. showLD opens the progress dialog, which
        // handleInviteInfo or onError later dismisses.
        if (resultCode == RESULT_OK && requestCode == 5000) {
            showLD();
            loadInviteInfo();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void clickReLoading() {
        showLD();
        loadInviteInfo();
    }

    @Override
    public int loadLayoutId() {
        return R.layout.activity_group_invite;
    }
}
