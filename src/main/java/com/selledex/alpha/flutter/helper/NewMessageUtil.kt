/*
 * Drives the action menu for a message item: it builds a bottom dialog of reply, like and view
 * choices from an argument map, then routes the picked entry to a reply input dialog, a like
 * request or a deep link. The same argument map flows through every step and supplies keys such as
 * "topic_id", "commment_id", "user_name", "page_name", "show_like" and the optional
 * "pictorial_id". The mHasAwesome list is shared state: the menu reads it to hide the like entry,
 * and a successful like appends to it. Each handled choice also sends a click event to the
 * statistics SDK.
 */
package com.selledex.alpha.flutter.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v4.app.FragmentManager
import android.text.TextUtils

import com.selledex.alpha.R
import com.selledex.alpha.comment.ui.bean.CommentLike
import com.selledex.alpha.comment.ui.bean.ReplyBean
import com.selledex.alpha.common.http.Api
import com.selledex.alpha.common.http.ApiService
import com.selledex.alpha.common.view.CommentDialog
import com.selledex.alpha.constant.Constants
import com.selledex.alpha.home.fragment.MsgBottomDialog
import com.selledex.alpha.personal.ui.BindPhoneActivity
import com.selledex.alpha.personal.utils.LoginUtil
import com.selledex.alpha.view.dialog.IDialogListener
import com.selledex.cache.core.CacheManager
import com.selledex.networking.response.BusinessCallback
import com.selledex.networking.response.GMResponse
import com.selledex.statistics.StatisticsSDK
import com.selledex.uikit.view.DialogLoad
import com.selledex.utils.ToastUtils

import retrofit2.Call

/**
 * mHasAwesome holds a reference to the list object passed in, so ids added here also appear in the
 * caller's list unless either side reassigns it.
 */
