/*
 * Posts nothing itself; when run, it calls the manager's decodeTask for the download info held by
 * its task.
 */
package app.download2;

class DecodeRetryTask implements Runnable {

    private final DiskSpaceCheckTask task;

    public DecodeRetryTask(DiskSpaceCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.manager.decodeTask(task.info);
    }
}
