/*
 * Listens to the microphone at 8000 Hz, mono, 16-bit PCM, and counts blows. run repeats rounds
 * until 30 are counted; each round resets the running sums and calls blowOnce until it detects
 * one. Each detected blow sends the handler an empty message whose what is the running count, 1 to
 * 30. When run ends, normally or by exception, the recorder is stopped if still recording and then
 * released.
 */
package com.brasavia.closer.views;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

/**
 * 吹阈值控制
 *
 */
public class BlowThread extends Thread {
	private int bs = 100;
	private static int SAMPLE_RATE_IN_HZ = 8000;// 设置采样率,用来设置精确度,太高的采样会浪费手机资源
	private static int BLOW_ACTIVI = 2800;// 设置麦克分贝数,人为制定
	private static final int TOTAL_BLOW_COUNT = 30;
	private int tal = 1;// 总平均值
	private int number = 1;// 取值个数
	private long time = 1;
	private AudioRecord ar;
	private byte[] buffer;
	private Handler mHandler;
	private boolean isBlow;
	private long endtime;
	private long currenttime;
	private int blowCount = 0;

	public BlowThread(Handler myHandler) {
		bs = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		ar = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bs);
		this.mHandler = myHandler;
	}

	public void run() {
		try {
			ar.startRecording();
			buffer = new byte[bs];
			while (blowCount < TOTAL_BLOW_COUNT) {
				this.isBlow = true;
				number = 1;
				tal = 1;
				time = 1;
				while (isBlow) {
					this.blowOnce();
				}
			}
			bs = 100;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ar.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				ar.stop();
			}
			ar.release();
		}
	}

	private void blowOnce() throws InterruptedException {
		number++;
		BlowThread.sleep(8);
		currenttime=System.currentTimeMillis();
		// Adding 1 keeps the divisor nonzero when read returns 0. The loop below squares each byte
		// of the whole buffer, not each 16-bit sample.
		int readsize = ar.read(buffer, 0, bs) + 1;
		int v = 0;
		// 将 buffer 内容取出，进行平方和运算
		for (int i = 0; i < buffer.length; i++) {
			v += buffer[i] * buffer[i];
		}
		// 平方和除以数据总长度，得到音量大小。
		int value = Integer.valueOf(v / readsize);
		tal += value;
		endtime=System.currentTimeMillis();
		time+=(endtime-currenttime);
		// number starts at 1 and rises before each read, so unless reads add up to 500 ms, the
		// first test comes on the fifth call: five values of 3000 give (1 + 15000) / 6 = 2500,
		// still under 2800.
		if (time >= 500||number>5) {
			int total = tal / number;
			Log.i("", "total="+total+";tal="+tal+";numbet="+number+";");
			if (total > BLOW_ACTIVI) {
				blowCount++;
				mHandler.sendEmptyMessage(blowCount);
				isBlow = false;// 跳出吹音
			}
		}
		
	}
}
