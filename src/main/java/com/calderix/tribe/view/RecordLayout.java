/*
 * Records a voice clip of up to 120 seconds and plays it back, moving through reset, recording,
 * recorded and playing states; each state swaps the big image's level and its click listener. Two
 * daemon Timers each fire a task once per second that counts seconds and posts a message to a
 * main-thread Handler. The Handler updates the counter text and, on a stop message, ends recording
 * or playback and shows the recorded state. Message codes 1 to 4 differ across both tasks so one
 * Handler can tell them apart. initView must run after the child views exist and before anything
 * else.
 */
package com.calderix.tribe.view;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calderix.tribe.R;
import com.calderix.tribe.service.MediaPlayerService;
import com.calderix.tribe.service.MediaRecorderService;

import java.util.Timer;
import java.util.TimerTask;

public class RecordLayout extends LinearLayout implements MediaPlayerService.MediaPlayerListener {
	private TextView txtSecond;
	private TextView txtDesc;
	private TextView txtResult;
	private ImageView imgRecord;
	private Button btnReset;
	/**
	 * Daemon timers, so they don't keep the process alive; each run schedules a new task on them.
	 */
	private Timer recordTimer = new Timer(true);
	private Timer playTimer = new Timer(true);
	private RecordTimeTask recordTimerTask;
	private PlayTimerTask playTimerTask;
	private Resources resources;
	private String recordPath;
	/**
	 * Whole seconds counted by the record task; it also bounds how long playback is counted.
	 */
	private int recordLength;

	public RecordLayout(Context context) {
		super(context);
	}

	public RecordLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecordLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initView() {
		txtSecond = (TextView) findViewById(R.id.txt_record_second);
		txtDesc = (TextView) findViewById(R.id.txt_record_desc);
		txtResult = (TextView) findViewById(R.id.txt_record_result);
		imgRecord = (ImageView) findViewById(R.id.img_record);
		btnReset = (Button) findViewById(R.id.btn_reset);
		resources = getResources();
		btnReset.setOnClickListener(this.toResetListener);
		setStateReset();
	}

	/**
	 * Clears the result, so getRecordPath returns null and getRecordLength 0 until the next
	 * recording ends.
	 */
	private void setStateReset() {
		recordLength = 0;
		recordPath = null;
		txtSecond.setVisibility(View.INVISIBLE);
		imgRecord.setImageLevel(resources.getInteger(R.integer.create_record));
		imgRecord.setOnClickListener(this.toStartRecordListener);
		txtDesc.setVisibility(View.VISIBLE);
		txtDesc.setText(R.string.lab_record_desc_reset);
		txtResult.setVisibility(View.GONE);
		btnReset.setVisibility(View.GONE);
	}

	private void setStateRecording() {
		txtSecond.setVisibility(View.VISIBLE);
		txtSecond.setText(String.format(resources
				.getString(R.string.lab_record_second_recording), 0));
		imgRecord.setImageLevel(resources.getInteger(R.integer.create_stop));
		imgRecord.setOnClickListener(this.toStopRecordListener);
		txtDesc.setText(R.string.lab_record_desc_stop);
	}

	/**
	 * Reads playTimerTask.seconds and recordTimerTask.seconds, so both tasks must exist before this runs.
	 */
	private void setStateEndRecord() {
		txtSecond.setText(String.format(resources
				.getString(R.string.lab_record_second_recorded),
				playTimerTask.seconds));
		imgRecord.setImageLevel(resources.getInteger(R.integer.create_play));
		imgRecord.setOnClickListener(this.toStartPlayListener);
		txtDesc.setVisibility(View.GONE);
		txtResult.setVisibility(View.VISIBLE);
		txtResult
				.setText(String.format(resources
						.getString(R.string.lab_record_result),
						recordTimerTask.seconds));
		btnReset.setVisibility(View.VISIBLE);
	}

	private void setStatePlayingRecord() {
		txtSecond.setText(String.format(resources
				.getString(R.string.lab_record_second_recorded),
				playTimerTask.seconds));
		imgRecord.setImageLevel(resources.getInteger(R.integer.create_pause));
		imgRecord.setOnClickListener(this.toStopPlayListener);
	}

