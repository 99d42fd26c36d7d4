/*
 * Wraps a native audio decoder library and relays its events to Java listeners on a looper thread.
 * The library is loaded once, when the class loads. If loading fails, existNDKAudioLib stays false
 * and any native call, starting with the constructor's initAudioEngine, throws
 * UnsatisfiedLinkError, so callers check existNDKAudioLib() before constructing. The constructor
 * binds an EventHandler to a looper and hands the native side a weak reference to itself; events
 * come back through postEventFromNative as Messages that the handler dispatches by their what code
 * to whichever listener is set. start acquires the wake lock made by setWakeMode, while pause,
 * stop, release and a complete event let it go.
 */
package com.quavivik.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import java.lang.ref.WeakReference;

/**
 * 音频解码
 */
public class AudioDec
{
	/**
	 * Event codes arrive as the event argument of postEventFromNative and become Message.what.
	 * EventHandler switches on these values, so each must stay distinct and match what the native
	 * side sends.
	 */
	public static final int AUDIO_DEC_ERROR = 1;
	/**
	 * 解码完成
	 */
	public static final int AUDIO_DEC_EVENT_COMPLETE = 11;

	public static final int AUDIO_DEC_EVENT_FRAME_DECODED = 8;

	/** 获取详细信息完成 */
	public static final int AUDIO_DEC_EVENT_GETINFO_FINISHED = 2;

	public static final int AUDIO_DEC_EVENT_PAUSED = 9;

	public static final int AUDIO_DEC_EVENT_PLAYING = 7;

	/**
	 * 当seek完成后激活
	 */
	public static final int AUDIO_DEC_EVENT_SEEKED = 6;

	public static final int AUDIO_DEC_EVENT_STOPPED = 10;
	/** 解码线程退出 */
	public static final int AUDIO_DEC_EVENT_THREAD_FINISHED = 5;
	/** 解码线程开始 */
	public static final int AUDIO_DEC_EVENT_THREAD_INIT = 3;
	/** 解码线程运行中 */
	public static final int AUDIO_DEC_EVENT_THREAD_RUNING = 4;

	/** 判断是否存在NDK音频库 */
	public static boolean existNDKAudioLib = false;
	// 加载库文件audiodec
	static
	{
		// An UnsatisfiedLinkError is caught so class loading still succeeds; the flag records
		// whether the native methods can be used.
		try
		{
			System.loadLibrary("audiodec");
			existNDKAudioLib = true;
		} catch (UnsatisfiedLinkError linkError)
		{
			existNDKAudioLib = false;
		}

	}

	/**
	 * 对象发生异常的时候通过这个listener通知外部
	 */
	public OnErrorListener mOnErrorListener;
	/**
	 * 每桢数据被解码后，通过这个listener通知外部
	 */
	public OnFrameDecodedListener mOnFrameDecodedListener;
	/**
	 * 产生提示信息时通过这个listener通知外部
	 */
	public OnInfoListener mOnInfoListener;
	public OnSeekCompleteListener mOnSeekCompleteListener;

	/**
	 * 一些状态如播放完成、类别完成等通知在这里。
	 * <ul>
	 * <li>播放状态
	 * <li>暂停状态
	 * <li>停止状态
	 * <li>播发结束状态
	 * </ul>
	 */
	public OnStateUpdateListener mOnStateUpdateListener;

	private EventHandler mEventHandler;

	/**
	 * 这个引用用于唤醒cpu
	 */
	private PowerManager.WakeLock mWakeLock = null;

	public AudioDec()
	{
		Looper looper;
		// Prefers the calling thread's looper so callbacks run on the thread that created the
		// decoder; a thread without a looper falls back to the main looper. With neither,
		// postEventFromNative drops every event.
		if ((looper = Looper.myLooper()) != null)
		{
			mEventHandler = new EventHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null)
		{
			mEventHandler = new EventHandler(this, looper);
		} else
		{
			mEventHandler = null;
		}
		// 初始化AudioEngine
		initAudioEngine();
		// This weak reference is what comes back as audio_ref in postEventFromNative, so handing
		// it to native code does not keep the decoder from being collected.
		audioSetup(new WeakReference<AudioDec>(this));
	}

	/**
	 * 音频引擎初始化一些参数
	 */
	private static final native void initAudioEngine();

