/*
 * Wraps one shared player engine and a set of commands sent to OCSPlayerService. play, pause and
 * seekTo act on the engine directly and create it if needed, while the query methods return
 * defaults when there is no engine. Page navigation looks up page start times in PlayerModel and
 * seeks the engine. Other playback commands are Intents whose TYPE is the player action and whose
 * VALUE names the command, sent through sendCommand. Most of them are sent only when PlayerModel
 * reports media. playState and prepared are public fields set from outside; release resets both.
 */
package app.ocs.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.OcsAppManager;
import app.util.Logger2;
import ocs.PlayerModel;
import ocs.player.core.OCSPlayer;
import app.common.ocs.player.core.ElementView;
import app.ocs.event.ListenerHub;
import lib.framework.ocs.player.engine.PlayerEngine;

import com.quavivik.ocs.playv5.media.OCSPlayerService;

/**
 * 播放器控制类
 */
public class PlayerController {

	/**
	 * The engine; null until requireEngine creates it or after release.
	 */
	public OCSPlayer player = null;
	public static PlayerController instance = null;
	public int playState = 0;
	
	public boolean prepared = false;
	public boolean isPrepared(){
		return prepared;
	}

	public static PlayerController getInstance() {
		if (instance == null) {
			instance = new PlayerController();
		}
		return instance;
	}

	public int getPageIndex(){
		// Returns -1 without a player, otherwise the player's getDuration() value, the same as
		// getDuration below.
		return player == null ? -1 : player.getDuration();
	}

	public final OCSPlayer getPlayer(){
		return player;
	}

	public int getPosition(){
		return player == null ? -1 : player.getCurrentPosition();
	}

	public float getSpeed() {
		return player == null ? 1.0f : player.getSpeed();
	}

	public final void setPlayer(OCSPlayer p){
		player = p;
	}

	public boolean isReady(){
		// False without a player, otherwise the player's isError() result.
		return player == null ? false : player.isError();
	}

	public boolean isPlaying(){
		// False without a player, otherwise the player's isPlayerReady() result.
		return player == null ? false : player.isPlayerReady();
	}

	public boolean isSeeking(){
		// Value 2 also makes isUserPaused true.
		return 2 == playState;
	}
	public boolean isFinished(){
		// False without a player, otherwise the player's isPlaying() result.
		return player == null ? false : player.isPlaying();
	}
	/**
	 * The engine that plays the lesson's main media; null before the first play or after release.
	 */
	public PlayerEngine getEngine() {
		return player;
	}

	private OCSPlayer requireEngine() {
		if (player == null) {
			// Created on first use with the application context, so play, pause and seekTo never
			// act on null.
			player = new ElementView(OcsAppManager.getInstance().getContext());
		}
		return player;
	}

	public int getCurrentPosition() {
		return player == null ? -1 : player.getCurrentPosition();
	}

	public int getDuration() {
		return player == null ? -1 : player.getDuration();
	}

	/**
	 * playState: 0 stopped, 1 started, 2 paused by the user.
	 */
	public boolean isStarted() {
		return playState == 1;
	}

	public boolean isStopped() {
		return playState == 0;
	}

	public boolean isUserPaused() {
		return playState == 2;
	}

	/**
	 * The engine waits for its media to be ready.
	 */
	public boolean isWaitingBuffer() {
		return player != null && !player.isPlayerReady();
	}

	public final void play() {
		requireEngine().start();
	}

	/**
	 * Before the engine is ready it loads the lesson's media paused (a question page holds there).
	 */
	public final void pause() {
		requireEngine().pause();
	}

	/**
	 * autoPlay is passed on to the engine, which decides whether to play after the seek.
	 */
	public final void seekTo(int position, boolean autoPlay) {
		requireEngine().seekTo(position, autoPlay);
	}

	/**
	 * Seeks to the start of the next page, playing on unless the user paused.
	 */
	public final void nextPage() {
		// Example: on page 3 of 5, page 4 is below 5, so the player seeks to page 4's start time.
		// On the last page nothing happens.
		int page = PlayerModel.getInstance().getCurrentPage() + 1;
		if (page < PlayerModel.getInstance().getPageCount()) {
			seekTo(PlayerModel.getInstance().getPageTime(page).startTime, !isUserPaused());
		}
	}

	public final void previousPage() {
		int page = PlayerModel.getInstance().getCurrentPage() - 1;
		// On the first page the index becomes -1 and nothing happens.
		if (page >= 0) {
			seekTo(PlayerModel.getInstance().getPageTime(page).startTime, !isUserPaused());
		}
	}

	/**
	 * Tells the views that show the main media that there is none any more.
	 */
	public final void detach() {
		ListenerHub.getInstance().dispatch(null);
	}

