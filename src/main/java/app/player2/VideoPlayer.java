/*
 * Controls a VideoView owned by a VideoElementView host, tracking a small state machine in state
 * and a playWhenReady flag. start either resumes a paused video or opens path, which shows the
 * host's loading indicator. Once the view reports prepared, the flag decides between resuming and
 * pausing, and the indicator is hidden. Completion shows the host's play button and notifies the
 * CompletionCallback.
 */
package app.player2;

import android.media.MediaPlayer;
import android.os.Message;
import android.widget.VideoView;

import ocs.element.view.BaseQuestionView.CompletionCallback;
import ocs.element.view.VideoElementView;

public class VideoPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	public VideoView videoView = null;
	public String path = null;
	// 0 idle, 1 preparing, 2 prepared, 3 started, 4 paused
	public int state = 0;
	public boolean playWhenReady = true;
	public CompletionCallback listener;
	public VideoElementView host;

	public VideoPlayer(VideoElementView view) {
		super();
		this.host = view;
		// The host's VideoView must be non-null here, because attachListeners dereferences it.
		this.videoView = view.getVideoView();
		attachListeners();
	}

	public int getCurrentPosition() {
		int position = 0;
		try {
			if (videoView != null) {
				position = videoView.getCurrentPosition();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return position;
	}

	public int getHeight() {
		int height = 0;
		try {
			if (videoView != null) {
				height = videoView.getHeight();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return height;
	}

	public int getWidth() {
		int width = 0;
		try {
			if (videoView != null) {
				width = videoView.getWidth();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return width;
	}

	/**
	 * Open video display
	 */
	public final void openVideo(String path) {
		if (videoView != null) {
			state = 1;
			sendMessage(3, state);

			host.showLoading();

			try {
				videoView.setVideoPath(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void sendMessage(int messageType, int stateParam) {
		Message msg = Message.obtain();
		msg.what = messageType;
		msg.arg1 = stateParam;
	}

	/**
	 * Pause
	 */
	public void pause() {
		// The flag is cleared first, so a video that is still preparing is paused rather than
		// started when onPrepared runs.
		playWhenReady = false;
		if (videoView != null && state == 3) {
			try {
				videoView.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
			state = 4;
		}
		sendMessage(3, state);
	}

	public final void attachListeners() {
		videoView.requestFocus();
		videoView.setOnCompletionListener(this);
		videoView.setOnPreparedListener(this);
	}

	public void start() {
		playWhenReady = true;
		if (state == 4) {
			resume();
		} else {
			// Any state other than paused reopens path, so setPath must be called first; a video
			// left at state 3 by onCompletion starts over.
			openVideo(path);
		}
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setListener(CompletionCallback l) {
		listener = l;
	}

	/**
	 * resume playback
	 */
	public final void resume() {
		// Playback starts only from prepared (2) or paused (4); calls while idle or preparing are
		// ignored, and onPrepared calls this again later.
		if (videoView != null
				&& (state == 2 || state == 4)) {
			videoView.start();
			state = 3;
			sendMessage(3, state);
		}
	}


	public void onCompletion(MediaPlayer mp) {
		state = 3;
		host.showPlayButton();
		sendMessage(3, state);
		if (listener != null) {
			listener.onPlayFinished();
		}
	}


	public void onPrepared(MediaPlayer mp) {
		this.state = 2;
		sendMessage(3, state);
		if (playWhenReady) {
			resume();
		} else {
			pause();
		}
		host.hideLoading();
	}
}
