// Stand-in for the androidx data binding runtime (androidx.databinding.adapters): sets a TextView's text when it differs.
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        // Spanned text that changes only in styling is skipped here, unlike the library.
        if (text == null ? old.length() == 0 : TextUtils.equals(text.toString(), old.toString())) {
            return;
        }
        view.setText(text);
    }
}
