package com.fenvolin.lib.im.audio;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvolin.lib.im.R;

/**
 * 录音时的浮层：录音中按音量显示动画，上滑时提示松开取消，录音太短或音量过小时提示后自动消失；
 * 录满 60 秒时通知外部结束录音，最后 10 秒显示倒计时。
 * 提示文字放在布局里 id 为 recording_hint 的 TextView 中。
 */
public class RecordTipView extends FrameLayout {

	/** 录音中 */
	public static final int STATUS_RECORDING = 0;
	/** 手指上滑，松开取消 */
	public static final int STATUS_CANCEL = 1;
	/** 录音时间太短 */
	public static final int STATUS_TOO_SHORT = 2;
	/** 播放语音时音量过小 */
	public static final int STATUS_NO_VOLUME = 4;

	private static final int MAX_RECORD_SECONDS = 60;
	private static final int COUNTDOWN_SECONDS = 10;
	private static final long TIP_DURATION = 1000;
	private static final int[] LEVELS = {
			R.drawable.lib_im_record_animate_01, R.drawable.lib_im_record_animate_02,
			R.drawable.lib_im_record_animate_03, R.drawable.lib_im_record_animate_04,
			R.drawable.lib_im_record_animate_05, R.drawable.lib_im_record_animate_06,
			R.drawable.lib_im_record_animate_07, R.drawable.lib_im_record_animate_08,
			R.drawable.lib_im_record_animate_09};

	public interface RecordForceCompleteListener {
		void onRecordForceCompleted();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private ImageView iconView;
	private TextView hintView;
	private RecordForceCompleteListener listener;
	private int status = STATUS_RECORDING;
	private int seconds;
	private boolean recording;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!recording) {
				return;
			}
			seconds++;
			if (seconds >= MAX_RECORD_SECONDS) {
				recording = false;
				if (listener != null) {
					listener.onRecordForceCompleted();
				}
				return;
			}
			if (status == STATUS_RECORDING) {
				showHint();
			}
			handler.postDelayed(this, 1000);
		}
	};

	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			setVisibility(GONE);
			status = STATUS_RECORDING;
		}
	};

	public RecordTipView(Context context) {
		this(context, null);
	}

	public RecordTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iconView = new ImageView(context);
		iconView.setImageResource(R.drawable.lib_im_record_icon);
		int size = (int) (64 * getResources().getDisplayMetrics().density);
		LayoutParams lp = new LayoutParams(size, size, Gravity.CENTER);
		addView(iconView, lp);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		hintView = findViewById(R.id.recording_hint);
	}

	public void setRecordForceCompleteListener(RecordForceCompleteListener listener) {
		this.listener = listener;
	}

	/**
	 * 每次开始录音前恢复到录音中的样子。
	 */
	public void initRecordViewStatus() {
		handler.removeCallbacks(hide);
		seconds = 0;
		setStatus(STATUS_RECORDING);
	}

	public void startRecord() {
		recording = true;
		seconds = 0;
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, 1000);
	}

	public void endRecord() {
		recording = false;
		handler.removeCallbacks(tick);
	}

	public void setStatus(int status) {
		this.status = status;
		handler.removeCallbacks(hide);
		switch (status) {
			case STATUS_CANCEL:
				iconView.setImageResource(R.drawable.lib_im_record_cancel_icon);
				break;
			case STATUS_TOO_SHORT:
				iconView.setImageResource(R.drawable.lib_im_record_icon);
				setVisibility(VISIBLE);
				handler.postDelayed(hide, TIP_DURATION);
				break;
			case STATUS_NO_VOLUME:
				iconView.setImageResource(R.drawable.lib_im_record_no_volume_icon);
				setVisibility(VISIBLE);
				handler.postDelayed(hide, TIP_DURATION);
				break;
			default:
				iconView.setImageResource(LEVELS[0]);
				break;
		}
		showHint();
	}

	/**
	 * 按录音的最大振幅（0~32767）显示音量动画。
	 */
	public void setCurrentDecibel(int amplitude) {
		if (status != STATUS_RECORDING) {
			return;
		}
		int level = Math.min(LEVELS.length - 1, Math.max(0, amplitude) * LEVELS.length / 32768);
		iconView.setImageResource(LEVELS[level]);
	}

	private void showHint() {
		if (hintView == null) {
			return;
		}
		switch (status) {
			case STATUS_CANCEL:
				hintView.setText(R.string.release_to_cancel);
				hintView.setBackgroundColor(0xFFE53935);
				break;
			case STATUS_TOO_SHORT:
				hintView.setText(R.string.lib_im_record_too_short);
				hintView.setBackgroundColor(Color.TRANSPARENT);
				break;
			case STATUS_NO_VOLUME:
				hintView.setText(R.string.lib_im_record_no_volume);
				hintView.setBackgroundColor(Color.TRANSPARENT);
				break;
			default:
				int remain = MAX_RECORD_SECONDS - seconds;
				if (recording && remain <= COUNTDOWN_SECONDS) {
					hintView.setText(getResources().getString(R.string.lib_im_record_remain, remain));
				} else {
					hintView.setText(R.string.move_up_to_cancel);
				}
				hintView.setBackgroundColor(Color.TRANSPARENT);
				break;
		}
	}
}
