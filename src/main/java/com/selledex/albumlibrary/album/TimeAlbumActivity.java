package com.selledex.albumlibrary.album;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.selledex.album.core.AlbumBaseActivity;
import com.selledex.album.model.AlbumInfo;
import com.selledex.album.model.MediaInfo;
import com.selledex.album.util.PhotoTools;
import com.selledex.albumlibrary.R;
import com.selledex.albumlibrary.album.adapter.TimeAlbumAdapter;
import com.selledex.albumlibrary.album.bean.AlbumData;
import com.selledex.albumlibrary.album.bean.MaterialBean;
import com.selledex.alpha.utils.ThreadUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 时间相册: the device's photos (and videos, when "video_number" allows any), newest first, grouped
 * by day. Extras: "max_number" (most picks), "video_number" (most videos), "toast_text_key" (text
 * shown when the limit is reached). "Done" returns the picked MaterialBeans, in picking order, as
 * the parcelable list "timealbum"; back returns no data.
 */
public class TimeAlbumActivity extends AlbumBaseActivity {

    public static final String EXTRA_MAX_NUMBER = "max_number";
    public static final String EXTRA_VIDEO_NUMBER = "video_number";
    public static final String EXTRA_TOAST_TEXT = "toast_text_key";
    public static final String RESULT_MATERIALS = "timealbum";

    private static final int REQUEST_READ_STORAGE = 1;

    private final List<AlbumData> albums = new ArrayList<>();
    /** Ids of the picked materials, shared with the grids, in picking order. */
    private final List<String> selectedIds = new ArrayList<>();
    /**
     * Keyed by "type:storeId", so an image and a video with the same store id stay apart;
     * insertion order follows display order.
     */
    private final Map<String, MaterialBean> materialsById = new LinkedHashMap<>();
    private TimeAlbumAdapter adapter;
    private View emptyView;

    @Override
    public int loadLayoutId() {
        return R.layout.activity_time_album;
    }

    @Override
    public void initialize() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // AlbumConfig is static: values stay set for later screens, and a missing extra keeps
            // the previous count. A missing toast text becomes null.
            AlbumConfig.maxSelectCount = extras.getInt(EXTRA_MAX_NUMBER, AlbumConfig.maxSelectCount);
            AlbumConfig.maxVideoCount = extras.getInt(EXTRA_VIDEO_NUMBER, AlbumConfig.maxVideoCount);
            AlbumConfig.overLimitTip = extras.getString(EXTRA_TOAST_TEXT);
        }

        findViewById(R.id.time_album_back).setOnClickListener(v -> finish());
        findViewById(R.id.time_album_done).setOnClickListener(v -> returnSelection());
        emptyView = findViewById(R.id.time_album_empty);

        RecyclerView list = (RecyclerView) findViewById(R.id.time_album_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TimeAlbumAdapter(albums, this);
        adapter.setDisplayFlags(true, false);
        adapter.setSelectedPaths(selectedIds);
        list.setAdapter(adapter);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadMedia();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_STORAGE) {
            // Without the permission the album stays empty.
            loadMedia();
        }
    }

    private void loadMedia() {
        // Videos are queried only when at least one may be picked.
        final boolean withVideos = AlbumConfig.maxVideoCount > 0;
        // The media query runs off the UI thread; the result is shown on it.
        ThreadUtil.execute(() -> {
            // No selection is premarked; picks live in selectedIds instead.
            List<AlbumInfo> infos = PhotoTools.getAlbumInfos(getApplicationContext(), withVideos, null);
            // The first album holds all media, newest first.
            List<MediaInfo> media = infos.isEmpty() ? new ArrayList<>() : infos.get(0).mediaList;
            List<AlbumData> days = groupByDay(media);
            ThreadUtil.runOnUiThread(() -> showMedia(days));
        });
    }

    private List<AlbumData> groupByDay(List<MediaInfo> media) {
        // A new SimpleDateFormat per run, since one instance is not thread-safe; days follow the
        // device time zone.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Days keep first-seen order; media come newest by date added, so days follow that order,
        // not file time.
        Map<String, AlbumData> days = new LinkedHashMap<>();
        for (MediaInfo info : media) {
            String path = info.path.startsWith("file://") ? info.path.substring("file://".length()) : info.path;
            File file = new File(path);
            // The day comes from the file's last-modified time; a file removed since the query
            // gives 0, the epoch day.
            long date = file.lastModified();
            int type = info.mediaType == 1 ? MaterialBean.TYPE_VIDEO : MaterialBean.TYPE_IMAGE;
            MaterialBean bean = new MaterialBean(type + ":" + info.id, path, file.length(), type, info.duration, date);
            String day = dayFormat.format(new Date(date));
            AlbumData album = days.get(day);
            if (album == null) {
                album = new AlbumData(day);
                days.put(day, album);
            }
            album.getMaterials().add(bean);
        }
        return new ArrayList<>(days.values());
    }

    private void showMedia(List<AlbumData> days) {
        // The activity may have finished while media were loading.
        if (isFinishing()) {
            return;
        }
        // The same list the adapter shows, refilled in place.
        albums.clear();
        albums.addAll(days);
        materialsById.clear();
        for (AlbumData day : days) {
            for (MaterialBean bean : day.getMaterials()) {
                materialsById.put(bean.getId(), bean);
            }
        }
        // A pick that is no longer on the device is dropped.
        selectedIds.retainAll(materialsById.keySet());
        emptyView.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void returnSelection() {
        ArrayList<MaterialBean> picked = new ArrayList<>();
        int videos = 0;
        // Walking selectedIds keeps the picking order in the result.
        for (String id : selectedIds) {
            MaterialBean bean = materialsById.get(id);
            if (bean == null) {
                continue;
            }
            if (bean.getType() == MaterialBean.TYPE_VIDEO) {
                videos++;
            }
            picked.add(bean);
        }
        // Only the video count is checked here; on too many the screen stays open so picks can be
        // changed.
        if (videos > AlbumConfig.maxVideoCount) {
            Toast.makeText(this, getString(R.string.time_album_video_limit, AlbumConfig.maxVideoCount), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        // MaterialBean must be Parcelable for this extra.
        data.putParcelableArrayListExtra(RESULT_MATERIALS, picked);
        setResult(RESULT_OK, data);
        finish();
    }
}
