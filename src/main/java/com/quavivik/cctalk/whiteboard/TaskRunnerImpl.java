/*
 * Runs whiteboard render tasks on the Android main thread. registerTask posts a message whose what
 * code is the task id and whose payload is a TaskMessage. The handler runs that task after the
 * delay and, for a positive interval, queues it again. unregisterTask removes any queued message
 * with that id.
 */
package com.quavivik.cctalk.whiteboard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavivik.cctalk.whiteboard.platform.PaintTaskRunner;

import app.graphics.render.Renderer;

public class TaskRunnerImpl extends PaintTaskRunner {
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            TaskMessage taskMessage = (TaskMessage) msg.obj;
            // repeating tasks are rescheduled before they run
            if (taskMessage.interval > 0) {
                // The next run is queued before render is called, so an unregisterTask call made
                // inside render still removes it.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(taskMessage.id, taskMessage), taskMessage.interval);
            }
            taskMessage.task.render();
        }
    };

    @Override
    public void performOnce(Renderer task) {
        task.render();
    }

    @Override
    public int registerTask(float interval, Renderer task) {
        int id = IDUtil.newId();
        // The float interval is truncated to whole milliseconds, so 16.7 becomes 16. An interval
        // of 0 or below runs the task once, with no delay, and it is never queued again.
        TaskMessage taskMessage = new TaskMessage(id, (int) interval, task);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(taskMessage.id, taskMessage), taskMessage.interval);

        return id;
    }

    @Override
    public void unregisterTask(int id) {
        mHandler.removeMessages(id);
    }

    public static class TaskMessage {
        public int interval;
        public Renderer task;
        public int    id;

        public TaskMessage(int id, int interval, Renderer task) {
            this.interval = interval;
            this.id = id;
            this.task = task;
        }
    }
}
