/*
 * Defines the player's event callback as a Serializable base class whose methods are hooks that
 * host code overrides to learn about initialization, playback, seeking, buffering, errors,
 * closing, learning progress, summary pages and oral-score reports. Each void hook has an empty
 * body, so a subclass overrides only the events it needs. Two hooks return defaults a caller may
 * rely on: onRefreshUserSign returns null and onOfflineCheck returns true. Most hooks take the
 * current OCSItemEntity as their first argument, and onError has two overloads, one with a numeric
 * code and text and one with an OCSPlayerErrors object.
 */
package com.quavivik.ocs;

import android.widget.RelativeLayout;

import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.model.OcsOralReportModel;

import java.io.Serializable;

/**
 * Being Serializable lets a callback instance travel inside a Bundle or Intent extra, so any
 * subclass fields must also be serializable or marked transient.
 */
public class OCSPlayerCallback implements Serializable {
    /**
     * 初始化完成触发事件
     */
    public void onInitialized(OCSItemEntity item) {}

    /**
     * 开始播放时触发事件
     */
    public void onOpen(OCSItemEntity item) {}

    /**
     * 播放器显示时触发
     */
    public void onPlay(OCSItemEntity item, int millisecond) {}

    /**
     * 播放暂停时触发
     */
    public void onPause(OCSItemEntity item, int second, int index) {}

    /**
     * 播放完成时触发
     */
    public void onComplete(OCSItemEntity item, int second) {}

    /**
     * 发生错误时触发
     */
    public void onError(OCSItemEntity item, int code, String errorDesc) {
    }

    /**
     * 当用户点击关闭按钮时触发
     */
    public void onClose(OCSItemEntity item, int second, int index, int bitrateId, int extraPointValue) {}

    /**
     * clip拖动触发事件
     */
    public void onSeek(OCSItemEntity item, int preSecond, int currentSecond, int index) {}

    /**
     * Buffering 开始触发事件
     */
    public void onConnecting(OCSItemEntity item) {}

    /**
     * 缓冲 event: 缓冲百分比
     */
    public void onBufferingUpdate(OCSItemEntity item, int percent) {}

    /**
     * 播放当前的currentSecond
     */
    public void onProgressChanged(OCSItemEntity item, int value, int index) {}

    /**
     * 存在未下载完的item(没存在未下载完的item，或者没有item时触发)
     */
    public void onCompleteLearning(OCSItemEntity item) {}

    /**
     * 用户重新学习时触发
     */
    public void onReset(OCSItemEntity item, int preSecond, int currentSecond, int learningTime, int index) {}

    /**
     * 需要清除学习数据
     */
    public void deleteLesson() {}

    /**
     * Player播放暂停在wifi环境下播放暂停
     */
    public void onNotWifiResume(boolean isPausedPlaying) {}

    /**
     * 获取userSign
     *
     * @return userSign
     */
    public String onRefreshUserSign(OCSItemEntity item) {
        // Null is the default sign when no subclass supplies a refreshed value, so callers must
        // handle a null result.
        return null;
    }

    /**
     * Empty hook, called with the item whose summary element is shown.
     */
    public void onShowSummaryElement(OCSItemEntity item){
    }

    /**
     * Receives the question id, an instance id and a parent layout; override it to answer an
     * offline check for that question.
     */
    public boolean onOfflineCheck(int questionId, String instanceId, RelativeLayout parent){
        // Returning true by default means the check passes unless a subclass says otherwise.
        return true;
    }

    /**
     * 当前层显示，播放seek到该节点触发自定义显示的布局
     * @param businessData 业务数据
     * @param parent businessData控制显示的布局的父容器
     */
    public void onBusinessData(String businessData, RelativeLayout parent) {
    }

    /**
     * 获取口语评测报告数据的回调函数
     * @param model 口语评测报告数据实体
     */
    public void onGetOralScore(OcsOralReportModel model) {
    }

    /**
     * 发生错误时触发
     * @param playerError 错误信息
     */
    public void onError(OCSItemEntity item, OCSPlayerErrors playerError) {
    }

    /**
     * Kept only for older subclasses; an override here is still invoked only if the player code
     * calls it.
     */
    @Deprecated
    public void onSubmitSummaryPage(OCSItemEntity item, int questionId, int accuracyPercent, int startPlayer){
    }

    /**
     * 记录用户当前从哪个课件进入summary, 开始时间
     * @param itemId
     * @param startTime
     */
    public void onEnterSummaryPage(long itemId, long startTime) {
    }

    /**
     * Empty hook that passes the item the user chose to study again.
     */
    public void onRestudyBI(OCSItemEntity item) {
    }
}
