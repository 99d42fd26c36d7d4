/*
 * Records microphone audio to an MP3 file using native encoder functions from the ocsmp3lame
 * library. startRecording submits an HttpTask whose background work calls record. record opens the
 * file under the app's external files directory, reads 16-bit mono PCM in a loop, encodes each
 * chunk and writes the bytes out. The volatile recording and paused flags let other threads stop
 * or pause it. Progress and errors are reported to the optional RecordErrorListener.
 */
package com.quavivik.ocs.player.common.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;

import app.base.AppConfig;
import app.lib.player.ocs.support.record.RecordErrorListener;
import app.task.HttpTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3Recorder {

	public String subDir = null;

	public String mp3Path = null;

	public int sampleRate = 0;

	public volatile boolean recording = false;

	public volatile boolean paused = false;

	public HttpTask recordTask;

	public String fileName ;

	public RecordErrorListener errorListener = null;

	static {
		System.loadLibrary("ocsmp3lame");
	}

	public Mp3Recorder(String subDir, int samplingRate) {

		this.sampleRate = samplingRate;
		this.subDir = subDir;
	}

	public void startRecording(String fileNameStart) {
		// A running recording blocks a new start, but the flag is set only once record runs on the
		// task thread, so the isRunning check below also guards.
		if (this.isRecording()) {
			return;
		}
		this.fileName = fileNameStart ;
		// The task is built once and reused; its work calls record on this instance.
		if (recordTask == null) {
			recordTask = new HttpTask() {
				@Override
				public Object computeResult() {					
					Mp3Recorder.runRecord(Mp3Recorder.this);
					return null;
				}
			};
		}
		boolean iscanceledTask = recordTask.isCanceled();
		boolean isFinishedTask = recordTask.isFinished();
		boolean isRunningTask = recordTask.isRunning();
		if (isRunningTask == false) {
			recordTask.submit();
		}
		Log.e("Rcorder", " isCanceled  = " + iscanceledTask
				+ " isFinished = " + isFinishedTask + "isRunning = "
				+ isRunningTask);
	}

	public static void runRecord(Mp3Recorder mp3Recorder) {
		mp3Recorder.record();
	}

	public void stopRecording() {
		this.recording = false;
	}

	/**
	 * Runs on the task thread until stopRecording clears recording or a read, encode or write
	 * fails, then flushes the encoder, closes the file and passes the path to onRecordFinished.
	 */
	public final void record() {
		String filePath = this.getRecordDir() ;
		File f = new File(filePath);
		if (f.exists()==false)
			f.mkdirs();
		mp3Path = getFilePath(fileName);
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
		int bufferRead = 0;
		// Negative results are AudioRecord error codes, for example for an unsupported rate, and
		// are reported as ERROR_GET_MIN_BUFFERSIZE.
		final int minBufferSize = AudioRecord.getMinBufferSize(sampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if (minBufferSize < 0) {
			if (errorListener != null) {
				errorListener
						.onRecordError(Mp3RecordErrors.ERROR_GET_MIN_BUFFERSIZE);
			}
			return;
		}

		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
				sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2);

		// Example: at 44100 Hz this is 441000 samples, and the MP3 buffer is 7200 + 441000 * 2 *
		// 1.25 = 1109700 bytes.
		int bufferSize = 5 * 2 * 1 * sampleRate;
		short[] buffer = new short[bufferSize];
		byte[] mp3buffer = new byte[(int) (7200 + bufferSize * 2 * 1.25)];

		int numChannels = 1;
		FileOutputStream output = null;
		try {
			output = new FileOutputStream(new File(mp3Path));
		} catch (FileNotFoundException e) {
			if (errorListener != null) {
				errorListener.onRecordError(Mp3RecordErrors.ERROR_CREATE_FILE);
			}
			return;
		}

		// init mp3 encoder
		initEncoder(sampleRate, numChannels, sampleRate, 32);

		recording = true;
		paused = false;
		try {
			try {
				audioRecord.startRecording();
			} catch (IllegalStateException e) {
				audioRecord.release();
				try {
					output.close();
				} catch (IOException closeError) {
					// ignored, the start error is reported below
				}
				if (errorListener != null) {
					errorListener.onRecordError(Mp3RecordErrors.ERROR_REC_START);
				}
				return;
			}
			try {
				boolean isPlayFlag = false;
				if (errorListener != null) {
					errorListener.onRecordReset();
				}
				// While paused the loop spins without reading; onRecordStart fires on entering a
				// pause and onRecordStop on leaving it.
				while (recording) {
					if (paused) {
						if (isPlayFlag == false) {
							errorListener.onRecordStart();
							isPlayFlag = true;
						}
						continue;
					}
					if (isPlayFlag) {
						errorListener.onRecordStop();						
						isPlayFlag = false;
					}
					bufferRead = audioRecord.read(buffer, 0, minBufferSize);
					final double amplitude = calculateAmplitude(buffer,
							bufferRead, bufferSize);
					if (amplitude>0) {
						Math.abs(amplitude);
					}
					if (bufferRead < 0) {
						if (errorListener != null) {
							errorListener
									.onRecordError(Mp3RecordErrors.ERROR_AUDIO_RECORD);
						}
						break;
					} else if (bufferRead == 0) {

					} else {
						// The mono buffer is passed as both channels; a positive result is the
						// count of MP3 bytes ready in mp3buffer, and zero means none yet.
						int encResult = encode(buffer, buffer, bufferRead,
								mp3buffer);
						if (encResult < 0) {
							if (errorListener != null) {
								errorListener
										.onRecordError(Mp3RecordErrors.ERROR_AUDIO_ENCODE);
							}
							break;
						} else if (encResult == 0) {
							// nothing
						} else {
							try {
								output.write(mp3buffer, 0, encResult);
							} catch (IOException e) {
								if (errorListener != null) {
									errorListener
											.onRecordError(Mp3RecordErrors.ERROR_WRITE_FILE);
								}
								break;
							}
						}
					}
				}
				// flush drains frames the encoder still holds, so the file ends with the last
				// captured audio.
				int flushResult = flush(mp3buffer);
				if (flushResult < 0) {
					if (errorListener != null) {
						errorListener
								.onRecordError(Mp3RecordErrors.ERROR_AUDIO_ENCODE);
					}
				}
				if (flushResult != 0) {
					try {
						output.write(mp3buffer, 0, flushResult);
					} catch (IOException e) {
						if (errorListener != null) {
							errorListener
									.onRecordError(Mp3RecordErrors.ERROR_WRITE_FILE);
						}
					}
				}
				try {
					output.close();
				} catch (IOException e) {
					if (errorListener != null) {
						errorListener
								.onRecordError(Mp3RecordErrors.ERROR_CLOSE_FILE);
					}
				}
			} finally {
				// The inner finally stops and frees the AudioRecord; the outer one closes the
				// native encoder and clears recording, even when an exception escapes the loop.
				audioRecord.stop();
				audioRecord.release();

			}
		} finally {
			close();
			recording = false;
		}

		if (errorListener != null) {
			errorListener.onRecordFinished(getFilePath(fileName));
		}
	}

	private static double calculateAmplitude(short[] buffer, int read,
			int bufferSize) {
		long sum = 0;
		for (int j = 0; j < bufferSize; j++) {
			// Each short is widened to int before squaring, and 32768 squared is 2^30, which fits;
			// the running sum is a long.
			sum += buffer[j] * buffer[j];
		}
		return 10 * Math.log10(sum / (double) read) * read / 32768 - 1;
	}

	/**
	 * @see #init(int, int, int, int, int)
	 */
	public static void initEncoder(int inSamplerate, int outChannel,
			int outSamplerate, int outBitrate) {
		// initEncoder always passes quality 7; record calls it with the input rate reused as the
		// output rate, mono, and bitrate 32.
		int quality = 7;
		init(inSamplerate, outChannel, outSamplerate, outBitrate, quality);
	}

	public static native void init(int inSamplerate, int outChannel,
			int outSamplerate, int outBitrate, int quality);

	public static native int encode(short[] buffer_l, short[] buffer_r,
			int samples, byte[] mp3buf);

	public static native int flush(byte[] mp3buf);

	public static native void close();
	
	/*
	 * 获取录音文件目录
	 * 
	 */
	public String getRecordDir() {
		// Example: with subDir "rec" this is the external files path followed by /rec/, and
		// getFilePath("a") appends a.mp3 to it.
		String filePath = AppConfig.getInstance().getAppContext()
				.getExternalFilesDir(null).getPath()

				+ File.separator + this.subDir + File.separator;
		return filePath;
	}
	/*
	 * 获取录音文件路径
	 * 
	 */
	public String  getFilePath(String fileNameEnd) {
		String  filePathUrl = this.getRecordDir()+fileNameEnd+".mp3" ;
		return filePathUrl ;
	}

	public boolean isRecording() {
		return this.recording;
	}

	public void setErrorListener(RecordErrorListener listener) {
		this.errorListener = listener;
	}

}
