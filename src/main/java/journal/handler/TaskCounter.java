/*
 * Holds a shared pending-task count that senders raise and handlers lower.
 */
package journal.handler;

public class TaskCounter {
    public volatile int count;

    public void increment() {
        count++;
    }

    public void decrement() {
        count--;
    }

    public int getCount() {
        return count;
    }
}