class NewMessageUtil(
        val context: Activity,
        private val fragmentManager: FragmentManager,
        /**
         * ids of comments the user has already liked
         */
        var mHasAwesome: ArrayList<String>
) {
    /**
     * Created on first use by showLoading or hideLoading and tied to the activity context.
     */
    private val mDialogLoad: DialogLoad by lazy { DialogLoad(context) }
    /**
     * Holds string resource ids in display order. The same instance is cleared and refilled on
     * each showBottomMenu call and is handed to each new dialog.
     */
    private val mBottomTitles: ArrayList<Int> by lazy { ArrayList<Int>() }

    /**
     * Casts "topic_id" to String and "show_like" to Boolean with no null checks, so both keys must
     * be present with those types or a cast exception is thrown. For example, topic_id "12",
     * show_like true and a comment not yet liked give the entries reply, awesome and view topic.
     * An empty topic id swaps the last entry for view rank.
     */
    fun showBottomMenu(arguements: HashMap<String, Any?>) {
        val topicId = arguements["topic_id"] as String
        if (!TextUtils.isEmpty(topicId)) {
            mBottomTitles.clear()
            mBottomTitles.add(R.string.msg_reply)
            val showLike = arguements["show_like"] as Boolean
            // contains compares the raw map value with the stored Strings, so the like entry is
            // hidden only when the ids match as equal strings.
            if (showLike && !mHasAwesome.contains(arguements["commment_id"])) {
                mBottomTitles.add(R.string.msg_awesome)
            }
            mBottomTitles.add(R.string.msg_view_topic)
            val dialog = MsgBottomDialog(context, mBottomTitles)
            dialog.show()
            // The listener is attached after show() and receives the resource id of the tapped
            // entry.
            dialog.setCallbackListener(object : MsgBottomDialog.OnCallbackListener {
                override fun onSelected(integer: Int?) {
                    onMenuItemClicked(arguements, integer)
                }

            })
        } else {
            mBottomTitles.clear()
            mBottomTitles.add(R.string.msg_reply)
            val showLike = arguements["show_like"] as Boolean
            if (showLike && !mHasAwesome.contains(arguements["commment_id"])) {
                mBottomTitles.add(R.string.msg_awesome)
            }
            mBottomTitles.add(R.string.msg_view_rank)
            val dialog = MsgBottomDialog(context, mBottomTitles)
            dialog.show()
            dialog.setCallbackListener(object : MsgBottomDialog.OnCallbackListener {
                override fun onSelected(integer: Int?) {
                    onMenuItemClicked(arguements, integer)
                }

            })
        }
    }

    /**
     * Dispatches on the resource id chosen in the menu, and any id that does not match a branch
     * does nothing. Every handled branch reads "page_name" as a String for tracking.
     */
    fun onMenuItemClicked(arguements: HashMap<String, Any?>, integer: Int?) {
        when (integer) {
            R.string.msg_reply -> {
                val dialog = CommentDialog.newInstance(arguements["user_name"] as String)
                dialog.show(fragmentManager, "CommentDialog")
                dialog.setDialogFragmentDataCallback(object : CommentDialog.DialogFragmentDataCallback {
                    override fun getResultText(s: String?) {
                        submitReply(arguements, s)
                    }
                })
                // Tracking fires as soon as the input dialog opens, before any text is submitted.
                trackClick(arguements["page_name"] as String, "reply")
            }
            R.string.msg_awesome -> {
                likeComment(arguements)
                trackClick(arguements["page_name"] as String, "like")

            }
            R.string.msg_view_topic -> {
                trackClick(arguements["page_name"] as String, "check_topic")
                openUrl("alpha://topic_detail?topic_id=" + arguements["topic_id"])
            }
            R.string.cancel -> {
                trackClick(arguements["page_name"] as String, "cancel")
                //取消

            }
        }
    }

    /**
     * If no activity can handle the URI, startActivity throws ActivityNotFoundException, and
     * nothing here catches it.
     */
    fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(intent)
    }

    /**
     * On success, shows a toast and records the comment id in mHasAwesome, so the next menu leaves
     * out the like entry. Errors leave the list unchanged.
     */
    private fun likeComment(arguments: HashMap<String, Any?>) {
        val api: Api = ApiService.getApi()
        api.likeComment(1,
                arguments["commment_id"] as String)
                .enqueue(object : BusinessCallback<CommentLike>(0) {

                    override fun onSuccess(i: Int, like: CommentLike?, response: GMResponse<CommentLike>?) {
                        ToastUtils.show(context.resources.getString(R.string.msg_has_awesome))
                        mHasAwesome.add(arguments["commment_id"] as String)
                    }

                    override fun onError(i: Int, p1: Int, s: String?) {
                    }
                })
    }

    /**
     * Logs "on_click_button" with popup_name "function_choice" to tag clicks made in the bottom
     * menu.
     */
    fun trackClick(pageName: String, buttonName: String) {
        val map = HashMap<String, Any>()
        map.put("page_name", pageName)
        map.put("popup_name", "function_choice")
        map.put("button_name", buttonName)
        StatisticsSDK.onEvent("on_click_button", map)
    }

    /**
     * A null text does nothing. When the cached flag is true or missing (the default is true), the
     * bind-phone dialog is shown and logged as "popup_view" instead of sending anything. Otherwise
     * a loading dialog covers the request, and both callbacks dismiss it.
     */
    fun submitReply(arguements: HashMap<String, Any?>, s: String?) {
        if (s != null) {
            // a phone number has to be bound before a reply can be sent
            if (CacheManager.getCache(Constants.CACHE_NAME).getBoolean("user_bind_mobile", true)) {
                LoginUtil.getInstance().showBindPhoneDialog(context, object : IDialogListener {
                    override fun onPrimaryClick() {
                        trackButtonClick(arguements, "close")
                    }

                    override fun onSecondaryClick() {
                        trackButtonClick(arguements, "to_bind")
                        context.startActivity(Intent(context, BindPhoneActivity::class.java))
                    }
                })
                val map = HashMap<String, Any>()
                map.put("page_name", arguements["page_name"] as String)
                map.put("popup_name", "bind_phone")
                StatisticsSDK.onEvent("popup_view", map)
            } else {
                showLoading()
                val call: Call<GMResponse<ReplyBean.CommentsBean>>
                // Passes null when there is no pictorial id, and otherwise casts it to String.
                if (arguements["pictorial_id"] == null) {
                    call = ApiService.getApi().createReply(arguements["topic_id"] as String,
                            arguements["commment_id"] as String,
                            s, null)
                } else {
                    call = ApiService.getApi().createReply(arguements["topic_id"] as String,
                            arguements["commment_id"] as String,
                            s, arguements["pictorial_id"] as String)
                }


                call.enqueue(object : BusinessCallback<ReplyBean.CommentsBean>(0) {
                    override fun onSuccess(i: Int, bean: ReplyBean.CommentsBean?, response: GMResponse<ReplyBean.CommentsBean>?) {
                        ToastUtils.show(context.resources.getString(R.string.msg_reply_succeed))
                        hideLoading()
                        refreshList()
                    }

                    // Shows the server's message only when it is non-empty, so empty errors fail
                    // silently.
                    override fun onError(i: Int, p1: Int, s: String?) {
                        hideLoading()
                        if (!TextUtils.isEmpty(s)) {
                            ToastUtils.show(s)
                        }
                    }
                })
            }
        }
    }

    /**
     * Exceptions from showing the dialog are printed rather than thrown, so a failed show does not
     * stop the request.
     */
    protected fun showLoading() {
        try {
            mDialogLoad.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Cancels only while the dialog is showing, so calling this twice or before any show is
     * harmless.
     */
    protected fun hideLoading() {
        try {
            if (mDialogLoad.isShowing) {
                mDialogLoad.cancel()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    private fun refreshList() {
    }

    /**
     * Unlike trackClick, this leaves out popup_name; it tags the buttons of the bind-phone dialog.
     */
    private fun trackButtonClick(arguments: HashMap<String, Any?>, buttonName: String) {
        val map = HashMap<String, Any>()
        map.put("page_name", arguments["page_name"] as String)
        map.put("button_name", buttonName)
        StatisticsSDK.onEvent("on_click_button", map)
    }
}
