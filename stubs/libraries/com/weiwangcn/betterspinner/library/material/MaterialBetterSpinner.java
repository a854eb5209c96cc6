// Stand-in for MaterialBetterSpinner (com.weiwangcn.betterspinner.library.material): a non-typing drop-down picker; a tap shows the whole list.
package com.weiwangcn.betterspinner.library.material;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * Extends the plain AppCompat auto-complete view, so the library's floating label and material
 * underline are absent here.
 */
public class MaterialBetterSpinner extends AppCompatAutoCompleteTextView {

    public MaterialBetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKeyListener(null);
        setCursorVisible(false);
        setThreshold(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && event.getAction() == MotionEvent.ACTION_UP) {
            requestFocus();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (isEnabled() && getAdapter() != null) {
            showDropDown();
        }
        return handled;
    }

    /** The list is never narrowed by the text, and text changes (setText too) never pop it up. */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
    }
}
