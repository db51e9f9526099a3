/*
 * Shows a voice clip's length in seconds and, on tap, toggles its playback through the shared
 * media player service while a frame animation runs. initData must be called after the child views
 * exist. The animation is stopped and reset to its first frame from the player's stop, error and
 * completion callbacks, which post back to this view's thread.
 */
package com.calderix.tribe.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calderix.tribe.R;
import com.calderix.tribe.service.MediaPlayerService;

public class RadioLayout extends RelativeLayout {
	private TextView txtTime;
	private View vAnimPlay;

	public RadioLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RadioLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RadioLayout(Context context) {
		super(context);
	}

	public void initData(final String filePath, int fileLength) {
		txtTime = (TextView) findViewById(R.id.txt_radio_time);
		vAnimPlay = (View) findViewById(R.id.v_radio_play);
		// A zero length returns before the text, click listener and animation are set.
		if (fileLength == 0) {
			return;
		}
		txtTime.setText(fileLength + "秒");
		// The play view's background must be an AnimationDrawable, or this cast fails.
		final AnimationDrawable animPlay = (AnimationDrawable) vAnimPlay
				.getBackground();
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the clip that is already playing stops it; tapping any other starts its
				// animation at once and starts playback on a new thread.
				if (MediaPlayerService.getInstance().equalPlayingUrl(filePath)) {
					MediaPlayerService.getInstance().stop();
				} else {
					animPlay.start();
					new Thread() {
						public void run() {
							MediaPlayerService.getInstance().playUrl(filePath,

							new MediaPlayerService.MediaPlayerListener() {

								@Override
								public void readyToStart(MediaPlayer mp) {
								}

								@Override
								public void onStopped() {
									post(new Runnable() {

										@Override
										public void run() {
											animPlay.stop();
											animPlay.selectDrawable(0);
										}
									});
								}

								@Override
								public void onError() {
									post(new Runnable() {

										@Override
										public void run() {
											animPlay.stop();
											animPlay.selectDrawable(0);
										}
									});
								}

								@Override
								public void onDownloadUpdate(int percentage) {
								}

								@Override
								public void onComplete() {
									post(new Runnable() {

										@Override
										public void run() {
											animPlay.stop();
											animPlay.selectDrawable(0);
										}
									});
								}
							});
						};
					}.start();
				}
			}
		});
		// Matches the animation to the player's current state, so a view set up while its file is
		// already playing shows it animating.
		if (MediaPlayerService.getInstance().equalPlayingUrl(filePath)) {
			animPlay.start();
		} else {
			animPlay.stop();
			animPlay.selectDrawable(0);
		}
	}
}
