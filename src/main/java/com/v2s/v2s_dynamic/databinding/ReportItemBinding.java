/*
 * Declares the view handles and the two bound variables of one report row. The concrete binding
 * fills the TextView fields once in its constructor and reacts to setItem and setListener. The
 * item supplies the texts, and the listener receives the clicks of the two settle buttons.
 */
package com.v2s.v2s_dynamic.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.v2s.v2s_dynamic.aeps.AepsAdapter;
import com.v2s.v2s_dynamic.aeps.models.AepsReporstModel;

public abstract class ReportItemBinding extends ViewDataBinding {
  /**
   * Stored by setItem; protected so the subclass can read it both when binding texts and when
   * handling a click.
   */
  protected AepsReporstModel.Data mItem;

  protected AepsAdapter.AepsActionListener mListener;

  public final TextView btnSettleType1;

  public final TextView btnSettleType2;

  public final TextView tvAmount;

  public final TextView tvBankName;

  public final TextView tvDate;

  public final TextView tvOrderId;

  public final TextView tvStatus;

  protected ReportItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnSettleType1, TextView btnSettleType2, TextView tvAmount, TextView tvBankName,
      TextView tvDate, TextView tvOrderId, TextView tvStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSettleType1 = btnSettleType1;
    this.btnSettleType2 = btnSettleType2;
    this.tvAmount = tvAmount;
    this.tvBankName = tvBankName;
    this.tvDate = tvDate;
    this.tvOrderId = tvOrderId;
    this.tvStatus = tvStatus;
  }

  public abstract void setItem(AepsReporstModel.Data Item);

  public abstract void setListener(AepsAdapter.AepsActionListener Listener);
}
