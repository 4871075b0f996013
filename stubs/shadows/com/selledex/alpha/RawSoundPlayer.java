package com.selledex.alpha;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.DataInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Media player stand-in for the runs and tests (registered in robolectric.properties): a sound of
 * the app's res/raw opened with MediaPlayer.create is a WAV file whose length is read from its
 * header (byte rate and data size), and Robolectric's player plays it for that long in app time;
 * a file that is not a WAV gives no player (null), as create() does for media it can't play.
 */
@Implements(MediaPlayer.class)
public class RawSoundPlayer extends ShadowMediaPlayer {

    @Implementation
    protected static MediaPlayer create(Context context, int resid) {
        try (DataInputStream in = new DataInputStream(context.getResources().openRawResource(resid))) {
            byte[] header = new byte[12];
            in.readFully(header);
            // Only RIFF/WAVE is accepted; the platform's create also plays formats such as MP3 or
            // OGG, which get null here.
            if (!new String(header, 0, 4, "US-ASCII").equals("RIFF") || !new String(header, 8, 4, "US-ASCII").equals("WAVE")) {
                return null;
            }
            long byteRate = 0;
            while (true) {
                byte[] chunk = new byte[8];
                in.readFully(chunk);
                long size = littleEndian(chunk, 4);
                if (new String(chunk, 0, 4, "US-ASCII").equals("data")) {
                    MediaInfo info = new MediaInfo((int) (size * 1000 / byteRate), 0);
                    addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + resid), info);
                    return ShadowMediaPlayer.create(context, resid);
                }
                byte[] body = new byte[(int) size];
                in.readFully(body);
                if (new String(chunk, 0, 4, "US-ASCII").equals("fmt ")) {
                    byteRate = littleEndian(body, 8);
                }
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static long littleEndian(byte[] bytes, int at) {
        return (bytes[at] & 0xff) | (bytes[at + 1] & 0xff) << 8 | (bytes[at + 2] & 0xff) << 16 | (long) (bytes[at + 3] & 0xff) << 24;
    }
}
