/*
 * Plays one path with a MediaPlayer that is created and prepared synchronously in the constructor,
 * and reports the end of playback to a CompletionCallback. Every start resets and prepares the
 * source again, so playback begins from the start. release drops the player, and a later start or
 * restart rebuilds it. Errors are absorbed by building a fresh player.
 */
package app.player2;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

import ocs.element.view.BaseQuestionView.CompletionCallback;

public class SimplePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
	
	public String path;
	public MediaPlayer mediaPlayer;
	public CompletionCallback listener;
	
	public SimplePlayer(String path){
		this.path=path;
		initPlayer();
	}
	public int getCurrentPosition() {
		
		int currentLength=0;
		try{
			if(mediaPlayer != null){
				currentLength=mediaPlayer.getCurrentPosition();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Returns 0 when the player is released or throws, so callers get no exception.
		return currentLength;
	
	}

	public int getDuration() {
		int length=0;
		try{
			if(mediaPlayer!=null){
				length=mediaPlayer.getDuration();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return length;
	}
	
	public final void initPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		prepareSource();
	}

	
	public boolean isPlaying() {
		if (mediaPlayer != null)
			return mediaPlayer.isPlaying();
		return false;
	}

	public final void prepareSource() {
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	public void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}

	}

	
	public void release() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.reset();
				mediaPlayer.release();
				// The null field lets start and restart detect the release and call initPlayer
				// instead of touching the released player.
				mediaPlayer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	
	public void start() {
		try {
			if (mediaPlayer == null) {
				initPlayer();
			}else{
				// reset returns the player to idle, which setDataSource needs before the same path
				// is prepared again.
				mediaPlayer.reset();
				prepareSource();
			}
			
			mediaPlayer.start();
		} catch (Exception e) {
		}

	}

	
	public void seekTo(int msec) {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.seekTo(msec);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	public void setListener(CompletionCallback l) {
		listener=l;
	}
	
	
	public void onCompletion(MediaPlayer mp) {
		if (listener != null) {
			listener.onPlayFinished();
		} 

	}

	
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// A new player replaces the failed one; returning true marks the error as handled, so
		// MediaPlayer does not also call onCompletion.
		initPlayer();
		return true;
	}

	
	/**
	 * stop leaves the player needing a new prepare, so the source is set and prepared again
	 * before start.
	 */
	public void restart(){
		if(mediaPlayer != null){
			// A player that exists but is paused is not reset, so start below resumes from the
			// paused position.
			if(mediaPlayer.isPlaying()){
				mediaPlayer.stop();
				mediaPlayer.reset();
				prepareSource();
			}
		}else{
			initPlayer();
		}
		mediaPlayer.start();
	}
	
	
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
	}

}
