package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

import refresh.DelayScheduler;

/** Stand-in (stubs/) for the pull-to-refresh library's layout, under the name the layout file uses. */
public class PtrClassicFrameLayout extends DelayScheduler {
    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
