/*
 * Key listener for the url input that loads the input's text in the owning BrowserActivity when
 * Enter is pressed down.
 */
package app.browser2;

import android.view.KeyEvent;
import android.view.View;

public final class UrlEnterListener implements View.OnKeyListener {
    public final BrowserActivity owner;

    public UrlEnterListener(BrowserActivity owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // 66 = Enter key, 0 = key down
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            this.owner.loadUrl(this.owner.urlInput.getText().toString());
        }

        // Returns false even after loading, so the key event continues to other handlers.
        return false;
    }
}
