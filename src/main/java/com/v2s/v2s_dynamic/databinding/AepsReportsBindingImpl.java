/*
 * Connects the reports layout to its views and sends two clicks to the handler. The constructor
 * collects the views with mapBindings into eight slots, passes them to the base class and marks
 * the binding dirty. executeBindings then attaches the two fixed click listeners. Each click reads
 * mListener at the moment it happens, so a listener set after binding still receives it, and a
 * null listener makes the click do nothing.
 */
package com.v2s.v2s_dynamic.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.v2s.v2s_dynamic.aeps.AepsReportsActivity;
import com.v2s.v2s_dynamic.generated.callback.BindingClickListener;
import com.v2s.v2s_dynamic.rental.R;

public class AepsReportsBindingImpl extends AepsReportsBinding implements BindingClickListener.ClickCallback  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views without binding expressions to slots 3 to 7. Slot 0, the root, and
     * slots 1 and 2, btnSearch and tvSearch, are found through their layout tags instead.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lSearch, 3);
        sViewsWithIds.put(R.id.etAmount, 4);
        sViewsWithIds.put(R.id.buttonFilter, 5);
        sViewsWithIds.put(R.id.tvMessage, 6);
        sViewsWithIds.put(R.id.listReports, 7);
    }
    private final LinearLayout rootLayout;
    private final View.OnClickListener firstClickListener;
    private final View.OnClickListener secondClickListener;

    public AepsReportsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 8 is the slot count, covering indexes 0 to 7 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private AepsReportsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (com.v2s.v2s_dynamic.utils.TryRippleView) bindings[5]
            , (com.rengwuxian.materialedittext.MaterialEditText) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            );
        // The tags used to find these views are cleared so they are free once binding is done.
        this.btnSearch.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvSearch.setTag(null);
        setRootTag(root);
        // Source ids 1 and 2 are the values that onClick branches on.
        firstClickListener = new BindingClickListener(this, 1);
        secondClickListener = new BindingClickListener(this, 2);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x2 is needed to attach the click listeners. The listener bit 0x1 can
                // stay clear because no view reads mListener during binding.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Listeners are attached only on this bit. A later setListener sets only 0x1, so it
        // rebinds without attaching them again.
        if ((dirtyFlags & 0x2L) != 0) {
            this.btnSearch.setOnClickListener(firstClickListener);
            this.tvSearch.setOnClickListener(secondClickListener);
        }
    }
    // source 1 is btnSearch, source 2 is tvSearch
    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        if (sourceId == 1) {
            AepsReportsActivity.ClickHandler listener = mListener;
            if (listener != null) {

                listener.onSearch();
            }
        } else if (sourceId == 2) {
            AepsReportsActivity.ClickHandler listener = mListener;
            if (listener != null) {

                listener.onPickDate();
            }
        }
    }
    @Override
    public void setListener(AepsReportsActivity.ClickHandler Listener) {
        // Takes effect at the next click even before the requested rebind runs, because onClick
        // reads the field directly.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Starts with every bit set, and the constructor's invalidateAll then narrows it to 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): null
    flag mapping end*/
}
