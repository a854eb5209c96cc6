/*
 * Adapts View.OnClickListener to a callback that also receives a fixed source id, so one callback
 * object can serve several views and tell them apart by the id given at construction.
 */
package com.v2s.v2s_dynamic.generated.callback;

import android.view.View;

public final class BindingClickListener implements View.OnClickListener {
    private final ClickCallback mCallback;
    private final int mSourceId;

    public BindingClickListener(ClickCallback callback, int sourceId) {
        mCallback = callback;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mCallback.onClick(mSourceId, callbackArg_0);
    }

    public interface ClickCallback {
        void onClick(int sourceId, View callbackArg_0);
    }
}
