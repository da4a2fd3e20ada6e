package refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in (stubs/) for the pull-to-refresh layout: when its content is at the top and is pulled
 * down far enough, it asks its handler to refresh, and it lets go of the content when told.
 */
public class DelayScheduler extends FrameLayout {
    private AppConfig handler;
    private final int touchSlop;
    private float downY;
    private boolean pulling;
    private boolean refreshing;

    public DelayScheduler(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPtrHandler(AppConfig handler) {
        this.handler = handler;
    }

    public void refreshComplete() {
        refreshing = false;
        View content = getChildAt(0);
        if (content != null) {
            content.setTranslationY(0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View content = getChildAt(0);
        float offset = Math.max(0, (event.getY() - downY) / 2);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && !refreshing && handler != null && content != null
                        && event.getY() - downY > touchSlop && handler.isAtTop(content)) {
                    pulling = true;
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    content.setTranslationY(offset);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && offset > getHeight() / 8f) {
                        refreshing = true;
                        handler.checkAndReload(this);
                    } else {
                        content.setTranslationY(0);
                    }
                    return true;
                }
                break;
            default:
        }
        super.dispatchTouchEvent(event);
        return true;
    }
}
