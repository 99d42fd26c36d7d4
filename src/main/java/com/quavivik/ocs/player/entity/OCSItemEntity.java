/*
 * Serializable bundle of everything the player needs for one lesson: lesson and class identity,
 * the folder holding the media, user credentials, start position, behaviour flags and earlier play
 * data. Constructors fill different subsets of these fields, and callers assign the rest directly
 * because every field is public and mutable. Constructors that take no media path build one from
 * OCSDownloadManager's store directory. OCSPlayerAudioService reads mMediaPath, mLessonID, mUserID
 * and mUserToken from the current item.
 */
package com.quavivik.ocs.player.entity;

import android.os.Bundle;

import app.download2.OCSDownloadManager;

import java.io.Serializable;

public class OCSItemEntity implements Serializable {
    /**
     * Name of the media file inside mMediaPath; the player service builds the full path as
     * mMediaPath + "/" + this name.
     */
    public static final String MEDIA_FILE_NAME = "index.hjmp3";
    public static final String MEDIA_CONFIG_FILE_NAME = "index.xml";
    /**
     * Allowed values of mMediaType; no constructor sets that field, so callers assign it directly,
     * and otherwise it stays 0.
     */
    public static final int MEDIA_TYPE_VIDEO = 5;
    public static final int MEDIA_TYPE_AUDIO = 3;

    /**
     * Allowed values of mLessonType; only the fourteen-argument constructor sets it, so every
     * other constructor leaves it at 0, which is LESSON_TYPE_NORMAL.
     */
    public static final int LESSON_TYPE_NORMAL = 0;
    public static final int LESSON_TYPE_TRIAL = 1;//试听课
    // 课件ID
    public long mLessonID;

    // 课件名称
    public String mLessonName;

    // 班级ID
    public long mClassID;

    // 班级名称
    public String mClassName;

    // 课件路径
    public String mMediaPath;

    // 课件起始播放位置
    public int mPlayPosition = -1;

    // 用户名
    public String mUserName = "";

    // 昵称
    public String mNikeName="";

    // 用户ID
    public String mUserID;

    // 用户token
    public String mUserToken;

    // 课件种类[音频:3;视频:5]
    public int mMediaType;

    // 测试答案
    public String mAnswerRecords;

    /**
     * Defaults to "3", and no constructor changes it.
     */
    public String mVersion = "3";

    //课件种类[普通:0;试听课:1]
    public int mLessonType;

    //业务方传过来的用户学习数据
    public OCSUserPlayDataDto mUserPlayData;

    //是否将播放数据回传给服务端，true会，false不回传，默认回传
    public boolean mDoSavePlayData = true;

    //打点数据业务标记
    public int mWatermark;

    public String mCopyrightWatermark;

    //打点页面业务标记
    public int mPageWatermark;

    //音频播放器类别
    public int mPlayerType = 1;

    //课程房间是否显示横屏按钮
    public boolean mUseVideoGesture;
    public long mEvaluateBusinessId;
    public long mBarrageBusinessId;
    //是否在线课程
    public boolean mIsOnline;

    //课件的语言
    public String mLessonLanguage = "en";

    //课程类别
    public int isTasteClass;

    //播放器退出时提示语是否隐藏
    public boolean isHideContinueDialog;

    //问题页是否继续播放
    public boolean mPlayWhenQuestionPage = true;

    //业务id
    @Deprecated
    public int mBusinessId = 2714782;

    //ocs平台定义：1 iOS 2 Android 3 H5 4 业务方
    public int mBusinessType = 4;

    public String mXUserSign;

    public String mXTenantID;

    public String classScheduleId;

    /**
     * 强制5次播放后才生效，默认是false
     * 如果被赋予true那么免费课程播到5次后才显示下载按钮
     */
    public boolean mCompulsoryFivePlay = false;

    /**
     * 需要让游戏组件跳题时的数据
     */
    public Serializable mBussinessData;


    //存放一些需要额外传递的数据，非通用模块常用的数据可以放这里，eg：开课时间，课程时长,帖子话题数量
    @Deprecated
    public transient Bundle mBundle;


    /**
     * Keeps every declared default (mPlayPosition -1, mUserName and mNikeName empty,
     * mDoSavePlayData true, mLessonLanguage "en", mBusinessType 4) for callers that fill fields
     * one by one.
     */
    public OCSItemEntity() {
    }


    /**
     * userId comes before userName in the parameter list but each lands in its own field; a null
     * userName replaces the empty-string default.
     */
    public OCSItemEntity(long lessonID,
                         String lessonName,
                         long classID,
                         String className,
                         String mediaPath,
                         int playPosition,
                         String userId,
                         String userName,
                         String userToken) {
        this.mLessonID = lessonID;
        this.mLessonName = lessonName;
        this.mClassID = classID;
        this.mClassName = className;
        this.mMediaPath = mediaPath;
        this.mPlayPosition = playPosition;
        this.mUserName = userName;
        this.mUserID = userId;
        this.mUserToken = userToken;
    }

