/*
 * Describes one lesson variable by id, name, value, type and a persistence flag. Every field is
 * final and is returned unchanged by its getter.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Global variable of a lesson.
 */
public class GlobalVariable {
    public final String mVarId;
    public final String mName;
    /**
     * The value is held as text whatever mType says, so turning it into a number or any other form
     * is left to whoever reads it.
     */
    public final String mValue;
    public final boolean mPersistent;
    public final VariableType mType;

    /**
     * The first three parameters are all Strings, in the order varId, name, value; swapping them
     * compiles silently.
     */
    public GlobalVariable(
            String varId,
            String name,
            String value,
            boolean persistent,
            VariableType type) {
        this.mVarId = varId;
        this.mName = name;
        this.mValue = value;
        this.mPersistent = persistent;
        this.mType = type;
    }

    public String getName() {
        return mName;
    }

    public boolean getPersistent() {
        return mPersistent;
    }

    public VariableType getType() {
        return mType;
    }

    public String getValue() {
        return mValue;
    }

    public String getVarId() {
        return mVarId;
    }

    @Override
    public String toString() {
        return "GlobalVariable{" +
                "mVarId=" + mVarId +
                ",mName=" + mName +
                ",mValue=" + mValue +
                ",mPersistent=" + mPersistent +
                ",mType=" + mType +
        "}";
    }
}
