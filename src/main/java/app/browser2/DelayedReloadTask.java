/*
 * Drives pull-to-refresh for the browser's web view. A pull may start only when the content's
 * first child is at its top. A refresh reloads the current page, or loads the target's cachedUrl
 * when there is no url or the url has the decoded ending. The mode picks the X5 or the system web
 * view held by the DelayedHandler's target, and one second later an AnimatorEndListener is posted
 * on the frame.
 */
package app.browser2;

import android.view.View;
import android.view.ViewGroup;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import app.update.DelayedHandler;

public final class DelayedReloadTask extends PtrDefaultHandler {

    public final int mode;

    public final DelayedHandler handler;

    public final PtrClassicFrameLayout refreshLayout;

    public DelayedReloadTask(DelayedHandler state, PtrClassicFrameLayout refreshLayout, int mode) {
        this.mode = mode;
        this.handler = state;
        this.refreshLayout = refreshLayout;
    }

    /** The content is the frame that holds the web view: the web view says whether it is at its top. */
    @Override
    public final boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Both modes make the same check: canScrollVertically(-1) is false only when the view
        // cannot scroll further up, so a pull starts only at the top of the page.
        View view = ((ViewGroup) content).getChildAt(0);

        switch (this.mode) {


            case 0:

                return !view.canScrollVertically(-1);

            default:

                return !view.canScrollVertically(-1);

        }

    }


    @Override
    public final void onRefreshBegin(PtrFrameLayout frame) {

        // Mode 0 reloads the X5 web view, any other mode the system web view.
        switch (this.mode) {


            case 0:

                DelayedHandler state = this.handler;

                // With no current view nothing is loaded, but the delayed listener below is still
                // posted.
                if (state.target.currentView != null) {

                    String url = state.target.x5WebView.getUrl();

                    // A null url is tested first, so endsWith is never called on null.
                    if (url == null || url.endsWith(HexXorDecoder.decode(""))) {

                        state.target.x5WebView.loadUrl(state.target.cachedUrl);

                    } else {

                        state.target.x5WebView.reload();//重新装入当前页面

                    }

                }

                // Posted after a fixed 1000 ms whether or not the load has finished, with 1 here
                // and 2 in the other branch.
                frame.postDelayed(new AnimatorEndListener(1, this), 1000L);

                return;


            default:

                DelayedHandler state2 = this.handler;

                if (state2.target.currentView != null) {

                    String url2 = state2.target.systemWebView.getUrl();

                    if (url2 == null || url2.endsWith(HexXorDecoder.decode(""))) {

                        state2.target.systemWebView.loadUrl(state2.target.cachedUrl);


                    } else {

                        state2.target.systemWebView.reload();

                    }

                }


                frame.postDelayed(new AnimatorEndListener(2, this), 1000L);

                return;

        }


    }

}