	/**
	 * @param extra
	 *            在等于{@link #AUDIO_DEC_ERROR}的时候表示解码相关的异常信息有如下
	 *            <ul>
	 *            <li>解码引擎初始化错误</li>
	 *            <li>数据读取错误</li>
	 *            <li>seek错误</li>
	 *            </ul>
	 *            在等于{@link #AUDIO_DEC_EVENT_GETINFO_FINISHED}的时候表示获取信息完成
	 *            在等于{@link #AUDIO_DEC_EVENT_SEEKED}的时候表示seek完成
	 */
	private static void postEventFromNative(Object audio_ref, int event, int arg, int extra, Object obj)
	{
		// Recovers the decoder from the weak reference given to audioSetup. If the reference was
		// cleared, the decoder is gone and the event is dropped; otherwise sending a Message moves
		// delivery onto the handler's looper.
		AudioDec mAudioDec = (AudioDec) ((WeakReference<?>) audio_ref).get();
		if (mAudioDec == null)
		{
			// 对象被GC
			return;
		}
		if (mAudioDec.mEventHandler != null)
		{
			// arg and extra become arg1 and arg2; obj is attached, but no handler case reads it.
			Message m = mAudioDec.mEventHandler.obtainMessage(event, arg, extra, obj);
			mAudioDec.mEventHandler.sendMessage(m);
		}
	}

	/**
	 * 确认是否存在NDK音频库audiodec.so
	 * 
	 * @return
	 */
	public static boolean existNDKAudioLib()
	{
		return existNDKAudioLib;
	}

	/**
	 * 获得当前文件解码位置
	 * 
	 * @return
	 */
	private native int audioGetCurrentPosition();

	private native int audioGetDuration();

	/**
	 * 文件是否为循环播放
	 * 
	 * @return
	 */
	private native boolean audioIsLooping();

	private native boolean audioIsPaused();

	private native boolean audioIsPlaying();

	private native boolean audioIsStopped();

	/**
	 * native层的暂停播放
	 */
	private native void audioPause();

	/**
	 * native层准备音频播放
	 */
	private native void audioPrepare();

	/**
	 * native层资源释放
	 */
	private native void audioRelease();

	/**
	 * native层seek文件到pos
	 * 
	 * @param pos
	 */
	private native void audioSeekTo(int pos);

	/**
	 * 初始化native参数
	 * 
	 * @param audioLayerWeak
	 *            AudioDec对象的弱引用
	 */
	private native void audioSetup(Object audioLayerWeak);

	/**
	 * 开始播放音频
	 */
	private native void audioStart();

	/**
	 * 停止播放音频
	 */
	private native void audioStop();

	/**
	 * 设置唤醒模式
	 * 
	 * @param context
	 * @param mode
	 */
	public void setWakeMode(Context context, int mode)
	{
		// Rebuilds the wake lock with the new mode and carries over whether the old one was held,
		// so changing mode mid-playback keeps the CPU awake.
		boolean washeld = false;
		if (mWakeLock != null)
		{
			if (mWakeLock.isHeld())
			{
				washeld = true;
				mWakeLock.release();
			}
			mWakeLock = null;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// ON_AFTER_RELEASE is added to every mode. With reference counting off, one release undoes
		// any number of acquires.
		mWakeLock = pm.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE, AudioDec.class.getName());
		mWakeLock.setReferenceCounted(false);
		if (washeld)
		{
			mWakeLock.acquire();
		}
	}

	/**
	 * 获得当前文件解码位置
	 * 
	 * @return
	 */
	public int getCurrentPosition()
	{
		return audioGetCurrentPosition();
	}

	/**
	 * 获得文件时长
	 * 
	 * @return
	 */
	public int getDuration()
	{
		return audioGetDuration();
	}

	/**
	 * 表示当前对象是否循环播放
	 * 
	 * @return
	 */
	public boolean isLooping()
	{
		return audioIsLooping();
	}

	/**
	 * 表示当前对象已经被暂停
	 * 
	 * @return
	 */
	public boolean isPaused()
	{
		return audioIsPaused();
	}

	/**
	 * 表示当前对象正在播放
	 * 
	 * @return
	 */
	public boolean isPlaying()
	{
		return audioIsPlaying();
	}

