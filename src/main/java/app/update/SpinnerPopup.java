/*
 * Abstracts a spinner's popup so a spinner can drive any popup the same way. It receives the
 * adapter, prompt and background, is shown with a text direction and alignment, and is then
 * queried with isShowing or closed.
 */
package app.update;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

/** A spinner's popup: shows its items and reports what it shows. */
public interface SpinnerPopup {
    void a(int n);

    boolean isShowing();

    int d();

    void dismiss();

    void show(int textDirection, int textAlignment);

    int g();

    Drawable getBackground();

    CharSequence getHintText();

    void setPromptText(CharSequence prompt);

    void setBackgroundDrawable(Drawable background);

    void m(int n);

    void setAdapter(ListAdapter adapter);

    void p(int n);
}
