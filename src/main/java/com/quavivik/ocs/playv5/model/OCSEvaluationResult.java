/*
 * Three public references with no logic: the element's parsed info, its evaluation data and the
 * view it came from, any of which may be null.
 */
package com.quavivik.ocs.playv5.model;

import com.quavivik.ocs.player.djinni.OralControlElementInfo;

import ocs.player.element.EleEvaluateView;

/**
 * A finished speech evaluation, handed from the element to the player.
 */
public class OCSEvaluationResult {
    public OralControlElementInfo elementInfo;
    public OCSEvaluationData evaluationData;
    public EleEvaluateView attachedView;
}
