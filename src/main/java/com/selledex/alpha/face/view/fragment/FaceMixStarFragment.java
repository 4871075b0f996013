/*
 * Shows a grid of star faces for face mixing and relays actions and results between the screen,
 * the activity-scoped FaceMixVm and two services. initialize must run first: it creates the
 * fragment-scoped FaceMixStarVm, builds a four-column grid, observes each LiveData and registers a
 * local receiver whose events go back to the view model. Tasks the view model emits become service
 * intents, while ready files, flags and status codes are passed up to FaceMixVm. A loading
 * indicator is shown on some taps and cleared when a later LiveData callback arrives.
 */
package com.selledex.alpha.face.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.selledex.alpha.R;
import com.selledex.alpha.base.BaseFragment;
import com.selledex.alpha.base.service.DownloadService;
import com.selledex.alpha.face.adapter.StarFaceAdapter;
import com.selledex.alpha.face.bean.DownloadTask;
import com.selledex.alpha.face.bean.StarFace;
import com.selledex.alpha.face.bean.ZipTask;
import com.selledex.alpha.face.controller.EventBuilder;
import com.selledex.alpha.face.controller.FaceMixStarVm;
import com.selledex.alpha.face.controller.FaceMixVm;
import com.selledex.alpha.face.service.ZipService;
import com.selledex.alpha.home.postbbs.PostBbsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FaceMixStarFragment extends BaseFragment {

    @Bind(R.id.gender1)
    RadioButton genderButton1;
    @Bind(R.id.gender2)
    RadioButton genderButton2;
    @Bind(R.id.genderGroup)
    RadioGroup genderGroup;
    @Bind(R.id.modelTitleTextView)
    TextView titleTextView;
    @Bind(R.id.starRecyclerView)
    RecyclerView starRecyclerView;

    /**
     * Scoped to this fragment, so it is a separate instance from the FaceMixVm obtained from the
     * activity.
     */
    private FaceMixStarVm viewModel;
    private StarFaceAdapter adapter;
    private LocalBroadcastManager broadcastManager;

    /**
     * Hands download and decompress broadcasts to the view model; registered in initialize and
     * removed in onDestroy.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            viewModel.handleBroadcast(intent);
        }
    };

    @Override
    public int loadLayoutId() {
        return R.layout.fragment_face_mix_star;
    }

    @Override
    public void initialize() {
        // The receiver and every observer below call viewModel, so it must be assigned before any
        // of them can fire.
        viewModel = ViewModelProviders.of(this).get(FaceMixStarVm.class);
        viewModel.init();

        adapter = new StarFaceAdapter(new ArrayList<>());
        starRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        starRecyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this::onStarItemClicked);

        // Stays hidden until onStarsLoaded shows it, and is hidden again each time the fragment is
        // shown, so the toggle only appears once a list has arrived.
        genderGroup.setVisibility(View.INVISIBLE);
        genderGroup.setOnCheckedChangeListener(this::onGenderChecked);

        viewModel.getStarListLive().observe(this, this::onStarsLoaded);
        viewModel.getMixTypeLive().observe(this, this::updateTitle);
        viewModel.getPendingFaceLive().observe(this, this::showUnlockDialog);
        viewModel.getUploadSuccessLive().observe(this, this::notifyGenderChanged);
        viewModel.getZipTaskLive().observe(this, this::startZipTask);
        viewModel.getDownloadTasksLive().observe(this, this::startDownloads);
        viewModel.getGenderLive().observe(this, this::updateGenderButtons);
        viewModel.getLoadingLive().observe(this, this::setLoading);
        viewModel.getModelFileLive().observe(this, this::onFileReady);
        viewModel.getChargeEventLive().observe(this, FaceMixStarFragment::sendEvent);

        // Only these two actions reach the receiver, and handleBroadcast deals with both.
        IntentFilter filter = new IntentFilter();
        filter.addAction("download_end_action");
        filter.addAction("decompress_complete_action");
        broadcastManager = LocalBroadcastManager.getInstance(getContext());
        broadcastManager.registerReceiver(receiver, filter);
    }

    private void onStarItemClicked(int position, View view, StarFace face) {
        // A face with id "+" is the create-topic card rather than a star, and tapping it opens
        // PostBbsActivity with type "2".
        if (face.id.equals("+")) {
            startActivity(new Intent(getActivity(), PostBbsActivity.class).putExtra("type", "2"));
            new EventBuilder().setEventName("avatar_typestardream_click_btn_createtopic").putParam("page_name", mixPageName()).send();
        } else {
            // Locked stars go to tryFitStar instead of being selected. The loading indicator shown
            // here stays until a LiveData callback dismisses it.
            if (face.is_lock) {
                showLD();
                viewModel.tryFitStar(face);
                new EventBuilder().setEventName("avatar_typestardream_click_star_card").putParam("page_name", mixPageName()).putParam("star_id", face.id)
                        .putParam("type", "lock").send();
            } else {
                // For an unlocked card, the result depends on the child view tapped: the head
                // image selects the face, and the lift layer sets a status on the activity's
                // FaceMixVm.
                if (view.getId() == R.id.headImageView) {
                    viewModel.selectStarFace(face);
                    new EventBuilder().setEventName("avatar_typestardream_click_star_card").putParam("page_name", mixPageName()).putParam("star_id", face.id)
                            .putParam("type", "unlock").send();
                }
                if (view.getId() == R.id.liftLayerView) {
                    FaceMixVm faceMixVm = ViewModelProviders.of(getActivity()).get(FaceMixVm.class);
                    // Mix type 1 gives status 6 and any other type gives 5. The value is written
                    // to the FaceMixVm shared with the activity.
                    faceMixVm.getStatusLiveData().setValue(viewModel.getMixTypeLive().getValue() == 1 ? 6 : 5);
                    new EventBuilder().setEventName("avatar_typestardream_click_star_card_adjust").putParam("page_name", mixPageName()).putParam("star_id", face.id).send();
                }
            }
        }
    }

    private void onGenderChecked(RadioGroup radioGroup, int i) {
        // The event type is read from genderLive after toggleGender returns, and true is reported
        // as boy, false as girl.
        viewModel.toggleGender();
        new EventBuilder().setEventName("avatar_typestardream_click_sex").putParam("page_name", mixPageName()).putParam("type", viewModel.getGenderLive().getValue() ? "boy" : "girl").send();
    }

    private void onStarsLoaded(List<StarFace> data) {
        // A new list ends the loading state and reveals the gender toggle.
        dismissLD();
        genderGroup.setVisibility(View.VISIBLE);
        adapter.setItems(data);
    }

    private void updateTitle(Integer type) {
        // Type 1 shows the hope title and any other value shows the star title.
        titleTextView.setText(getString(type == 1 ? R.string.mix_type_hope : R.string.mix_type_star));
    }

    private void showUnlockDialog(StarFace face) {
        // Only BUTTON_POSITIVE starts unlockStar. Both answers log an event and dismiss the
        // dialog.
        new FaceMixUnlockDialogFragment()
                .setListener((DialogInterface dialog, int which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        showLD();
                        viewModel.unlockStar(face);
                    }
                    new EventBuilder().setEventName("avatar_typestardream_star_unlock_click_if").putParam("type", which == DialogInterface.BUTTON_POSITIVE ? "true" : "false").send();
                    dialog.dismiss();
                })
                .show(getFragmentManager(), "unlock");
    }

    private void notifyGenderChanged(Boolean hasChanged) {
        dismissLD();
        // The upload result is passed on unchanged as the activity FaceMixVm's flag.
        ViewModelProviders.of(getActivity()).get(FaceMixVm.class).getFlagLiveData().setValue(hasChanged);
    }

    private void startZipTask(ZipTask task) {
        if (task == null)
            return;
        Intent intent = new Intent(getActivity(), ZipService.class);
        intent.putExtra("src_file_extra", task.getSourceFilePath());
        intent.putExtra("dst_file_extra", task.getTargetFilePath());
        intent.putExtra("operation_extra", task.getOperation());
        getActivity().startService(intent);
    }

    private void startDownloads(List<DownloadTask> tasks) {
        // A null list starts nothing. Otherwise each task gets its own DownloadService start
        // carrying its URL, save path and broadcast flag.
        if (tasks == null)
            return;
        for (DownloadTask task : tasks) {
            Intent intent = new Intent(getActivity(), DownloadService.class);
            intent.putExtra("target_url", task.getTargetUrl());
            intent.putExtra("broadcast", task.isBroadcast());
            intent.putExtra("save_path", task.getPath());
            getActivity().startService(intent);
        }
    }

    private void updateGenderButtons(Boolean isBoy) {
        // The two buttons always show opposite labels: when isBoy is true the first is male and
        // the second female, and the reverse when it is false.
        genderButton1.setText(isBoy ? R.string.male_star_title : R.string.female_star_title);
        genderButton2.setText(!isBoy ? R.string.male_star_title : R.string.female_star_title);
    }

    private void setLoading(Boolean isLoading) {
        if (isLoading)
            showLD();
        else
            dismissLD();
    }

    private void onFileReady(File obj) {
        // The ready file goes to the activity's FaceMixVm, and then commitWork(true) runs, as it
        // also does when the fragment is hidden.
        ViewModelProviders.of(getActivity()).get(FaceMixVm.class).getObjFileLiveData().setValue(obj);
        adapter.commitWork(true);
    }

    private static void sendEvent(EventBuilder eventBuilder) {
        eventBuilder.send();
    }

    private String mixPageName() {
        // Mix type 1 maps to the dream page name and any other type to the star page name. This
        // feeds page_name in the tap and gender events.
        return viewModel.getMixTypeLive().getValue() == 1 ? "avatar_typedream " : "avatar_typestar";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // onHiddenChanged can run before initialize, so the adapter may still be null.
            if (adapter != null) {
                adapter.commitWork(true);
            }
        } else {
            // Showing the fragment hides the gender group again until the next star list arrives.
            genderGroup.setVisibility(View.INVISIBLE);
        }
    }
}
