/*
 * Base for pipeline stages that share one TaskCounter, passed in at construction and exposed
 * through getTaskCounter.
 */
package journal;

import journal.handler.TaskCounter;

public abstract class CounterHolder {
    public TaskCounter taskCounter;

    public CounterHolder(TaskCounter taskCounter) {
        this.taskCounter = taskCounter;
    }

    public TaskCounter getTaskCounter() {
        return taskCounter;
    }
}
