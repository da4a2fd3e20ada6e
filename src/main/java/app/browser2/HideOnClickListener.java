/*
 * Click handler that hides the browser's web container and loads the initial url, unless
 * AppConfig.locked is set and force is false.
 */
package app.browser2;

import android.view.View;

import app.browser2.config.AppConfig;

public final class HideOnClickListener implements android.view.View.OnClickListener {

    public final BrowserActivity target;
    public final boolean force;

    /**
     * Both mode values lead to the same action.
     */
    public final int mode;

    public HideOnClickListener(BrowserActivity target, boolean force, int mode) {

        super();

        this.mode = mode;
        this.target = target;
        this.force = force;

    }

    @Override
    public final void onClick(View view0) {


        switch (this.mode) {


            case 0:

                // force lets a click act even while locked. For example, locked true with force
                // false does nothing, and locked true with force true hides and reloads.
                if (!AppConfig.locked || this.force) {
                    BrowserActivity target = this.target;
                    target.webContainer.setVisibility(View.GONE);
                    target.loadInitialUrl();
                }

                return;


            default:

                if (!AppConfig.locked || this.force) {

                    BrowserActivity target = this.target;
                    target.webContainer.setVisibility(View.GONE);
                    target.loadInitialUrl();

                }

                return;

        }


    }

}
