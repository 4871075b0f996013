/*
 * Shows one image, loaded with Glide from the "PATH" intent extra, on a black layout; if the extra
 * is absent the activity finishes without loading anything.
 */
package com.example.gengmei_flutter_plugin.act

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.example.gengmei_flutter_plugin.R
import com.example.gengmei_flutter_plugin.utils.MyUtil

class PreviewActivity:AppCompatActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.FLUTTERAPPTHEMEM)
        MyUtil.activity(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.preview_act)
        val m = findViewById<LinearLayout>(R.id.main)!!
        // 0xFF000000 is opaque black in ARGB; it is too large for Int, so the Long literal is
        // narrowed with toInt().
        m.setBackgroundColor((0xFF000000).toInt())
        val p = intent.getStringExtra("PATH")
        if(p==null){
            finish()
            return
        }
        Glide.with(this).load(p).into(this.findViewById<ImageView>(R.id.image)!!)
    }
}
