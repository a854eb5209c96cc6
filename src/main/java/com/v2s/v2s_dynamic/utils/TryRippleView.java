/*
 * FrameLayout with only the two-argument constructor, the one the layout inflater uses;
 * setOnRippleCompleteListener is its whole wiring.
 */
package com.v2s.v2s_dynamic.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A button made of a container holding a label. A tap hands the view to its RippleClickListener.
 */
public class TryRippleView extends FrameLayout {

    public interface RippleClickListener {
        void onRippleClick(TryRippleView rippleView);
    }

    public TryRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRippleCompleteListener(final RippleClickListener listener) {
        // Installs an ordinary click listener, replacing any set before, so the last listener
        // given wins.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRippleClick(TryRippleView.this);
            }
        });
    }
}
