// Stand-in for MaterialEditText (com.rengwuxian.materialedittext): an EditText whose character counter flags typed text shorter or longer than its limits.
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaterialEditText extends AppCompatEditText {
    private int minCharacters;
    private int maxCharacters;
    private String counterError;

    public MaterialEditText(Context context, AttributeSet attrs) {
        // Counter limits from XML attributes are not read here, so only the setters set them.
        super(context, attrs);
    }

    public void setMinCharacters(int min) {
        minCharacters = min;
        checkCharacters();
    }

    public void setMaxCharacters(int max) {
        maxCharacters = max;
        checkCharacters();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        checkCharacters();
    }

    /** Shows "count / min-max" as the error while typed text is out of range; never blocks typing. */
    private void checkCharacters() {
        int length = getText() == null ? 0 : getText().length();
        boolean outOfRange = length > 0 && ((minCharacters > 0 && length < minCharacters)
                || (maxCharacters > 0 && length > maxCharacters));
        if (outOfRange) {
            counterError = length + " / " + (minCharacters > 0 ? minCharacters + "-" : "")
                    + (maxCharacters > 0 ? maxCharacters : "");
            // Out-of-range text is flagged through setError, while the library colors its counter
            // line instead.
            setError(counterError);
        } else if (counterError != null) {
            if (getError() != null && counterError.equals(getError().toString())) {
                setError(null);
            }
            counterError = null;
        }
    }
}
