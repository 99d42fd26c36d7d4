/*
 * Base for a two-phase job. onDoInBackground turns the stored input into an output, and
 * onPostExecuteForeground then receives that output. The runners call them in that order.
 */
package app.async;

public abstract class AsyncJob<Input, Output> {
    public Input mInput;
    public abstract Output onDoInBackground(Input input);
    public abstract void onPostExecuteForeground(Output output);

    public AsyncJob(Input input) {
        this.mInput = input;
    }

    public Output workInBackground(Input input) {
        return this.onDoInBackground(input);
    }

    public void workInForeground(Output output) {
        this.onPostExecuteForeground(output);
    }
}