	/**
	 * 表示当前对象已经被停止
	 * 
	 * @return
	 */
	public boolean isStopped()
	{
		return audioIsStopped();
	}

	/**
	 * 暂停播放音频
	 */
	public void pause()
	{
		// The wake lock is released before the native pause, and only start takes it again.
		stayAwake(false);
		audioPause();
	}

	public void prepare()
	{
		audioPrepare();
	}

	/**
	 * 释放资源
	 */
	public void release()
	{
		// Listeners are cleared before the native release, so events still queued in the handler
		// find null listeners and are skipped.
		stayAwake(false);
		mOnStateUpdateListener = null;
		mOnSeekCompleteListener = null;
		mOnErrorListener = null;
		mOnInfoListener = null;
		mOnFrameDecodedListener = null;
		audioRelease();
	}

	/**
	 * 跳转到指定播放位置播放
	 * 
	 * @param pos
	 *            ms
	 */
	public void seekTo(int pos)
	{
		audioSeekTo(pos);
	}

	/**
	 * 设置需要播发的音频
	 * 
	 * @param path
	 *            noncull
	 */
	public void setDataSource(String path) throws DecodeException
	{
		setAudioDataSource(path);
	}

	/**
	 * 设置音频播发的异常
	 * 
	 * @param l
	 *            noncull
	 */
	public void setOnErrorListener(OnErrorListener l)
	{
		mOnErrorListener = l;
	}

	/**
	 * 设置解码结果接听代理对象
	 * 
	 * @param l
	 */
	public void setOnFrameDecodedListener(OnFrameDecodedListener l)
	{
		mOnFrameDecodedListener = l;
	}

	/**
	 * 设置音频播发的提示信息监听者
	 * 
	 * @param l
	 *            noncull
	 */
	public void setOnInfoListener(OnInfoListener l)
	{
		mOnInfoListener = l;
	}

