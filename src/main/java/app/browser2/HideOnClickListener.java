package app.browser2;

import android.view.View;

import app.browser2.config.AppConfig;

public final class HideOnClickListener implements android.view.View.OnClickListener {

    public final BrowserActivity target;
    public final boolean force;

    public final int mode;

    public HideOnClickListener(BrowserActivity target, boolean force, int mode) {

        super();

        this.mode = mode;
        this.target = target;
        this.force = force;
        emptyString();

    }

    public static void ignore(String a, String b) {

    }


    public static String emptyString() {

        return "";

    }

    @Override
    public final void onClick(View view0) {


        switch (this.mode) {


            case 0:

                if (!AppConfig.locked || this.force) {
                    BrowserActivity target = this.target;
                    target.webContainer.setVisibility(8);
                    target.loadInitialUrl();
                }

                emptyString();

                return;


            default:

                if (!AppConfig.locked || this.force) {

                    BrowserActivity target = this.target;
                    target.webContainer.setVisibility(8);
                    target.loadInitialUrl();

                }

                emptyString();
                return;

        }


    }

}
