/*
 * Describes one animation effect. It records identity (id, name, ppt order, type, effect value)
 * and timing (trigger time, duration, hold time). It also records motion (action, direction, move
 * path, rotation, reverse flag, animation curve), text-effect details, an audio URL and repeat
 * settings. All eighteen values come through one positional constructor and are stored unchecked.
 * Nested objects such as mTextInfo and mMove are kept by reference and are not checked for null.
 */
package com.quavivik.ocs.player.djinni;

/**
 * 特效信息
 */
public class EffectInfo {
    public final String mEffId;
    public final String mName;
    public final int mPptOrder;
    /**
     * A plain int, separate from the EffectActionType in mAction; no mapping between the two is
     * made in this class.
     */
    public final int mType;
    /**
     * Trigger time, duration and hold time are doubles with no unit stated, and nothing here
     * checks that they are non-negative.
     */
    public final double mTriggerTime;
    public final int mEffectValue;
    public final EffectActionType mAction;
    public final double mDuration;
    public final double mHoldTime;
    public final EffectDirectionType mDirection;
    public final EffectTextEffectInfo mTextInfo;
    public final String mAudioUrl;
    public final MovePathInfo mMove;
    public final double mRotation;
    /**
     * Reverse, repeat count and repeat-sound are independent settings; a repeat count of 0 or
     * below is stored as given.
     */
    public final boolean mIsReverse;
    public final int mRepeatCount;
    public final boolean mIsRepeatSound;
    /**
     * EffectAnimationCurveType includes NONE alongside LINEAR and the EASE curves, so a non-null
     * value does not by itself mean an easing curve is set.
     */
    public final EffectAnimationCurveType mAnimationCurve;

    public EffectInfo(
            String effId,
            String name,
            int pptOrder,
            int type,
            double triggerTime,
            int effectValue,
            EffectActionType action,
            double duration,
            double holdTime,
            EffectDirectionType direction,
            EffectTextEffectInfo textInfo,
            String audioUrl,
            MovePathInfo move,
            double rotation,
            boolean isReverse,
            int repeatCount,
            boolean isRepeatSound,
            EffectAnimationCurveType animationCurve) {
        this.mEffId = effId;
        this.mName = name;
        this.mPptOrder = pptOrder;
        this.mType = type;
        this.mTriggerTime = triggerTime;
        this.mEffectValue = effectValue;
        this.mAction = action;
        this.mDuration = duration;
        this.mHoldTime = holdTime;
        this.mDirection = direction;
        this.mTextInfo = textInfo;
        this.mAudioUrl = audioUrl;
        this.mMove = move;
        this.mRotation = rotation;
        this.mIsReverse = isReverse;
        this.mRepeatCount = repeatCount;
        this.mIsRepeatSound = isRepeatSound;
        this.mAnimationCurve = animationCurve;
    }

    /**
     * Getters follow alphabetical order, not field order, and each returns its field unchanged.
     */
    public EffectActionType getAction() {
        return mAction;
    }

    public EffectAnimationCurveType getAnimationCurve() {
        return mAnimationCurve;
    }

    public String getAudioUrl() {
        return mAudioUrl;
    }

    public EffectDirectionType getDirection() {
        return mDirection;
    }

    public double getDuration() {
        return mDuration;
    }

    public String getEffId() {
        return mEffId;
    }

    public int getEffectValue() {
        return mEffectValue;
    }

    /**
     * @return 停留时间
     */
    public double getHoldTime() {
        return mHoldTime;
    }

    public boolean getIsRepeatSound() {
        return mIsRepeatSound;
    }

    /**
     * @return 是否反向动作
     */
    public boolean getIsReverse() {
        return mIsReverse;
    }

    /**
     * @return move的path
     */
    public MovePathInfo getMove() {
        return mMove;
    }

    public String getName() {
        return mName;
    }

    /**
     * @return ppt中的顺序
     */
    public int getPptOrder() {
        return mPptOrder;
    }

    /**
     * @return to get repeat count
     */
    public int getRepeatCount() {
        return mRepeatCount;
    }

    /**
     * @return render角度
     */
    public double getRotation() {
        return mRotation;
    }

    /**
     * @return 文字特效信息
     */
    public EffectTextEffectInfo getTextInfo() {
        return mTextInfo;
    }

    /**
     * @return 触发时间
     */
    public double getTriggerTime() {
        return mTriggerTime;
    }

    /**
     * Returns the raw int type, not the action enum; getAction gives the EffectActionType.
     */
    public int getType() {
        return mType;
    }

    @Override
    public String toString() {
        // mTextInfo and mMove print through their own toString, and a null one prints as null.
        return "EffectInfo{" +
                "mEffId=" + mEffId +
                "," + "mName=" + mName +
                "," + "mPptOrder=" + mPptOrder +
                "," + "mType=" + mType +
                "," + "mTriggerTime=" + mTriggerTime +
                "," + "mEffectValue=" + mEffectValue +
                "," + "mAction=" + mAction +
                "," + "mDuration=" + mDuration +
                "," + "mHoldTime=" + mHoldTime +
                "," + "mDirection=" + mDirection +
                "," + "mTextInfo=" + mTextInfo +
                "," + "mAudioUrl=" + mAudioUrl +
                "," + "mMove=" + mMove +
                "," + "mRotation=" + mRotation +
                "," + "mIsReverse=" + mIsReverse +
                "," + "mRepeatCount=" + mRepeatCount +
                "," + "mIsRepeatSound=" + mIsRepeatSound +
                "," + "mAnimationCurve=" + mAnimationCurve +
                "}";
    }
}
