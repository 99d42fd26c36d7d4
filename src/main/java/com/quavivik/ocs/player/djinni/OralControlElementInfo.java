/*
 * Holds the settings of one oral-control element as seven values fixed at construction: a double
 * coefficient, a reference text and audio URL, and four display or scoring switches. Nothing is
 * derived or checked here, each getter hands back its field unchanged, and toString lists all
 * seven fields in declaration order.
 */
package com.quavivik.ocs.player.djinni;

public class OralControlElementInfo {

    public final double mCoef;
    public final String mReference;
    public final boolean mShowReference;
    public final String mReferenceAudioUrl;
    public final boolean mShowPronunciation;
    public final boolean mAutomaticallyShowResultView;
    public final boolean mScoreEnabled;

    /**
     * Stores each argument into the field of the matching name with no validation, so null strings
     * and any double, including NaN or a negative value, are kept as given.
     */
    public OralControlElementInfo(
            double coef,
            String reference,
            boolean showReference,
            String referenceAudioUrl,
            boolean showPronunciation,
            boolean automaticallyShowResultView,
            boolean scoreEnabled) {
        this.mCoef = coef;
        this.mReference = reference;
        this.mShowReference = showReference;
        this.mReferenceAudioUrl = referenceAudioUrl;
        this.mShowPronunciation = showPronunciation;
        this.mAutomaticallyShowResultView = automaticallyShowResultView;
        this.mScoreEnabled = scoreEnabled;
    }

    public boolean getAutomaticallyShowResultView() {
        return mAutomaticallyShowResultView;
    }

    public double getCoef() {
        return mCoef;
    }

    public String getReference() {
        return mReference;
    }

    public String getReferenceAudioUrl() {
        return mReferenceAudioUrl;
    }

    public boolean getScoreEnabled() {
        return mScoreEnabled;
    }

    public boolean getShowPronunciation() {
        return mShowPronunciation;
    }

    public boolean getShowReference() {
        return mShowReference;
    }

    /**
     * Strings are joined as they are, so a null reference or audio URL prints as the word null,
     * and the coefficient prints in Java's default double form, such as 0.5.
     */
    @Override
    public String toString() {
        return "OralControlElementInfo{" +
                "mCoef=" + mCoef +
                ",mReference=" + mReference +
                ",mShowReference=" + mShowReference +
                ",mReferenceAudioUrl=" + mReferenceAudioUrl +
                ",mShowPronunciation=" + mShowPronunciation +
                ",mAutomaticallyShowResultView=" + mAutomaticallyShowResultView +
                ",mScoreEnabled=" + mScoreEnabled +
                "}";
    }
}
