package refresh;

import android.view.View;

/**
 * Stand-in (stubs/): the pull-to-refresh handler that DelayScheduler calls. It says whether the
 * content is scrolled to its top, and starts the refresh once the content was pulled down.
 */
public abstract class AppConfig {
    public final int type;

    public AppConfig(int type) {
        this.type = type;
    }

    public abstract boolean isAtTop(View content);

    public abstract void checkAndReload(DelayScheduler layout);
}
