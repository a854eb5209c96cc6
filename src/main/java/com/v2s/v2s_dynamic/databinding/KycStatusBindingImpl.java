/*
 * Connects the status layout to a KycStatusResponse. The constructor collects 26 view slots with
 * mapBindings, passes them to the base class and marks the binding dirty. setKycStatus stores a
 * response and raises bit 0x1. executeBindings reads the mobile, PAN, retailer, alert and message
 * text, the message colour and the retry flag, then pushes them to the views. Any rebind, whether
 * from a new response or from invalidateAll, recomputes and reapplies every bound value.
 */
package com.v2s.v2s_dynamic.databinding;

import android.graphics.Color;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.v2s.v2s_dynamic.aeps.models.KycStatusResponse;
import com.v2s.v2s_dynamic.rental.R;

public class KycStatusBindingImpl extends KycStatusBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 9 to 25. Slots 0 to 8 (the root, etMobile, etPancard, tvMessage,
     * tvRetailer, tvPancard, tvMobile, tvAlert and retryButton) are found through their layout
     * tags. The id etAdhaarNo fills the field etAadhaarNo.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.leSevaLogoContainer, 9);
        sViewsWithIds.put(R.id.leMoneyLogoContainer, 10);
        sViewsWithIds.put(R.id.lKycForm, 11);
        sViewsWithIds.put(R.id.etName, 12);
        sViewsWithIds.put(R.id.etPin, 13);
        sViewsWithIds.put(R.id.etFullAddress, 14);
        sViewsWithIds.put(R.id.etAdhaarNo, 15);
        sViewsWithIds.put(R.id.tvAadhaarFile, 16);
        sViewsWithIds.put(R.id.btnSampleAadhaar, 17);
        sViewsWithIds.put(R.id.btnSelectAadhaar, 18);
        sViewsWithIds.put(R.id.tvPanFile, 19);
        sViewsWithIds.put(R.id.btnSamplePan, 20);
        sViewsWithIds.put(R.id.btnSelectPAN, 21);
        sViewsWithIds.put(R.id.buttonProceed, 22);
        sViewsWithIds.put(R.id.tvProceed, 23);
        sViewsWithIds.put(R.id.lKycFail, 24);
        sViewsWithIds.put(R.id.tvRetry, 25);
    }
    private final LinearLayout rootLayout;

    public KycStatusBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 26 is the slot count, covering indexes 0 to 25 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private KycStatusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[21]
            , (com.v2s.v2s_dynamic.utils.TryRippleView) bindings[22]
            , (com.v2s.v2s_dynamic.utils.TryRippleView) bindings[8]
            , (com.rengwuxian.materialedittext.MaterialEditText) bindings[15]
            , (com.rengwuxian.materialedittext.MaterialEditText) bindings[14]
            , (com.rengwuxian.materialedittext.MaterialEditText) bindings[1]
            , (com.rengwuxian.materialedittext.MaterialEditText) bindings[12]
            , (com.rengwuxian.materialedittext.MaterialEditText) bindings[2]
            , (com.rengwuxian.materialedittext.MaterialEditText) bindings[13]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[11]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[9]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[25]
            );
        // The tags on these views are cleared once they have been looked up, so the tags are free
        // after binding.
        this.retryButton.setTag(null);
        this.etMobile.setTag(null);
        this.etPancard.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvAlert.setTag(null);
        this.tvMessage.setTag(null);
        this.tvMobile.setTag(null);
        this.tvPancard.setTag(null);
        this.tvRetailer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 0x2, which passes the 0x3 checks in executeBindings and so reapplies
                // every value, even before any response is set.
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
    public void setKycStatus(KycStatusResponse kycStatus) {
        this.mKycStatus = kycStatus;
        synchronized(this) {
            // Bit 0x1 marks a new response. requestRebind schedules executeBindings rather than
            // running it at once.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int androidxDatabindingViewDataBindingSafeUnboxTvMessageTextColor = 0;
        com.v2s.v2s_dynamic.aeps.models.KycStatusResponse kycStatus = mKycStatus;
        java.lang.String kycStatusMobile = null;
        java.lang.String kycStatusMsgColor = null;
        java.lang.String kycStatusRetailer = null;
        java.lang.String kycStatusAlert = null;
        java.lang.String kycStatusMsg = null;
        int androidxDatabindingViewDataBindingSafeUnboxRetryButtonVisibility = 0;
        java.lang.String kycStatusPancard = null;
        boolean kycStatusShowRetryButton = false;

        // Either bit, 0x1 for a new response or 0x2 for invalidateAll, leads to a full recompute;
        // there are no finer-grained updates.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null response, every string stays null and the retry flag stays false, so
                // texts are cleared and the retry button is hidden.
                if (kycStatus != null) {
                    // read kycStatus.mobile
                    kycStatusMobile = kycStatus.getMobile();
                    // read kycStatus.msgColor
                    kycStatusMsgColor = kycStatus.getMsgColor();
                    // read kycStatus.retailer
                    kycStatusRetailer = kycStatus.getRetailer();
                    // read kycStatus.alert
                    kycStatusAlert = kycStatus.getAlert();
                    // read kycStatus.msg
                    kycStatusMsg = kycStatus.getMsg();
                    // read kycStatus.showRetryButton
                    kycStatusShowRetryButton = kycStatus.isShowRetryButton();
                    // read kycStatus.pancard
                    kycStatusPancard = kycStatus.getPancard();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(kycStatusShowRetryButton) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
                // read Color.parseColor(kycStatus.msgColor); a missing or malformed colour keeps the current one
                try {
                    // Color.parseColor takes forms such as "#FF0000" or "red". null or "abc"
                    // throws and lands in the catch.
                    androidxDatabindingViewDataBindingSafeUnboxTvMessageTextColor = Color.parseColor(kycStatusMsgColor);
                } catch (RuntimeException e) {
                    androidxDatabindingViewDataBindingSafeUnboxTvMessageTextColor = this.tvMessage.getCurrentTextColor();
                }

                // read kycStatus.showRetryButton ? View.VISIBLE : View.GONE
                androidxDatabindingViewDataBindingSafeUnboxRetryButtonVisibility = ((kycStatusShowRetryButton) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.retryButton.setVisibility(androidxDatabindingViewDataBindingSafeUnboxRetryButtonVisibility);
            // The mobile and PAN values fill both the edit fields and the plain labels. The
            // adapter skips views whose text already matches, so a rebind with the same value does
            // not reset an edit field's cursor.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etMobile, kycStatusMobile);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etPancard, kycStatusPancard);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAlert, kycStatusAlert);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMessage, kycStatusMsg);
            this.tvMessage.setTextColor(androidxDatabindingViewDataBindingSafeUnboxTvMessageTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMobile, kycStatusMobile);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPancard, kycStatusPancard);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRetailer, kycStatusRetailer);
        }
    }
    /**
     * Starts with every bit set, and the constructor's invalidateAll then narrows it to 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): kycStatus
        flag 1 (0x2L): null
        flag 2 (0x4L): kycStatus.showRetryButton ? View.VISIBLE : View.GONE
        flag 3 (0x8L): kycStatus.showRetryButton ? View.VISIBLE : View.GONE
    flag mapping end*/
}