	private OnClickListener toStartRecordListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			actionToStartRecord();
		}
	};
	private OnClickListener toStopRecordListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			actionToStopRecord();
		}
	};
	private OnClickListener toStartPlayListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			actionToPlayRecord();
		}
	};
	private OnClickListener toStopPlayListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			actionToPauseRecord();
		}
	};
	private OnClickListener toResetListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (playTimerTask != null) {
				playTimerTask.cancel();
			}
			MediaPlayerService.getInstance().stop();
			setStateReset();
		}
	};

	/**
	 * Bound to the main looper, so view updates sent from the timer threads run on the UI thread.
	 */
	private Handler timeHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == RecordTimeTask.UPDATE_CLOCK) {
				txtSecond.setText(String.format(resources
						.getString(R.string.lab_record_second_recording),
						msg.arg1));
			} else if (msg.what == RecordTimeTask.STOP_CLOCK) {
				if (recordTimerTask != null) {
					recordTimerTask.cancel();
				}
				recordPath = MediaRecorderService.getInstance().stop();
				// Ticks count only full seconds, the first one second after start, so stopping 2.5
				// seconds in gives a length of 2.
				recordLength = recordTimerTask.seconds;
				// A fresh task with seconds 0 makes the recorded screen show 0 played seconds.
				playTimerTask = new PlayTimerTask();
				setStateEndRecord();
			} else if (msg.what == PlayTimerTask.UPDATE_CLOCK) {
				txtSecond.setText(String.format(resources
						.getString(R.string.lab_record_second_recorded),
						msg.arg1));
			} else if (msg.what == PlayTimerTask.STOP_CLOCK) {
				if (playTimerTask != null) {
					playTimerTask.cancel();
				}
				// Reached from the play timer's limit, a pause tap, or the player's completion, so
				// all three end in the recorded state.
				MediaPlayerService.getInstance().stop();
				setStateEndRecord();
			}
		}
	};

	public String getRecordPath() {
		return recordPath;
	}

	public int getRecordLength() {
		return recordLength;
	}

	private void actionToStartRecord() {
		setStateRecording();
		// Playback is stopped first so it can't overlap the recording.
		MediaPlayerService.getInstance().stop();
		MediaRecorderService.getInstance().startRecord();
		// A fresh task is needed because a TimerTask can be scheduled only once.
		recordTimerTask = new RecordTimeTask();
		recordTimer
				.schedule(recordTimerTask, 1000, RecordTimeTask.UPDATE_INTERVAL);
	}

	private void actionToStopRecord() {
		// Stopping goes through the Handler, so a tap and the 120-second limit take the same path.
		timeHandler.obtainMessage(RecordTimeTask.STOP_CLOCK).sendToTarget();
	}

	private void actionToPlayRecord() {
		MediaPlayerService.getInstance().playUrl(recordPath, this);
		// Until readyToStart replaces the play task, the previous task's count is shown.
		setStatePlayingRecord();
	}

	private void actionToPauseRecord() {
		timeHandler.obtainMessage(PlayTimerTask.STOP_CLOCK).sendToTarget();
	}

	@Override
	public void onComplete() {
		// Completion ends playback the same way a pause tap does.
		this.actionToPauseRecord();
	}

	@Override
	public void onDownloadUpdate(int percentage) {
	}

	@Override
	public void onError() {
	}

	@Override
	public void onStopped() {
	}

	@Override
	public void readyToStart(MediaPlayer mp) {
		// The play counter starts when the player reports ready, not when playUrl is called.
		playTimerTask = new PlayTimerTask();
		txtSecond.setText(String.format(resources
				.getString(R.string.lab_record_second_recorded),
				playTimerTask.seconds));
		playTimer.schedule(playTimerTask, 1000, PlayTimerTask.UPDATE_INTERVAL);
	}

	private class PlayTimerTask extends TimerTask {

		static final int STOP_CLOCK = 4;
		static final int UPDATE_CLOCK = 3;
		static final int UPDATE_INTERVAL = 1000;
		int seconds = 0;

		public PlayTimerTask() {
			seconds = 0;
		}

		@Override
		public void run() {
			seconds++;
			Message msg = null;
			// Playback counting stops two seconds past the recorded length: for length 5, tick 8
			// sends STOP. arg1 is clamped, so the text never shows more than 5.
			if (seconds > recordLength + 2) {
				msg = timeHandler.obtainMessage(STOP_CLOCK);
			} else {
				msg = timeHandler.obtainMessage(UPDATE_CLOCK);
			}
			msg.arg1 = Math.min(recordLength, seconds);
			msg.sendToTarget();
		}
	}

	private class RecordTimeTask extends TimerTask {
		static final int STOP_CLOCK = 2;
		static final int UPDATE_CLOCK = 1;
		static final int UPDATE_INTERVAL = 1000;
		int seconds = 0;

		public RecordTimeTask() {
			seconds = 0;
		}

		@Override
		public void run() {
			seconds++;
			Message msg = null;
			// 录音最长 120 秒
			if (seconds >= 120) {
				// The 120th tick, two minutes after start, sends STOP with seconds at 120, which
				// becomes the recorded length.
				msg = timeHandler.obtainMessage(RecordTimeTask.STOP_CLOCK);
			} else {
				msg = timeHandler.obtainMessage(RecordTimeTask.UPDATE_CLOCK);
			}
			msg.arg1 = seconds;
			msg.sendToTarget();
		}
	}
}
