/*
 * Drives the screen for adjusting a mixed face model. Three lists let the user pick a lift item, a
 * sub item and a face part, and a seek bar sets the strength. A fragment-scoped lift view model
 * does the work and reports back through LiveData. Each observer either hides the loading
 * indicator, fills an adapter, or starts a zip or download service. A local broadcast receiver
 * passes download and decompress results back to that view model. Cancel and apply write a status
 * code into the activity-scoped view model, and most user actions also send an analytics event.
 */
package com.selledex.alpha.face.view.fragment;

import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.base.service.DownloadService;
import com.selledex.alpha.face.adapter.FaceMixItemAdapter;
import com.selledex.alpha.face.adapter.FaceMixPartItemAdapter;
import com.selledex.alpha.face.adapter.FaceMixSubItemAdapter;
import com.selledex.alpha.face.bean.DownloadTask;
import com.selledex.alpha.face.bean.LiftItem;
import com.selledex.alpha.face.bean.LiftPartItem;
import com.selledex.alpha.face.bean.LiftSubItem;
import com.selledex.alpha.face.bean.ZipTask;
import com.selledex.alpha.face.controller.CenterLinearLayoutManager;
import com.selledex.alpha.face.controller.EventBuilder;
import com.selledex.alpha.face.controller.FaceMixLiftVm;
import com.selledex.alpha.face.controller.FaceMixVm;
import com.selledex.alpha.face.service.ZipService;
import com.selledex.alpha.face.view.FaceMixResultActivity;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FaceMixLiftFragment extends BaseFragment {
    @Bind(R.id.subItemRecyclerView) RecyclerView subRecyclerView;
    @Bind(R.id.liftItemRecyclerView) RecyclerView liftRecyclerView;
    @Bind(R.id.facePartRecyclerView) RecyclerView facePartRecyclerView;
    @Bind(R.id.selectedNameTextView) TextView liftNameTextView;
    @Bind(R.id.progressBar) IndicatorSeekBar seekBar;
    private FaceMixItemAdapter liftAdapter;
    private FaceMixSubItemAdapter subAdapter;
    /**
     * Activity-scoped, so it is shared with the host activity and other fragments; the later
     * ViewModelProviders.of(getActivity()) lookups return this same instance.
     */
    private FaceMixVm faceMixVm;
    /**
     * Fragment-scoped view model that owns the lift state: selections, per-key progress, mix type,
     * and the LiveData observed in initialize.
     */
    private FaceMixLiftVm liftVm;
    private FaceMixPartItemAdapter partAdapter;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Kept as a field so onDestroy can unregister the same instance that initialize registered.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with no action are dropped; every other intent is handed to liftVm
            // unchanged.
            if (TextUtils.isEmpty(intent.getAction())) return;
            liftVm.handleBroadcast(intent);
        }
    };

    @Override
    public void initialize() {
        // Both view models must exist before the observers below are attached, and liftVm.init
        // runs first so it is set up before anything subscribes.
        faceMixVm = ViewModelProviders.of(getActivity()).get(FaceMixVm.class);
        liftVm = ViewModelProviders.of(this).get(FaceMixLiftVm.class);
        liftVm.init();
        liftAdapter = new FaceMixItemAdapter(new ArrayList<>());
        subAdapter = new FaceMixSubItemAdapter(new ArrayList<>());
        partAdapter = new FaceMixPartItemAdapter(new ArrayList<>());
        // The lift row uses the centering layout manager, while the sub row uses a plain
        // horizontal one.
        liftRecyclerView.setLayoutManager(
                new CenterLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        subRecyclerView.setLayoutManager(
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Face parts are shown as a grid four columns wide.
        facePartRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));


        subRecyclerView.setAdapter(subAdapter);
        liftRecyclerView.setAdapter(liftAdapter);
        facePartRecyclerView.setAdapter(partAdapter);


        // Fires when the activity's model file changes, including the value that onFileSaved
        // pushes, and only hides the loading indicator.
        faceMixVm.getObjFileLiveData().observe(this, this::onFileReady);

        liftVm.getFlagLiveData().observe(this, this::onMixResult);
        liftVm.getSavedFileLiveData().observe(this, this::onFileSaved);
        liftVm.getZipTaskLiveData().observe(this, this::startZipService);
        liftVm.getDownloadTasksLiveData().observe(this, this::startDownloads);
        liftVm.getLiftItemsLiveData().observe(this, this::onLiftItemsLoaded);
        liftVm.getSubItemsLiveData().observe(this, this::onSubItemsLoaded);
        liftVm.getPartItemsLiveData().observe(this, this::onPartItemsLoaded);
        // Events built inside liftVm are sent from here, so the view model needs no access to the
        // sender.
        liftVm.getEventLiveData().observe(this, FaceMixLiftFragment::submitEvent);
        liftAdapter.setItemClickListener(this::onLiftItemClick);
        liftVm.getStateLiveData().observe(this, this::onStateChanged);
        subAdapter.setItemClickListener(this::onSubItemClick);
        partAdapter.setItemClickListener(this::onPartItemClick);

        // Only the end of a drag is acted on: no work runs while the thumb is moving.
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // The loading indicator is shown before applyProgress, and one of the observers
                // that call dismissLD hides it again.
                showLD();
                liftVm.applyProgress(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        // Starts at 50, which is also the fallback that selectLiftItem and selectSubItem use for
        // keys with no stored progress.
        seekBar.setProgress(50);
        // Listens for only the download-end and decompress-complete actions; the receiver is
        // registered for the fragment's whole life until onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("download_end_action");
        filter.addAction("decompress_complete_action");
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.registerReceiver(receiver, filter);
    }

    private void onFileReady(File obj) {
        dismissLD();
    }

    /**
     * On failure a toast is shown and the sub list and seek bar keep their visibility. On success
     * both are made visible. partAdapter gets the outcome in both cases.
     */
    private void onMixResult(Boolean r) {
        dismissLD();
        if (!r) {
            Toast.makeText(getContext(), getString(R.string.mix_fail), Toast.LENGTH_LONG).show();
        } else {
            subRecyclerView.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
        }
        partAdapter.applyResult(r);
    }

    /**
     * Hands the saved file to the activity-scoped model; that value then also reaches onFileReady
     * through the observer set in initialize.
     */
    private void onFileSaved(File file) {
        dismissLD();
        ViewModelProviders.of(getActivity()).get(FaceMixVm.class).getObjFileLiveData().setValue(file);
    }

    /**
     * A null task is ignored. Otherwise the source path, target path and operation are passed to
     * ZipService as extras.
     */
    private void startZipService(ZipTask task) {
        if (task == null) return;
        Intent intent = new Intent(getActivity(), ZipService.class);
        intent.putExtra("src_file_extra", task.getSourceFilePath());
        intent.putExtra("dst_file_extra", task.getTargetFilePath());
        intent.putExtra("operation_extra", task.getOperation());
        getActivity().startService(intent);
    }


    /**
     * Starts one DownloadService per list element. Each element is cast to DownloadTask and
     * carries a URL, a save path and a flag telling the service whether to broadcast.
     */
    private void startDownloads(List list) {
        if (list == null) return;
        for (Object o : list) {
            DownloadTask task = (DownloadTask) o;
            Intent intent = new Intent(getActivity(), DownloadService.class);
            intent.putExtra("target_url", task.getTargetUrl());
            intent.putExtra("broadcast", task.isBroadcast());
            intent.putExtra("save_path", task.getPath());
            getActivity().startService(intent);
        }
    }

    /**
     * Expects at least one item. The list is scrolled back to the start and the first item is
     * selected, which also resets the seek bar and sends the tab-click event.
     */
    private void onLiftItemsLoaded(List<LiftItem> items) {
        liftAdapter.setItems(items);
        liftAdapter.notifyDataSetChanged();
        liftRecyclerView.smoothScrollToPosition(0);
        selectLiftItem(items.get(0));
    }

    /**
     * Each new sub list resets the highlighted entry to index 0 and scrolls back to the start.
     */
    private void onSubItemsLoaded(List<LiftSubItem> items) {
        subAdapter.setItems(items);
        subAdapter.setSelectedPosition(0);
        subAdapter.notifyDataSetChanged();
        subRecyclerView.smoothScrollToPosition(0);
    }

    private void onPartItemsLoaded(List<LiftPartItem> items) {
        partAdapter.setItems(items);
    }

    private static void submitEvent(EventBuilder b) {
        b.send();
    }

    private void onLiftItemClick(int pos, View v, LiftItem item) {
        liftRecyclerView.smoothScrollToPosition(pos);
        selectLiftItem(item);
    }

    /**
     * The Boolean value is ignored; any state change only hides the loading indicator.
     */
    private void onStateChanged(Boolean e) {
        dismissLD();
    }

    /**
     * A mix type of 1 reports the page as avatar_typedream and any other value as avatar_typestar.
     * The tab name is read from liftVm's current lift selection.
     */
    private void onSubItemClick(int pos, View v, LiftSubItem item) {
        subRecyclerView.smoothScrollToPosition(pos);
        selectSubItem(item);
        new EventBuilder()
                .setEventName("avatar_typestardream_click_belong_dsecond")
                .putParam("page_name", liftVm.getMixType() == 1 ?
                        "avatar_typedream" :
                        "avatar_typestar")
                .putParam("downtab_name", liftVm.getSelectedLiftItem().title)
                .putParam("belong_one", "")
                .putParam("belong_second", item.title)
                .putParam("star_id", liftVm.getStarId())
                .send();
    }

    /**
     * Shows the loading indicator before asking liftVm to select the part. The event records the
     * part's model_id under belong_one.
     */
    private void onPartItemClick(int pos, View v, LiftPartItem item) {
        showLD();
        liftVm.selectPartItem(item);
        new EventBuilder()
                .setEventName("avatar_typestardream_click_belong_downtab")
                .putParam("page_name", liftVm.getMixType() == 1 ?
                        "avatar_typedream" :
                        "avatar_typestar")
                .putParam("downtab_name", liftVm.getSelectedLiftItem().title)
                .putParam("belong_one", item.model_id)
                .putParam("star_id", liftVm.getStarId())
                .send();
    }

    /**
     * The seek bar shows the progress stored under the item's gmKey, or 50 when none is stored.
     * For example, a stored 80 shows 80 and an unseen key shows 50. The bar is set before liftVm
     * is told about the new selection.
     */
    private void selectLiftItem(LiftItem liftItem) {
        seekBar.setProgress(liftVm.getProgressMap().get(liftItem.gmKey) == null ? 50 : liftVm.getProgressMap().get(liftItem.gmKey));
        liftNameTextView.setText(liftItem.title);
        liftVm.selectLiftItem(liftItem);
        new EventBuilder()
                .setEventName("avatar_typestardream_click_downtab")
                .putParam("page_name", liftVm.getMixType() == 1 ?
                        "avatar_typedream" :
                        "avatar_typestar")
                .putParam("downtab_name", liftItem.title)
                .send();
    }

    /**
     * Uses the same progress lookup as selectLiftItem but keyed on the sub item's gmKey, and it
     * sends no event.
     */
    private void selectSubItem(LiftSubItem subItem) {
        seekBar.setProgress(liftVm.getProgressMap().get(subItem.gmKey) == null ? 50 : liftVm.getProgressMap().get(subItem.gmKey));
        liftVm.selectSubItem(subItem);
    }

    @Override
    public int loadLayoutId() {
        return R.layout.fragment_face_mix_lift;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in initialize.
        localBroadcastManager.unregisterReceiver(receiver);
    }

    /**
     * A confirmation dialog: the negative button keeps the session and only logs play_continue,
     * while the positive button cancels the lift.
     */
    @OnClick(R.id.cancelButton)
    public void onCancelClicked() {
        new AlertDialog.Builder(getContext())
                .setMessage(getString(R.string.mix_lift_cancel))
                .setNegativeButton(getString(R.string.mix_lift_cancel_no), this::onCancelDeclined)
                .setPositiveButton(getString(R.string.scan_confirm), this::onCancelConfirmed)
                .show();
    }

    private void onCancelDeclined(DialogInterface dialog, int which) {
        new EventBuilder()
                .setEventName("avatar_typestardream_click_close")
                .putParam("page_name", liftVm.getMixType() == 1 ?
                        "avatar_typedream" :
                        "avatar_typestar")
                .putParam("type", "play_continue")
                .send();
    }

    /**
     * Shows loading, cancels the lift in liftVm, and sets the activity model's status to 2, which
     * differs from the 1 that onApplyClicked sets.
     */
    private void onCancelConfirmed(DialogInterface dialog, int which) {
        showLD();
        liftVm.cancelLift();
        ViewModelProviders.of(getActivity()).get(FaceMixVm.class).getStatusLiveData()
                .setValue(2);
        new EventBuilder()
                .setEventName("avatar_typestardream_click_close")
                .putParam("page_name", liftVm.getMixType() == 1 ?
                        "avatar_typedream" :
                        "avatar_typestar")
                .putParam("type", "sure")
                .send();
    }

    /**
     * Applies the lift before opening the result screen. The result activity gets the same page
     * name that the events use, and status 1 is set in the activity model.
     */
    @OnClick(R.id.applyButton)
    public void onApplyClicked() {
        liftVm.applyLift();
        Intent intent = new Intent(getActivity(), FaceMixResultActivity.class);
        intent.putExtra("page_from_extra", liftVm.getMixType() == 1 ?
                "avatar_typedream" : "avatar_typestar");
        startActivity(intent);
        ViewModelProviders.of(getActivity()).get(FaceMixVm.class).getStatusLiveData()
                .setValue(1);
        new EventBuilder()
                .setEventName("avatar_typestardream_click_save")
                .putParam("page_name", liftVm.getMixType() == 1 ?
                        "avatar_typedream" :
                        "avatar_typestar")
                .putParam("degree", liftVm.getDegree())
                .send();
    }
}
