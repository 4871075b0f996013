package com.selledex.alpha.face.controller;

import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.text.TextUtils;

import com.lorratro.unrefacejni.UnreFaceManager;
import com.selledex.alpha.base.mvvm.BaseVm;
import com.selledex.alpha.face.bean.DownloadTask;
import com.selledex.alpha.face.bean.GmFaceData;
import com.selledex.alpha.utils.ThreadUtil;

import java.io.File;
import java.util.List;

/**
 * Model of the author's 3D model screen. Once the model's three files (model.obj, model.mtl,
 * model.jpg) are downloaded, the mesh is exported by the face SDK into the black model folder,
 * next to a copy of the texture and material, and that .obj is posted on getModelFile;
 * getDownloadSuccess gets false when the export fails.
 */
public class AuthorObjVm extends BaseVm {

    private final MutableLiveData<Boolean> downloadSuccess = new MutableLiveData<>();
    private final MutableLiveData<File> modelFile = new MutableLiveData<>();
    /**
     * True while an export runs. Later download ends are ignored until it finishes.
     */
    private boolean exporting;

    public MutableLiveData<Boolean> getDownloadSuccess() {
        return downloadSuccess;
    }

    public MutableLiveData<File> getModelFile() {
        return modelFile;
    }

    /**
     * Called for each finished download; acts once all the tasks' files are there.
     */
    public void onDownloadEnd(Intent intent, List<DownloadTask> tasks, File modelDir, File blackModelDir) {
        String url = intent.getStringExtra("target_url");
        // No url, no tasks, or an export already running ends the call here.
        if (TextUtils.isEmpty(url) || tasks == null || exporting) {
            return;
        }
        boolean known = false;
        // Every task's file must exist before acting, so a missing one waits for a later
        // broadcast. The loop does not stop at the match, so all files are checked.
        for (DownloadTask task : tasks) {
            if (url.equals(task.getTargetUrl())) {
                known = true;
            }
            if (!new File(task.getPath()).exists()) {
                return;
            }
        }
        // The url must be one of this screen's tasks; other downloads are ignored.
        if (!known) {
            return;
        }
        exporting = true;
        GmFaceData downloaded = new GmFaceData(new File(modelDir, "model.obj"),
                new File(modelDir, "model.jpg"), new File(modelDir, "model.mtl"));
        GmFaceData black = new GmFaceData(new File(blackModelDir, "model.obj"),
                new File(blackModelDir, "model.jpg"), new File(blackModelDir, "model.mtl"));
        // The copy and the SDK export run off the main thread, so results come back through
        // postValue.
        ThreadUtil.execute(() -> export(downloaded, black));
    }

    private void export(GmFaceData downloaded, GmFaceData black) {
        boolean done = false;
        // A missing obj, jpg or mtl fails the export.
        if (downloaded.verifyAll()) {
            // The texture and material go first; the SDK then writes the mesh beside them.
            UnreFaceManager manager = downloaded.copyTo(black)
                    ? UnreFaceManager.create(downloaded.getObjFile().getAbsolutePath(),
                    downloaded.getUvFile().getAbsolutePath())
                    : null;
            // A failed copy leaves manager null, which counts as failure, as does false from
            // saveFaceData.
            done = manager != null && manager.saveFaceData(black.getObjFile().getAbsolutePath());
        }
        if (done) {
            modelFile.postValue(black.getObjFile());
        } else {
            downloadSuccess.postValue(false);
        }
        // Cleared in both outcomes, so a later download end can export again.
        exporting = false;
    }
}
