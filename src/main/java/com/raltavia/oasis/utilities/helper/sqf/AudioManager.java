package com.raltavia.oasis.utilities.helper.sqf;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Plays one raw resource or a queue of raw resources through a single shared MediaPlayer. Playback
 * starts as soon as asynchronous preparation finishes.
 */
public class AudioManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private final static String TAG = "AudioManager";
    /**
     * The Application context
     */
    private Context context;
    /**
     * The resource id of the sound to stream
     */
    private int mediaResId;
    /**
     * The media player used to stream the audio from the source.
     */
    private static MediaPlayer mediaPlayer;

    private int[] songs;

    /**
     * 1 while a queue is playing. Single-resource preparation is ignored until the queue ends.
     */
    private int flag = 0;
    private int current_index = 0;
    private int songLength = 0;

    public AudioManager(Context appContext) {
        setContext(appContext);
    }

    /**
     * Retrieves the Android context.
     *
     * @return the stored context.
     */
    public Context getContext() {
        return this.context;
    }

    /**
     * Set the Android context.
     *
     * @param context the Context to use.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Gets the resource id of source.
     *
     * @return the media resource id.
     */
    public int getMediaResId() {
        return this.mediaResId;
    }

    /**
     * Set the source resource id.
     *
     * @param mediaResId the resource id to the sound resource.
     */
    public void setMediaResId(int mediaResId) {
        this.mediaResId = mediaResId;
    }

    /**
     * createMediaPlayer must run before either prepare call. Stop nulls the player, so it has to
     * be created again after stopping.
     */
    public void createMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }
    }

    /**
     * Get MediaPlayer instance
     *
     * @return The MediaPlayer instance
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Load the media player with a resource.
     */
    public synchronized void prepareMediaPlayer() {
        try {
            if (flag != 1) {
                // openRawResourceFd returns null for compressed resources, so only uncompressed
                // raw files can play.
                AssetFileDescriptor afd = context.getResources()
                        .openRawResourceFd(mediaResId);
                if (afd == null) return;

                // The player is stopped and reset before a new data source is set, because
                // setDataSource fails on a player that already has one.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();

                mediaPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
                afd.close();
                mediaPlayer.prepareAsync();

            }
        } catch (IOException e) {
            Log.d(TAG, "AudioManager failed:", e);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "AudioManager failed:", e);
        } catch (SecurityException e) {
            Log.d(TAG, "AudioManager failed:", e);
        }
    }

    /**
     * Load the media player with a queue of resources.
     */
    public synchronized void prepareMediaPlayer(int[] songs) {
        try {
            this.songs = songs;
            current_index = 0;
            songLength = songs.length;
            flag = 1;
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(songs[current_index]);
            if (afd == null) return;

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();

            mediaPlayer.setDataSource(afd.getFileDescriptor(),
                    afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.prepareAsync();

        } catch (IOException e) {
            Log.d(TAG, "AudioManager failed:", e);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "AudioManager failed:", e);
        } catch (SecurityException e) {
            Log.d(TAG, "AudioManager failed:", e);
        }
    }

    public void stop() {
        Log.d(TAG, "AudioManager stop:");
        flag = 0;
        if (mediaPlayer != null) {
            // pause() is called before stop(). Both are skipped unless the player is playing,
            // because they throw IllegalStateException in other states, such as idle.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * In queue mode, moves to the next resource and prepares it. After the last one it leaves
     * queue mode, so single-resource playback is accepted again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "AudioManager onCompletion called ");
        if (flag == 1) {
            current_index++;
            if (current_index < songLength) {
                AssetFileDescriptor afd = context.getResources().openRawResourceFd(songs[current_index]);
                if (afd == null) {
                    onCompletion(mp);
                    return;
                }
                try {
                    mediaPlayer.reset();
                    // Unlike the prepare methods, this uses getDeclaredLength. A resource without
                    // a descriptor is skipped.
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
                    mediaPlayer.prepareAsync();
                    afd.close();
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "Unable to play audio queue do to exception: " + e.getMessage(), e);
                } catch (IllegalStateException e) {
                    Log.e(TAG, "Unable to play audio queue do to exception: " + e.getMessage(), e);
                } catch (IOException e) {
                    Log.e(TAG, "Unable to play audio queue do to exception: " + e.getMessage(), e);
                }
            } else {
                flag = 0;
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                }
            }
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        Log.d(TAG, "AudioManager onPrepared called ");
        mediaPlayer.start();
    }
}
