/*
 * Serves two roles. As an Executor, it runs each task on a new daemon thread, which never keeps
 * the process alive. onResult overwrites result with a permission answer that callers read through
 * the public field.
 */
package callback;

import java.util.concurrent.Executor;

/** Runs background work on threads of its own, and takes a permission check's answer. */
public final class ResultCallback implements Executor {
    public final int mode;
    public boolean result;

    public ResultCallback(int mode, boolean result) {
        this.mode = mode;
        this.result = result;
    }

    @Override
    public void execute(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }

    public void onResult(Boolean granted) {
        this.result = granted;
    }
}
