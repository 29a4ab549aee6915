/*
 * Plays the scan.ogg asset as a short sound through a shared static SoundPool, loading it on first
 * use and again after release().
 */
package com.brivavio.scanner.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;

public class SoundPlayer {
    private static SoundPool mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
    /**
     * Zero means not loaded yet, since a successful load returns a non-zero id.
     */
    private static int mSourceId = 0;

    private static void loadFile(Context context) {
        if (mSourceId != 0) {
            return;
        }
        AssetManager am = context.getAssets();
        try {
            AssetFileDescriptor afd = am.openFd("scan.ogg");
            mSourceId = mSoundPool.load(afd, 1);
            // The pool keeps its own copy of the descriptor.
            afd.close();
        } catch (IOException e) {
            Log.e("SoundPlayer", "Audio file not found!");
        }
    }

    public static void playSound(Context context) {
        try {
            if (mSoundPool == null) {
                mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
            }
            loadFile(context);
            int id = 0;
            // play returns 0 until the asynchronous load finishes. The loop therefore retries
            // every 50 ms up to 1000 times, about 50 seconds, and blocks the calling thread while
            // it waits.
            for (int i = 1000; i > 0; --i) {
                id = mSoundPool.play(mSourceId, 1.0f, 1.0f, 0, 0, 1.0f);
                if (id != 0)
                    break;
                Thread.sleep(50);
            }
        } catch (Exception e) {
            Log.e("SoundPlayer", "playSound Exception : " + e.getMessage());
        }
    }

    /**
     * Resetting the id lets the next playSound create a new pool and load the file again.
     */
    public static void release() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
            mSourceId = 0;
        }
    }
}
