/*
 * Plays audio files through one MediaPlayer owned by an eagerly created singleton. play stops any
 * current playback, resets the player, loads the file by descriptor and starts once asynchronous
 * preparation completes. The registered EventListener's onStop fires both when a track finishes
 * and when stop halts a playing track.
 */
package com.model.youqu.utils;

import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MediaUtil {

    private static final String TAG = "MediaUtil";

    private static MediaUtil instance = new MediaUtil();

    private MediaPlayer player;

    private EventListener eventListener;

    public interface EventListener {
        void onStop();
    }

    private MediaUtil() {
        player = new MediaPlayer();
    }

    public static MediaUtil getInstance() {
        return instance;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    /**
     * The completion callback captures the argument, not the field, so it calls the listener
     * passed here.
     */
    public void setEventListener(final EventListener eventListener) {
        if(player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if(eventListener != null) {
                        eventListener.onStop();
                    }
                }
            });
        }
        this.eventListener = eventListener;
    }

    public boolean play(String path) {
        try {
            stop();
            player.reset();
            File file = new File(path);
            FileInputStream fis = new FileInputStream(file);
            try {
                player.setDataSource(fis.getFD());
            } finally {
                // The stream can be closed once setDataSource returns, because MediaPlayer does
                // not rely on the caller's descriptor after that call.
                fis.close();
            }
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            // A missing file throws FileNotFoundException, which is an IOException, so play
            // returns false.
            return false;
        }
        return true;
    }

    public void stop() {
        if (player != null) {
            // onStop is sent only when something was playing, so stopping an idle player notifies
            // no one.
            if (player.isPlaying()) {
                player.stop();
                if(eventListener != null) {
                    eventListener.onStop();
                }
            }
        }
    }
}
