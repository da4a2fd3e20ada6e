package app.browser2;

import android.view.View;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import refresh.AppConfig;
import refresh.DelayScheduler;
import app.update.DelayedHandler;

public final class DelayedReloadTask extends AppConfig {

    public final int mode;

    public final DelayedHandler handler;

    public final PtrClassicFrameLayout refreshLayout;

    public DelayedReloadTask(DelayedHandler state, PtrClassicFrameLayout refreshLayout, int mode) {
        super(0);
        this.mode = mode;
        this.handler = state;
        this.refreshLayout = refreshLayout;
        emptyString();
    }

    public static void ignore(String a, String b) {
    }

    public static String emptyString() {
        return "";
    }

    @Override
    public final boolean isAtTop(View view) {

        switch (this.mode) {


            case 0:

                return !view.canScrollVertically(-1);

            default:

                return !view.canScrollVertically(-1);

        }

    }


    @Override
    public final void checkAndReload(DelayScheduler delayScheduler) {

        // Mode 0 reloads the X5 web view, any other mode the system web view.
        switch (this.mode) {


            case 0:

                DelayedHandler state = this.handler;

                if (((BrowserActivity) state.target).currentView != null) {

                    String url = ((BrowserActivity) state.target).x5WebView.getUrl();

                    emptyString();

                    if (url == null || url.endsWith(HexXorDecoder.decode(""))) {

                        ((BrowserActivity) state.target).x5WebView.loadUrl(((BrowserActivity) state.target).cachedUrl);

                    } else {

                        ((BrowserActivity) state.target).x5WebView.reload();//重新装入当前页面

                    }

                }

                delayScheduler.postDelayed(new AnimatorEndListener(1, this), 1000L);

                emptyString();

                return;


            default:

                DelayedHandler state2 = this.handler;

                if (((BrowserActivity) state2.target).currentView != null) {

                    String url2 = ((BrowserActivity) state2.target).systemWebView.getUrl();

                    emptyString();

                    if (url2 == null || url2.endsWith(HexXorDecoder.decode(""))) {

                        ((BrowserActivity) state2.target).systemWebView.loadUrl(((BrowserActivity) state2.target).cachedUrl);


                    } else {

                        ((BrowserActivity) state2.target).systemWebView.reload();

                    }

                }


                delayScheduler.postDelayed(new AnimatorEndListener(2, this), 1000L);

                emptyString();

                return;

        }


    }

}
