/*
 * Plays one video from the APK's assets on a surface, and tells its listener once when the video
 * ends or is stopped.
 */
package com.welnoria.fire;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * A SurfaceView that keeps its current MediaPlayer in player. It registers itself as its own
 * holder callback, so the player can be attached to the surface when the surface appears and
 * detached when it goes.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {

	public interface OnFinishListener {
		void onVideoFinish();
	}

	private MediaPlayer player;
	private OnFinishListener onFinishListener;

	public VideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void setOnFinishListener(OnFinishListener listener) {
		onFinishListener = listener;
	}

	/**
	 * The descriptor's offset and length pick the asset's bytes out of the APK. Playback starts
	 * only when the asynchronous preparation finishes, in the prepared listener.
	 */
	public void setVideo(AssetFileDescriptor afd) throws IOException {
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		player.prepareAsync();
	}

	/**
	 * Releases the player and reports the finish at most once. The listener field is cleared
	 * before the call, so a later stop() reports nothing.
	 */
	public void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
		if (onFinishListener != null) {
			OnFinishListener listener = onFinishListener;
			onFinishListener = null;
			listener.onVideoFinish();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stop();
	}

	/**
	 * Attaches the surface only if a player already exists at that moment.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (player != null) {
			player.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * Detaches the display so the player does not keep drawing to a surface that is gone.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (player != null) {
			player.setDisplay(null);
		}
	}
}
