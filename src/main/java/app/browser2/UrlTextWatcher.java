/*
 * TextWatcher for the owner's url input. beforeTextChanged and onTextChanged do nothing beyond
 * calling emptyString. afterTextChanged reads the input's current text and compares it, ignoring
 * case, with a fixed string.
 */
package app.browser2;

import android.text.Editable;
import android.text.TextWatcher;

public final class UrlTextWatcher implements TextWatcher {
    public final BrowserActivity owner;

    public UrlTextWatcher(BrowserActivity owner) {
        this.owner = owner;
        emptyString();
    }

    public static String emptyString() {
        return "";
    }

    public static void traceLog(String first, String second) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Reads the text through owner.urlInput, not through the Editable argument. A null
        // getText() skips the comparison.
        String inputText = this.owner.urlInput.getText() != null ?
                this.owner.urlInput.getText().toString() : null;

        if (inputText != null) {
            String currentText = this.owner.urlInput.getText().toString();
            emptyString();
            traceLog("", "");
            currentText.equalsIgnoreCase("");
        }

        emptyString();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        emptyString();
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        emptyString();
    }
}
