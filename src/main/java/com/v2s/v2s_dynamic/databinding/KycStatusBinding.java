/*
 * Holds final references to the views of a status screen and the KycStatusResponse that fills
 * them. The screen has a form with name, PIN, address, mobile and identity-number fields plus
 * sample and select buttons for two document files, a failure panel with retry, two logos, and
 * alert and message labels. KycStatusBindingImpl looks these views up and sets their text, colour
 * and visibility from the response.
 */
package com.v2s.v2s_dynamic.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.v2s.v2s_dynamic.aeps.models.KycStatusResponse;
import com.v2s.v2s_dynamic.utils.TryRippleView;

public abstract class KycStatusBinding extends ViewDataBinding {
  /**
   * Written only through setKycStatus. A null value makes the bound labels and fields show empty
   * text and hides the retry button.
   */
  protected KycStatusResponse mKycStatus;

  public final TextView btnSampleAadhaar;

  public final TextView btnSamplePan;

  public final TextView btnSelectAadhaar;

  public final TextView btnSelectPan;

  public final TryRippleView buttonProceed;

  public final TryRippleView retryButton;

  public final MaterialEditText etAadhaarNo;

  public final MaterialEditText etFullAddress;

  public final MaterialEditText etMobile;

  public final MaterialEditText etName;

  public final MaterialEditText etPancard;

  public final MaterialEditText etPin;

  public final LinearLayout lKycFail;

  public final LinearLayout lKycForm;

  public final View leMoneyLogo;

  public final View leSevaLogo;

  public final TextView tvAadhaarFile;

  public final TextView tvAlert;

  public final TextView tvMessage;

  public final TextView tvMobile;

  public final TextView tvPancard;

  public final TextView tvPanFile;

  public final TextView tvProceed;

  public final TextView tvRetailer;

  public final TextView tvRetry;

  /**
   * Only stores the views it is given. The subclass decides which slot feeds each field, so a
   * wrong slot there appears as a ClassCastException or as a view attached to the wrong field.
   */
  protected KycStatusBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnSampleAadhaar, TextView btnSamplePan, TextView btnSelectAadhaar,
      TextView btnSelectPan, TryRippleView buttonProceed, TryRippleView retryButton,
      MaterialEditText etAadhaarNo, MaterialEditText etFullAddress, MaterialEditText etMobile,
      MaterialEditText etName, MaterialEditText etPancard, MaterialEditText etPin,
      LinearLayout lKycFail, LinearLayout lKycForm, View leMoneyLogo, View leSevaLogo,
      TextView tvAadhaarFile, TextView tvAlert, TextView tvMessage, TextView tvMobile,
      TextView tvPancard, TextView tvPanFile, TextView tvProceed, TextView tvRetailer,
      TextView tvRetry) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSampleAadhaar = btnSampleAadhaar;
    this.btnSamplePan = btnSamplePan;
    this.btnSelectAadhaar = btnSelectAadhaar;
    this.btnSelectPan = btnSelectPan;
    this.buttonProceed = buttonProceed;
    this.retryButton = retryButton;
    this.etAadhaarNo = etAadhaarNo;
    this.etFullAddress = etFullAddress;
    this.etMobile = etMobile;
    this.etName = etName;
    this.etPancard = etPancard;
    this.etPin = etPin;
    this.lKycFail = lKycFail;
    this.lKycForm = lKycForm;
    this.leMoneyLogo = leMoneyLogo;
    this.leSevaLogo = leSevaLogo;
    this.tvAadhaarFile = tvAadhaarFile;
    this.tvAlert = tvAlert;
    this.tvMessage = tvMessage;
    this.tvMobile = tvMobile;
    this.tvPancard = tvPancard;
    this.tvPanFile = tvPanFile;
    this.tvProceed = tvProceed;
    this.tvRetailer = tvRetailer;
    this.tvRetry = tvRetry;
  }

  /**
   * Implementations store the response and ask for a rebind. The views change later, in
   * executeBindings.
   */
  public abstract void setKycStatus(KycStatusResponse KycStatus);
}
