/*
 * As a HashMap, it stores element attributes through the ordinary put. The overload put(String,
 * OCSEvaluationData) files evaluations in the separate evaluationDatas map instead, so the two
 * never mix.
 */
package com.quavivik.ocs.playv5.model;

import java.util.HashMap;

/**
 * The saved state of a page: its elements' attributes by element id, and its speech evaluations
 * by their key.
 */
public class OCSPageState extends HashMap<String, OCSElementAttributes> {
    public HashMap<String, OCSEvaluationData> evaluationDatas = new HashMap<>();
    /** 页面包含有效Widget，不可跳过 */
    public boolean prohibitSkipPage;

    public void put(String key, OCSEvaluationData data) {
        evaluationDatas.put(key, data);
    }
}
