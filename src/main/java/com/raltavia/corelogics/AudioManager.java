/*
 * Plays raw audio resources through one MediaPlayer that is static, so every instance shares it.
 * createMediaPlayer must run before either prepare method. Each prepare resets the player, loads a
 * resource and prepares it asynchronously, and onPrepared then starts playback. The array overload
 * sets flag to 1 and stores a queue, so onCompletion loads the next entry until the queue runs
 * out. stop releases the player and sets it to null, so createMediaPlayer is needed again before
 * further playback.
 */
package com.raltavia.corelogics;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class AudioManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	private static final String TAG = "AudioManager";

	private Context context;

	private int mediaResId;

	private static MediaPlayer mediaPlayer;
	private int[] songQueue = null;
	/**
	 * Holds 1 while a queue from prepareMediaPlayer(int[]) is playing and 0 otherwise; currIndex
	 * and len track the position in that queue.
	 */
	private int flag = 0;
	private int currIndex = 0;
	private int len = 0;

	public AudioManager(Context context){
		setContext(context);
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public int getMediaResId() {
		return mediaResId;
	}

	public void setMediaResId(int mediaResId) {
		this.mediaResId = mediaResId;
	}

	public void createMediaPlayer(){
		if(mediaPlayer == null)  {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
		}
	}

	public MediaPlayer getMediaPlayer(){
		return mediaPlayer;
	}

	// Prepare the media player asynchronously
	public synchronized void prepareMediaPlayer() {
		try {
			// While a queue is playing, single-resource requests are ignored until the queue ends
			// or stop resets flag.
			if (flag != 1) {
				AssetFileDescriptor afd = context.getResources().openRawResourceFd(mediaResId);
				if(afd == null) return;

				if(mediaPlayer.isPlaying())
					mediaPlayer.stop();

				mediaPlayer.reset();
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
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

	// Prepare the media player asynchronously
	public synchronized void prepareMediaPlayer(int[] songs) {
		try {
			songQueue=songs;
			currIndex = 0;
			// An empty array makes songs[0] throw ArrayIndexOutOfBoundsException, which none of
			// the catches handle.
			len = songs.length;
			flag = 1;

			AssetFileDescriptor afd = context.getResources().openRawResourceFd(songs[currIndex]);
			if(afd == null) return;
			if(mediaPlayer.isPlaying())
				mediaPlayer.stop();

			mediaPlayer.reset();
			mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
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

	// Release the media player (to make sure we don't hold on to resources)
	public void stop() {
		Log.d(TAG, "AudioManager stop:");
		flag = 0;
		if(mediaPlayer != null) {
			// pause and stop throw IllegalStateException unless the player is playing.
			if(mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				mediaPlayer.stop(); //stops audio immediately
			}
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d(TAG, "AudioManager onCompletion called ");
		// For a three-song queue, completions raise currIndex to 1, 2 and then 3; at 3 the queue
		// is done, flag drops to 0 and the player is reset.
		if(flag == 1) {
			currIndex++;
			if(currIndex < len) {
				AssetFileDescriptor afd = context.getResources().openRawResourceFd(songQueue[currIndex]);
				if(afd == null) {
					// A resource that cannot be opened is skipped, because the recursive call
					// advances currIndex past it.
					onCompletion(mp);
					return;
				}
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
					// Playback resumes in onPrepared once this asynchronous preparation finishes.
					mediaPlayer.prepareAsync();
					afd.close();
				}
				catch (IllegalArgumentException e) {
					Log.e(TAG, "Unable to play audio queue do to exception: "+e.getMessage(), e);
				} catch (IllegalStateException e) {
					Log.e(TAG, "Unable to play audio queue do to exception: "+e.getMessage(), e);
				} catch (IOException e) {
					Log.e(TAG, "Unable to play audio queue do to exception: "+e.getMessage(), e);
				}

			}
			else {
				flag = 0;
				if(mediaPlayer != null)
					mediaPlayer.reset();
			}
		}
		else {
			if(mediaPlayer != null)
				mediaPlayer.reset();
		}
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		Log.d(TAG, "AudioManager onPrepared called ");
		// Runs for both single resources and queue entries, so every successful prepare starts
		// playing at once.
		mediaPlayer.start();
	}
}
