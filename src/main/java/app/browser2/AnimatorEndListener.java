/*
 * A Runnable that tells the pull-to-refresh layout of its DelayedReloadTask that refreshing is
 * over. Both modes do the same thing here.
 */
package app.browser2;

/** Ends the pull-to-refresh once the reload has had its time (1: X5, 2: system web view). */
public final class AnimatorEndListener implements Runnable {
    public final int mode;
    public final DelayedReloadTask task;

    public AnimatorEndListener(int mode, DelayedReloadTask task) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public void run() {
        task.refreshLayout.refreshComplete();
    }
}
