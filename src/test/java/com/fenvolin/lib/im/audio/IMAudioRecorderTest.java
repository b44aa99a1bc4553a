/*
 * Records through IMAudioRecorder under Robolectric and moves the shadow system clock between
 * start and stop, so the reported duration depends only on the time advanced. The listener keeps
 * the last file, length and error in fields that each test then checks.
 */
package com.fenvolin.lib.im.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

/**
 * 录音：按下后马上松开得到一段不到一秒的录音（聊天页据此提示“说话时间太短”），
 * 录满一段时间的则报告实际时长。
 */
@RunWith(RobolectricTestRunner.class)
public class IMAudioRecorderTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private File file;
	/**
	 * -1 means no completion was reported, which fails the range check in the short test.
	 */
	private int length = -1;
	private String error;

	private final IMAudioRecorder.IMAudioRecordListener listener = new IMAudioRecorder.IMAudioRecordListener() {
		@Override
		public void onRecordCompleted(File recordFile, int time) {
			file = recordFile;
			length = time;
		}

		@Override
		public void onRecordProgress(int time, int maxVolume) {
		}

		@Override
		public void onRecordCancel() {
		}

		@Override
		public void onRecordError(String e) {
			error = e;
		}
	};

	@Test
	public void releasedAtOnceGivesATooShortRecording() throws Exception {
		IMAudioRecorder recorder = new IMAudioRecorder();
		recorder.setAudioRecordListener(listener);
		recorder.startRecording(app);
		// 300 ms must give a length of at least 0 and below 1000.
		ShadowSystemClock.advanceBy(Duration.ofMillis(300));
		recorder.stopRecording(app);

		assertEquals(null, error);
		assertNotNull(file);
		assertTrue(file.exists());
		assertTrue("length " + length, length >= 0 && length < 1000);
	}

	@Test
	public void heldRecordingReportsItsLength() throws Exception {
		IMAudioRecorder recorder = new IMAudioRecorder();
		recorder.setAudioRecordListener(listener);
		recorder.startRecording(app);
		// An advance of 3200 ms must be reported exactly, so the length is taken from the clock
		// difference between start and stop.
		ShadowSystemClock.advanceBy(Duration.ofMillis(3200));
		recorder.stopRecording(app);

		assertEquals(3200, length);
	}
}