	/**
	 * 跳转播放的监听者
	 * 
	 * @param onSeekCompleteListener
	 */
	public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener)
	{
		mOnSeekCompleteListener = onSeekCompleteListener;
	}

	/**
	 * 播发状态监听者
	 * 
	 * @param onStateUpdateListener
	 *            {@link
	 * com.quavivik.media.AudioDec.OnStateUpdateListener}
	 *            noncull
	 */
	public void setOnStateUpdateListener(OnStateUpdateListener onStateUpdateListener)
	{
		mOnStateUpdateListener = onStateUpdateListener;
	}

	private native void setAudioDataSource(String path) throws DecodeException;

	/**
	 * 保持CPU唤醒
	 * 
	 * @param awake
	 */
	private void stayAwake(boolean awake)
	{
		// Does nothing until setWakeMode has created a lock. The isHeld checks stop repeated start
		// or stop calls from acquiring or releasing twice.
		if (mWakeLock != null)
		{
			if (awake && !mWakeLock.isHeld())
			{
				mWakeLock.acquire();
			} else if (!awake && mWakeLock.isHeld())
			{
				mWakeLock.release();
			}
		}
	}

	/**
	 * 开始播放音频
	 */
	public void start()
	{
		// Acquires the lock first, so playback begun here holds it until pause, stop, release or a
		// complete event.
		stayAwake(true);
		audioStart();
	}

	/**
	 * 停止播放音频
	 */
	public void stop()
	{
		stayAwake(false);
		audioStop();
	}

	public class EventHandler extends Handler
	{

		/**
		 * Holds the decoder the handler was built with, which is the instance passed to every
		 * listener; the listener fields themselves are read from the enclosing decoder.
		 */
		public AudioDec audioDec;

		public EventHandler(AudioDec audioDec, Looper mainLooper)
		{
			super(mainLooper);
			this.audioDec = audioDec;
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// For errors, arg1 is the error code and arg2 the extra detail.
			case AUDIO_DEC_ERROR:
				if (mOnErrorListener != null)
				{
					mOnErrorListener.onError(audioDec, msg.arg1, msg.arg2);
				}
				break;

			// The four info events share onInfo, which gets what as the message code and arg1 as
			// extra; arg2 is not forwarded.
			case AUDIO_DEC_EVENT_GETINFO_FINISHED:
			case AUDIO_DEC_EVENT_THREAD_INIT:
			case AUDIO_DEC_EVENT_THREAD_RUNING:
			case AUDIO_DEC_EVENT_THREAD_FINISHED:
				if (mOnInfoListener != null)
				{
					mOnInfoListener.onInfo(audioDec, msg.what, msg.arg1);
				}
				break;

			case AUDIO_DEC_EVENT_SEEKED:
				if (mOnSeekCompleteListener != null)
				{
					mOnSeekCompleteListener.onSeekComplete(audioDec, msg.arg1);
				}
				break;

			case AUDIO_DEC_EVENT_PLAYING:
				if (mOnStateUpdateListener != null)
				{
					mOnStateUpdateListener.onPlaying(audioDec);
				}
				break;
			// arg1 carries the decoded position in ms and arg2 the bytes left in the buffer, as
			// the listener documents.
			case AUDIO_DEC_EVENT_FRAME_DECODED:
				if (mOnFrameDecodedListener != null)
				{
					mOnFrameDecodedListener.onFrameDecoded(audioDec, msg.arg1, msg.arg2);
				}
				break;
			case AUDIO_DEC_EVENT_PAUSED:
				if (mOnStateUpdateListener != null)
				{
					mOnStateUpdateListener.onPaused(audioDec);
				}
				break;
			case AUDIO_DEC_EVENT_STOPPED:
				if (mOnStateUpdateListener != null)
				{
					mOnStateUpdateListener.onStopped(audioDec);
				}
				break;
			// Playback ended without a stop call, so the wake lock is released here before the
			// listener is told.
			case AUDIO_DEC_EVENT_COMPLETE:
				stayAwake(false);
				if (mOnStateUpdateListener != null)
				{
					mOnStateUpdateListener.onComplete(audioDec);
				}
			default:
				break;
			}

		}
	}

	public interface OnErrorListener
	{
		/**
		 * @param audioDec
		 * @param errorCode
		 *            错误码
		 * @param extra
		 *            在等于{@link #AUDIO_DEC_ERROR}的时候表示解码相关的异常信息有如下
		 *            <ul>
		 *            <li>解码引擎初始化错误</li>
		 *            <li>数据读取错误</li>
		 *            <li>seek错误</li>
		 *            </ul>
		 */
		public void onError(AudioDec audioDec, int errorCode, int extra);
	}

	public interface OnFrameDecodedListener
	{
		/**
		 * 当解码结果产生的时候会通知外部
		 * 
		 * @param audioDec
		 * @param curPos
		 *            当前解码文件的时间(ms)
		 * @param leftBuffer
		 *            存在缓冲区剩下的字节
		 */
		void onFrameDecoded(AudioDec audioDec, int curPos, int leftBuffer);
	}

	public interface OnInfoListener
	{
		/**
		 * @param audioDec
		 * @param message
		 *            具体消息编号<br>
		 *            <ul>
		 *            <li>{@link AudioDec#AUDIO_DEC_EVENT_GETINFO_FINISHED}</li>
		 *            <li>{@link AudioDec#AUDIO_DEC_EVENT_THREAD_INIT}</li>
		 *            <li>{@link AudioDec#AUDIO_DEC_EVENT_THREAD_RUNING}</li>
		 *            <li>{@link AudioDec#AUDIO_DEC_EVENT_THREAD_FINISHED}</li>
		 *            </ul>
		 * @param extra
		 *            附加参数
		 */
		public void onInfo(AudioDec audioDec, int message, int extra);
	}

	public interface OnSeekCompleteListener
	{
		public void onSeekComplete(AudioDec audioDec, int position);
	}

	public interface OnStateUpdateListener
	{
		void onPlaying(AudioDec audioDec);

		void onStopped(AudioDec audioDec);

		void onPaused(AudioDec audioDec);

		void onComplete(AudioDec audioDec);
	}

	/**
	 * 解码异常
	 */
	public class DecodeException extends Exception
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Stays null when the one-argument constructor is used.
		 */
		private String mExtra;

		public DecodeException(String message)
		{
			super(message);
		}

		public DecodeException(String message, String extra)
		{
			super(message);
			mExtra = extra;
		}

		public String getExtra()
		{
			return mExtra;
		}

	}
}
