/*
 * Binds one report row. setItem and setListener store a variable, set a dirty bit and ask for a
 * rebind. executeBindings later clears the bits and copies only what changed into the views. Each
 * settle button gets a BindingClickListener with its own source id, which calls back into onClick
 * here; onClick passes the current item's id to the listener. The setters and the binding pass
 * always read and write the dirty flags under the object's lock.
 */
package com.v2s.v2s_dynamic.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.v2s.v2s_dynamic.aeps.AepsAdapter;
import com.v2s.v2s_dynamic.aeps.models.AepsReporstModel;
import com.v2s.v2s_dynamic.generated.callback.BindingClickListener;

public class ReportItemBindingImpl extends ReportItemBinding implements BindingClickListener.ClickCallback  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final LinearLayout rootLayout;
    private final View.OnClickListener firstClickListener;
    private final View.OnClickListener secondClickListener;

    public ReportItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings gathers the row's 8 tagged views into an array. Index 0 is the root
        // LinearLayout, and indexes 1 to 7 are the TextViews that the private constructor hands to
        // the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ReportItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            );
        this.btnSettleType1.setTag(null);
        this.btnSettleType2.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvAmount.setTag(null);
        this.tvBankName.setTag(null);
        this.tvDate.setTag(null);
        this.tvOrderId.setTag(null);
        this.tvStatus.setTag(null);
        setRootTag(root);
        // One listener per button, told apart only by the source id that onClick switches on; each
        // is created once, so rebinding reuses the same objects.
        firstClickListener = new BindingClickListener(this, 1);
        secondClickListener = new BindingClickListener(this, 2);
        // Forces a first binding pass so the click listeners are attached even before any variable
        // is set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, which leaves only flag 2. Both masks in
                // executeBindings test that flag: 0x4 attaches the click listeners and 0x5 rereads
                // the item texts.
                mDirtyFlags = 0x4L;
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
    public void setItem(AepsReporstModel.Data Item) {
        this.mItem = Item;
        synchronized(this) {
            // ORing keeps the bits that are still pending. For example, 0x4 before the first pass
            // becomes 0x5, and that single pass then both attaches the listeners and fills the
            // texts.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setListener(AepsAdapter.AepsActionListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Sets flag 1, which no mask in executeBindings tests. onClick reads mListener at
            // click time, so a new listener takes effect without any view update.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and reset under the lock, so a setter that runs during this
            // pass marks a fresh bit and schedules another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AepsReporstModel.Data item = mItem;
        java.lang.String itemId = null;
        java.lang.String itemDate = null;
        java.lang.String itemAmount = null;
        java.lang.String itemBankName = null;
        java.lang.String itemStatus = null;

        if ((dirtyFlags & 0x5L) != 0) {
                // With a null item all five strings stay null, so the TextViews are given null
                // text rather than keeping the previous row's values.
                if (item != null) {
                    // read item.id
                    itemId = item.getId();
                    // read item.date
                    itemDate = item.getDate();
                    // read item.amount
                    itemAmount = item.getAmount();
                    // read item.bankName
                    itemBankName = item.getBankName();
                    // read item.status
                    itemStatus = item.getStatus();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x4L) != 0) {
            // Runs only on a full invalidation such as the constructor's pass, because neither
            // setter ever sets 0x4.
            this.btnSettleType1.setOnClickListener(firstClickListener);
            this.btnSettleType2.setOnClickListener(secondClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAmount, itemAmount);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvBankName, itemBankName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDate, itemDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvOrderId, itemId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatus, itemStatus);
        }
    }
    // source 1 is btnSettleType1, source 2 is btnSettleType2
    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        AepsAdapter.AepsActionListener listener = mListener;
        // Both are read at click time, so a click acts on the item and listener bound now, not
        // those bound when the button listener was attached; if either is null, the click is
        // ignored.
        AepsReporstModel.Data item = mItem;
        if (listener == null || item == null) {
            return;
        }
        if (sourceId == 1) {
            listener.onSettleByType1(item.getId());
        } else if (sourceId == 2) {
            listener.onSettleByType2(item.getId());
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): listener
        flag 2 (0x4L): null
    flag mapping end*/
}
