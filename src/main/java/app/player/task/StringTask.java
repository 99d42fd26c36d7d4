/*
 * Background task carrying a text string, with priority 10 unless another is given; its success
 * and failure handlers do nothing.
 */
package app.player.task;

public class StringTask extends BackgroundTask {
    public String text;

    public StringTask(String text) {
        this(text, 10);
    }

    public StringTask(String text, int priority) {
        this.text = text;
        setPriority(priority);
    }

    @Override
    public void onFailure(int errorCode, String message) {
    }

    @Override
    public void onSuccess(Object value) {
    }
}
