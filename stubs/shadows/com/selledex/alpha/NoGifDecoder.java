package com.selledex.alpha;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import pl.droidsonroids.gif.GifError;
import pl.droidsonroids.gif.GifIOException;

/**
 * Stand-in for android-gif-drawable's native GIF decoder (`GifInfoHandle` of pl.droidsonroids.gif,
 * registered in robolectric.properties; the package is instrumented, so its System.loadLibrary does
 * nothing): a file that is not a GIF is refused as NOT_GIF_FILE, as the library does, and a GIF
 * can't be opened without the decoder (OPEN_FAILED); either way a GifImageView shows the image
 * through the platform's decoder, as it does for a resource the library refuses.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class NoGifDecoder {

    @Implementation
    protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginal) throws GifIOException {
        ByteBuffer header = ByteBuffer.allocate(4);
        try {
            new FileInputStream(fd).getChannel().read(header, offset);
        } catch (IOException e) {
            throw refused(GifError.READ_FAILED, e.getMessage());
        }
        boolean gif = new String(header.array(), StandardCharsets.US_ASCII).equals("GIF8");
        // Always throws: a GIF the library would decode is refused here as OPEN_FAILED.
        throw refused(gif ? GifError.OPEN_FAILED : GifError.NOT_GIF_FILE, gif ? "no GIF decoder on this machine" : null);
    }

    private static GifIOException refused(GifError error, String message) {
        return ReflectionHelpers.callConstructor(GifIOException.class, ClassParameter.from(int.class, ReflectionHelpers.<Integer>getField(error, "errorCode")),
                ClassParameter.from(String.class, message));
    }
}
