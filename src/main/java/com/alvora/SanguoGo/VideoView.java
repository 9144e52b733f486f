/*
 * Ties a MediaPlayer's life to the view's drawing surface. The player is built and started only
 * when surfaceCreated fires, so setVideo must come before the surface appears. It is released when
 * the surface is destroyed or when playback ends. An ended video, a missing video and a failed
 * load all go through onCompletion, which frees the player before calling the listener.
 */
package com.alvora.SanguoGo;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays one video file on its surface and tells its listener when the video has ended.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback,
		MediaPlayer.OnCompletionListener {

	public interface OnFinishListener {
		void onVideoFinish();
	}

	/**
	 * The asset slice to play; if it is still null when the surface is created, that counts as an
	 * immediate finish.
	 */
	private AssetFileDescriptor video;
	private MediaPlayer player;
	private OnFinishListener finishListener;

	public VideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void setOnFinishListener(OnFinishListener listener) {
		finishListener = listener;
	}

	public void setVideo(AssetFileDescriptor descriptor) {
		video = descriptor;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (video == null) {
			onCompletion(null);
			return;
		}
		player = new MediaPlayer();
		try {
			player.setDataSource(video.getFileDescriptor(), video.getStartOffset(), video.getLength());
			player.setDisplay(holder);
			player.setOnCompletionListener(this);
			player.prepare();
			player.start();
		} catch (IOException e) {
			Log.e("VideoView", "cannot play the video", e);
			// A failed load ends the same way a finished video does, so the listener can move on.
			onCompletion(player);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		release();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		release();
		if (finishListener != null) {
			finishListener.onVideoFinish();
		}
	}

	/**
	 * Nulls the field after release, so a later call from surfaceDestroyed or onCompletion does
	 * nothing.
	 */
	private void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
