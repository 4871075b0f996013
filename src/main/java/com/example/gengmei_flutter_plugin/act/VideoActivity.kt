/*
 * Plays the video named by the "PATH" intent extra in a VideoView with media controls on a black
 * layout; onCreate sets the source, and onResume starts playback each time the activity resumes.
 */
package com.example.gengmei_flutter_plugin.act

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.LinearLayout
import android.widget.MediaController
import android.widget.VideoView

import com.example.gengmei_flutter_plugin.R
import com.example.gengmei_flutter_plugin.utils.MyUtil

class VideoActivity:AppCompatActivity(){
    lateinit var videoView:VideoView
    /**
     * Set when no path was given, so that onResume does not call start() on a VideoView without a
     * source.
     */
    private var missingPath=false
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.FLUTTERAPPTHEMEM)
        MyUtil.activity(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.video_act)
        val m = findViewById<LinearLayout>(R.id.main)!!
        m.setBackgroundColor((0xFF000000).toInt())
        videoView = findViewById(R.id.video)!!
        val p = intent.getStringExtra("PATH")
        if(p==null){
            missingPath=true
            finish()
            return
        }
        videoView.setVideoPath(p)
        val mc = MediaController(this)
        videoView.setMediaController(mc)
        videoView.requestFocus()
    }

    override fun onResume() {
        super.onResume()
        if(!missingPath)
            videoView.start()
    }
}
