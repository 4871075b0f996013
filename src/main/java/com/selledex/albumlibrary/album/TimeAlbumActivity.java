package com.selledex.albumlibrary.album;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.selledex.albumlibrary.R;
import com.selledex.albumlibrary.album.adapter.TimeAlbumAdapter;
import com.selledex.albumlibrary.album.bean.AlbumData;
import com.selledex.albumlibrary.album.bean.MaterialBean;
import com.selledex.base.GMActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 时间相册: the media of the device grouped by day, newest first, to pick from. Extras:
 * "max_number" (most items), "video_number" (most videos; 0 lists no videos), "toast_text_key"
 * (shown when the most items are picked). The picked items go back in pick order as the
 * MaterialBean list "timealbum"; cancelling returns no data.
 */
public class TimeAlbumActivity extends GMActivity implements View.OnClickListener {

    /** Ids of the picked materials, shared with the grids, in pick order. */
    private final List<String> selectedIds = new ArrayList<>();
    private final Map<String, MaterialBean> materialsById = new HashMap<>();

    @Override
    public int loadLayoutId() {
        return R.layout.activity_time_album;
    }

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        AlbumConfig.maxSelectCount = intent.getIntExtra("max_number", 9);
        AlbumConfig.maxVideoCount = intent.getIntExtra("video_number", 1);
        AlbumConfig.overLimitTip = intent.getStringExtra("toast_text_key");
    }

    @Override
    public void initialize() {
        PAGE_NAME = "time_album";
        findViewById(R.id.timeAlbum_tv_back).setOnClickListener(this);
        findViewById(R.id.timeAlbum_tv_confirm).setOnClickListener(this);

        List<MaterialBean> materials = new ArrayList<>();
        queryMaterials(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MaterialBean.TYPE_IMAGE, materials);
        if (AlbumConfig.maxVideoCount > 0) {
            queryMaterials(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MaterialBean.TYPE_VIDEO, materials);
        }
        Collections.sort(materials, new Comparator<MaterialBean>() {
            @Override
            public int compare(MaterialBean a, MaterialBean b) {
                return Long.compare(b.getDate(), a.getDate());
            }
        });
        List<AlbumData> albums = groupByDay(materials);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.timeAlbum_rv_albums);
        findViewById(R.id.timeAlbum_tv_empty).setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        TimeAlbumAdapter adapter = new TimeAlbumAdapter(albums, this);
        adapter.setDisplayFlags(true, false);
        adapter.setSelectedPaths(selectedIds);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Adds the existing files of the media store table at uri; ids are prefixed with the type, as
     * images and videos are numbered apart.
     */
    private void queryMaterials(Uri uri, int type, List<MaterialBean> out) {
        List<String> columns = new ArrayList<>();
        columns.add(MediaStore.MediaColumns._ID);
        columns.add(MediaStore.MediaColumns.DATA);
        columns.add(MediaStore.MediaColumns.SIZE);
        columns.add(MediaStore.MediaColumns.DATE_ADDED);
        if (type == MaterialBean.TYPE_VIDEO) {
            columns.add(MediaStore.Video.VideoColumns.DURATION);
        }
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, columns.toArray(new String[0]), null, null, null);
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    continue;
                }
                long duration = type == MaterialBean.TYPE_VIDEO ? cursor.getLong(4) : 0;
                // DATE_ADDED is in seconds.
                MaterialBean material = new MaterialBean(type + "_" + cursor.getLong(0), path,
                        cursor.getLong(2), type, duration, cursor.getLong(3) * 1000);
                materialsById.put(material.getId(), material);
                out.add(material);
            }
        } catch (RuntimeException e) {
            // No permission to read the media store, or no media store: nothing to list.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static List<AlbumData> groupByDay(List<MaterialBean> materials) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Map<String, AlbumData> byDay = new LinkedHashMap<>();
        for (MaterialBean material : materials) {
            String day = format.format(new Date(material.getDate()));
            AlbumData album = byDay.get(day);
            if (album == null) {
                album = new AlbumData(day);
                byDay.put(day, album);
            }
            album.getMaterials().add(material);
        }
        return new ArrayList<>(byDay.values());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.timeAlbum_tv_back) {
            finish();
        } else if (v.getId() == R.id.timeAlbum_tv_confirm) {
            confirm();
        }
    }

    private void confirm() {
        ArrayList<MaterialBean> picked = new ArrayList<>();
        int videos = 0;
        for (String id : selectedIds) {
            MaterialBean material = materialsById.get(id);
            if (material != null) {
                picked.add(material);
                if (material.getType() == MaterialBean.TYPE_VIDEO) {
                    videos++;
                }
            }
        }
        if (videos > AlbumConfig.maxVideoCount) {
            Toast.makeText(this, "一次上传视频最多不超过" + AlbumConfig.maxVideoCount + "个", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("timealbum", picked));
        finish();
    }
}
