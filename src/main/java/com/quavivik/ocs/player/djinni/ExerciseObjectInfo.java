/*
 * Pairs an exercise type with its details. DRAGDROP is the only type, and mDragdropExerciseInfo
 * holds its details, stored as given.
 */
package com.quavivik.ocs.player.djinni;

/**
 * Exercise of a layer.
 */
public class ExerciseObjectInfo {
    public final ExerciseType mType;
    public final DragdropExerciseInfo mDragdropExerciseInfo;

    public ExerciseObjectInfo(
            ExerciseType type,
            DragdropExerciseInfo dragdropExerciseInfo) {
        // Nothing here ties the two together; a null type or null info is kept as is.
        this.mType = type;
        this.mDragdropExerciseInfo = dragdropExerciseInfo;
    }

    public DragdropExerciseInfo getDragdropExerciseInfo() {
        return mDragdropExerciseInfo;
    }

    public ExerciseType getType() {
        return mType;
    }

    @Override
    public String toString() {
        return "ExerciseObjectInfo{" +
                "mType=" + mType +
                ",mDragdropExerciseInfo=" + mDragdropExerciseInfo +
        "}";
    }
}
