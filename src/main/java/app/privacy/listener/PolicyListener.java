package app.privacy.listener;

/**
 * Callbacks for a policy flow; step values are the dialog codes queued by PolicyFlow, and -1 means
 * no step ran yet.
 */
public interface PolicyListener {
    /**
     * 每步之后的回调
     *
     * @param step
     */
    void onStepChanged(int step);

    /**
     * 整个流程的结束回调
     *
     * @param accept     最终结果
     * @param failedStep 如果有失败，在哪一步失败
     */
    void onPolicyResult(boolean accept, int failedStep);
}