    /**
     * Adds earlier answers, study status, lesson type and prior play data to the previous form;
     * isDoSavePlayData overrides the default true of mDoSavePlayData.
     */
    public OCSItemEntity(long lessonID,
                         String lessonName,
                         long classID,
                         String className,
                         String mediaPath,
                         int playPosition,
                         String userId,
                         String userName,
                         String userToken,
                         String answerRecords, int studyStatus, int lessonType
            , OCSUserPlayDataDto dto, boolean isDoSavePlayData) {
        this.mLessonID = lessonID;
        this.mLessonName = lessonName;
        this.mClassID = classID;
        this.mClassName = className;
        this.mMediaPath = mediaPath;
        this.mPlayPosition = playPosition;
        this.mUserName = userName;
        this.mUserID = userId;
        this.mUserToken = userToken;
        this.mAnswerRecords = answerRecords;
        // The only constructor that sets mStudyStatus.
        this.mStudyStatus = studyStatus;
        this.mLessonType = lessonType;
        this.mUserPlayData = dto;
        this.mDoSavePlayData = isDoSavePlayData;
    }

    /**
     * Same as the fourteen-argument form without studyStatus and lessonType, so both stay 0 and
     * the lesson counts as LESSON_TYPE_NORMAL.
     */
    public OCSItemEntity(long lessonID,
                         String lessonName,
                         long classID,
                         String className,
                         String mediaPath,
                         int playPosition,
                         String userId,
                         String userName,
                         String userToken,
                         String answerRecords, OCSUserPlayDataDto dto, boolean isDoSavePlayData) {
        this.mLessonID = lessonID;
        this.mLessonName = lessonName;
        this.mClassID = classID;
        this.mClassName = className;
        this.mMediaPath = mediaPath;
        this.mPlayPosition = playPosition;
        this.mUserName = userName;
        this.mUserID = userId;
        this.mUserToken = userToken;
        this.mAnswerRecords = answerRecords;
        this.mUserPlayData = dto;
        this.mDoSavePlayData = isDoSavePlayData;
    }


    /**
     * Takes no media path or position, so mPlayPosition stays -1 and the path is derived.
     */
    public OCSItemEntity(long lessonID,
                         String lessonName,
                         long classID,
                         String className,
                         String userId,
                         String userName,
                         String userToken) {
        this.mLessonID = lessonID;
        this.mLessonName = lessonName;
        this.mClassID = classID;
        this.mClassName = className;
        this.mUserName = userName;
        this.mUserID = userId;
        this.mUserToken = userToken;

        // The folder layout is storeDir/classID/lessonID, so classID 12 and lessonID 345 give
        // storeDir + "/12/345", and the player then appends MEDIA_FILE_NAME. The
        // OCSDownloadManager singleton must supply a store directory when this constructor runs.
        this.mMediaPath = OCSDownloadManager.getInstance().getStoreDir() + "/" + String.valueOf(classID) + "/" + String.valueOf(lessonID);
    }

    /**
     * Like the path-building constructor but with an explicit mediaPath; mPlayPosition keeps its
     * default of -1.
     */
    public OCSItemEntity(long lessonID,
                         String lessonName,
                         long classID,
                         String className,
                         String mediaPath,
                         String userId,
                         String userName,
                         String userToken) {
        this.mLessonID = lessonID;
        this.mLessonName = lessonName;
        this.mClassID = classID;
        this.mClassName = className;
        this.mMediaPath = mediaPath;
        this.mUserName = userName;
        this.mUserID = userId;
        this.mUserToken = userToken;
    }


    /**
     * 课件路径由存储目录、班级ID和课件ID拼接而成
     */
    public OCSItemEntity(long lessonID,
                         long classID,
                         String userId,
                         String userName,
                         String userToken) {
        this.mLessonID = lessonID;
        this.mClassID = classID;
        this.mUserID = userId;
        this.mUserName = userName;
        this.mUserToken = userToken;
        // Uses the same storeDir/classID/lessonID rule; mLessonName and mClassName stay null here.
        this.mMediaPath = OCSDownloadManager.getInstance().getStoreDir() + "/" + String.valueOf(classID) + "/" + String.valueOf(lessonID);
    }

    public void setLessonLanguage(String language) {
        mLessonLanguage = language;
    }

    /**
     * Has no initializer, so it is 0 unless the fourteen-argument constructor or a caller sets it.
     */
    public int mStudyStatus;


    @Override
    public String toString() {
        // Lists a subset of the fields for logging. The play data is checked for null first
        // because its toString is called explicitly and would throw on null.
        return "OCSItemEntity{" +
                "mLessonID=" + mLessonID +
                ", mLessonName='" + mLessonName + '\'' +
                ", mClassID=" + mClassID +
                ", mClassName='" + mClassName + '\'' +
                ", mMediaPath='" + mMediaPath + '\'' +
                ", mPlayPosition=" + mPlayPosition +
                ", mUserName='" + mUserName + '\'' +
                ", mUserID='" + mUserID + '\'' +
                ", mUserToken='" + mUserToken + '\'' +
                ", mMediaType=" + mMediaType +
                ", mAnswerRecords='" + mAnswerRecords + '\'' +
                ", mVersion='" + mVersion + '\'' +
                ", mLessonType=" + mLessonType +
                ", mUserPlayData=" + (mUserPlayData == null ? "null" : mUserPlayData.toString()) +
                ", mDoSavePlayData=" + mDoSavePlayData +
                ", mStudyStatus=" + mStudyStatus +
                ", isTasteClass=" + isTasteClass +
                ", mPlayerType='" + mPlayerType + '}';
    }
}
