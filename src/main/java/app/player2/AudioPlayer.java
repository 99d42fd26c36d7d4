/*
 * Plays audio through one of two backends, chosen on every call: each control method uses the
 * native decoder audioDec when it is non-null and otherwise falls back to the Android MediaPlayer.
 * Both backends report the end of playback the same way, by setting completed and calling the
 * inherited listener. Callers set a data source, which prepares synchronously, then start, pause
 * and seek, and finally release.
 */
package app.player2;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceView;

import com.quavivik.media.AudioDec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AudioPlayer extends BasePlayer {

	public boolean completed;
	public AudioDec audioDec;
	public MediaPlayer mediaPlayer;

	public AudioPlayer() {
        if (!AudioDec.existNDKAudioLib()) {
            audioDec = null;
        }
		if (audioDec == null) {
			// initialize android player
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// completed marks the end of the current source until the next prepare
					// (MediaPlayer) or playing event (decoder) clears it again.
					completed = true;
					if (listener != null) {
						listener.onComplete();
					}
				}
			});
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    completed = false;
                }
            });
		} else {
			audioDec.setOnStateUpdateListener(new AudioDec.OnStateUpdateListener() {

				@Override
				public void onComplete(AudioDec audioDec) {
					completed = true;
					if (listener != null) {
						listener.onComplete();
					}
				}

				@Override
				public void onPlaying(AudioDec audioDec) {
                    completed = false;
				}

				@Override
				public void onStopped(AudioDec audioDec) {

				}

				@Override
				public void onPaused(AudioDec audioDec) {

				}

			});
		}
	}

	@Override
	public int getCurrentPosition() {
		if (audioDec != null) {
			return audioDec.getCurrentPosition();
		} else if (mediaPlayer != null) {
			return mediaPlayer.getCurrentPosition();
		}
		// With neither backend the position reads as 0; getDuration and isPlaying fall back the
		// same way.
		return 0;
	}

	@Override
	public int getDuration() {
		if (audioDec != null) {
			return audioDec.getDuration();
		} else if (mediaPlayer != null) {
			return mediaPlayer.getDuration();
		}
		return 0;
	}

	@Override
	public boolean isPlaying() {
		if (audioDec != null) {
			return audioDec.isPlaying();
		} else if (mediaPlayer != null) {
			return mediaPlayer.isPlaying();
		}
		return false;
	}

	@Override
	public void pause() {
		// MediaPlayer throws IllegalStateException when paused outside a playable state; the
		// exception is printed and the call does nothing.
		try {
			if (audioDec != null) {
				audioDec.pause();
                return;
			} else if (mediaPlayer != null) {
				mediaPlayer.pause();
                return;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void release() {
		if (audioDec != null) {
			audioDec.release();
			return;
		} else if (mediaPlayer != null) {
			mediaPlayer.release();
			return;
		}
	}

	@Override
	public void seekTo(int msec) {
		try {
			if (audioDec != null) {
				audioDec.seekTo(msec);
                return;
			} else if (mediaPlayer != null) {
				mediaPlayer.seekTo(msec);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setDataSource(String path) {
		try {
			if (audioDec != null) {
				// The decoder reads a sibling file: String.replace swaps every ".dat" in the path,
				// so "/x/a.dat" becomes "/x/a.hjmp3". prepare runs right after, so start can
				// follow at once.
				String hjPath = path.replace(".dat", ".hjmp3");
				audioDec.setDataSource(hjPath);
				audioDec.prepare();
				return;
			} else {
				File file = new File(path);
				// The file is opened as a stream so its descriptor can be handed to MediaPlayer
				// with a fixed start offset and the full file length; prepare blocks until the
				// player is ready.
				FileInputStream fis = new FileInputStream(file);
				mediaPlayer.setDataSource(fis.getFD(), 2112001, file.length());
				mediaPlayer.prepare();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (AudioDec.DecodeException de) {
			de.printStackTrace();
		}
	}

	@Override
	public void start() {
		try {
			if (audioDec != null) {
				// The isPlaying guard turns a repeated start into a no-op instead of restarting
				// playback.
				if (!audioDec.isPlaying()) {
					audioDec.start();
				}
                return;
			} else if (!mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public SurfaceView getVideoView() {
		return null;
	}

}
