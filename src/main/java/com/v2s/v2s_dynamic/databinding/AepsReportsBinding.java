/*
 * Declares the views of a reports screen (a search field and button, a filter ripple, a date
 * label, a message label and a report list) and the ClickHandler slot that their clicks are sent
 * to. AepsReportsBindingImpl fills these fields and wires the clicks.
 */
package com.v2s.v2s_dynamic.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.v2s.v2s_dynamic.aeps.AepsReportsActivity;
import com.v2s.v2s_dynamic.utils.TryRippleView;

public abstract class AepsReportsBinding extends ViewDataBinding {
  /**
   * Set through setListener. The click handlers read it each time a click happens, so it can be
   * replaced at any time.
   */
  protected AepsReportsActivity.ClickHandler mListener;

  public final TextView btnSearch;

  public final TryRippleView buttonFilter;

  public final MaterialEditText etAmount;

  public final LinearLayout lSearch;

  public final RecyclerView listReports;

  public final TextView tvMessage;

  public final TextView tvSearch;

  protected AepsReportsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnSearch, TryRippleView buttonFilter,
      MaterialEditText etAmount, LinearLayout lSearch, RecyclerView listReports, TextView tvMessage,
      TextView tvSearch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSearch = btnSearch;
    this.buttonFilter = buttonFilter;
    this.etAmount = etAmount;
    this.lSearch = lSearch;
    this.listReports = listReports;
    this.tvMessage = tvMessage;
    this.tvSearch = tvSearch;
  }

  public abstract void setListener(AepsReportsActivity.ClickHandler Listener);
}