	/**
	 * Only the local engine is released; no command is sent to the service.
	 */
	public final void release() {
		playState = 0;
		prepared = false;
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/**
	 * 向后翻页
	 */
	public final void pageBackward(){

		Context context = OcsAppManager.getInstance().getContext();
		Intent intent = new Intent(context, OCSPlayerService.class);
		intent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
		intent.putExtra("VALUE", "PAGE_BACKWARD");

		sendCommand(intent);
	}
	/**
	 * 向前翻页
	 */
	public final void pageForward(){
		Context context = OcsAppManager.getInstance().getContext();
		Intent intent = new Intent(context, OCSPlayerService.class);
		intent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
		intent.putExtra("VALUE", "PAGE_FORWARD");

		sendCommand(intent);
	}
	/**
	 * 向播放状态，暂停/播放
	 */
	public final void togglePlayPause() {
		if(PlayerModel.getInstance().hasMedia()) {
			Context context = OcsAppManager.getInstance().getContext();
			Intent intent = new Intent(context, OCSPlayerService.class);
			intent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
			intent.putExtra("VALUE", "PLAY_PAUSE");

			sendCommand(intent);
		}
	}
	
	/**
	 * 清除当前播放的音频
	 */
	public void destroy() {
		if(PlayerModel.getInstance().hasMedia()) {
			Context context = OcsAppManager.getInstance().getContext();
			Intent intent = new Intent(context, OCSPlayerService.class);
			intent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
			intent.putExtra("VALUE", "PLAY_DESTROY");

			sendCommand(intent);
		}
	}
	/**
	 * 恢复两次播放前的设置
	 */
	public final void reset() {
		if(PlayerModel.getInstance().hasMedia()){
			Context context = OcsAppManager.getInstance().getContext();
			Intent intent = new Intent(context, OCSPlayerService.class);
			intent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
			intent.putExtra("VALUE", "PLAY_RESET");

			sendCommand(intent);
		}
	}

	/**
	 * 向播放器发送数据
	 */
	public final void sendCommand(Intent intent){
		Context context = OcsAppManager.getInstance().getContext();
		try{
			// startService can throw, for example when the system blocks starting a service. The
			// error is logged and not passed on to the caller.
			context.startService(intent);
		}catch(Exception e){
			Logger2.errorWithCaller(e.getMessage());
		}
	}

	/**
	 * 播放进度调整
	 * @param position 进度位置
	 */
	public final void seek(int position){
		// Sends the inverse of isSeeking: with playState 2 the bundle flag is false, and otherwise
		// it is true.
		seekWithState(position, !isSeeking());
	}
	public final void seekWithState(int position, boolean isSeeking) {
		if(PlayerModel.getInstance().hasMedia()){
			Context context = OcsAppManager.getInstance().getContext();
			Intent intent = new Intent(context, OCSPlayerService.class);
			intent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
			intent.putExtra("VALUE", "PLAY_SEEK");

			Bundle bundle = new Bundle();
			bundle.putInt("EXTRA_PLAYING_POSITION", position);
			// The service must read exactly these key strings, spelling included.
			bundle.putBoolean("EXTRA_IS_PLAING", isSeeking);

			intent.putExtra("EXTRA_KEY", bundle);
			sendCommand(intent);
		}
	}

	/**
	 * 设置回放速度
	 */
	public final void setSpeed(float speed) {
		if(PlayerModel.getInstance().hasMedia()){
			Context context = OcsAppManager.getInstance().getContext();
			Intent intent = new Intent(context, OCSPlayerService.class);
			intent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
			intent.putExtra("VALUE", "PLAY_SPEED");
			// Here the speed float sits directly under EXTRA_KEY, while seek puts a Bundle under
			// the same key.
			intent.putExtra("EXTRA_KEY", speed);

			sendCommand(intent);
		}
	}

	public void setPrepared(boolean prepared) {
		this.prepared = prepared;
	}

	public final void start() {
		if(PlayerModel.getInstance().hasMedia()){
			Context context = OcsAppManager.getInstance().getContext();
			Intent intent = new Intent(context, OCSPlayerService.class);
			intent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
			intent.putExtra("VALUE", "PLAY_START");

			sendCommand(intent);
		}
	}
	public final void stop() {
		if(PlayerModel.getInstance().hasMedia()){
			Context context = OcsAppManager.getInstance().getContext();
			Intent intent = new Intent(context, OCSPlayerService.class);
			intent.putExtra("TYPE", "com.quavivik.ocs.player.lib.ACTION_PLAYER");
			intent.putExtra("VALUE", "PLAY_STOP");

			sendCommand(intent);
		}
	}
}
