package l;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

/** A spinner's popup: shows its items and reports what it shows. */
public interface T_2 {
    void a(int n);

    boolean b();

    int d();

    void dismiss();

    void e(int textDirection, int textAlignment);

    int g();

    Drawable h();

    CharSequence i();

    void k(CharSequence prompt);

    void l(Drawable background);

    void m(int n);

    void n(ListAdapter adapter);

    void p(int n);
}
