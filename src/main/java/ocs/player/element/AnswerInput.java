package ocs.player.element;

/**
 * 描述：答案输入接口
 */
public interface AnswerInput {
    /**
     * 设置答案， 用户输入答案到控件上
     */
    public void setAnswer(String answer);

    /**
     * 检测控件用户输入的用户答案是否与预期答案正确
     */
    public void checkAnswer();
}
