/*
 * Fixes the parent recorder's second constructor argument at 16000 and passes the save path
 * through.
 */
package app.ocs.playback;

import com.quavivik.ocs.player.common.record.Mp3Recorder;

public class Mp3Recorder16k extends Mp3Recorder {

	/**
	 * 录音采样率：16000Hz
	 * @param savePath 保存音频的位置
	 */
	public Mp3Recorder16k(String savePath) {
		super(savePath, 16000);
	}

}
