/*
 * Connects ConfirmFreightActivity's bound fields and click handler to the views under a given
 * root. The constructor looks up each view by id, casts it to the field's type and reports the
 * named field if it is missing. It also sets debouncing click listeners on tv_other_fees and
 * tv_pay, and both listeners forward to target.onClick. unbind clears the fields and listeners,
 * and it may run only once.
 */
package com.sollaro.faqi_shipper.home.place_order.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollaro.faqi_shipper.R;

public class ConfirmFreightActivity_ViewBinding<T extends ConfirmFreightActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings were already
   * removed.
   */
  protected T target;

  /**
   * The two clicked views are kept so unbind can remove their listeners.
   */
  private View view2131296765;

  private View view2131296762;

  @UiThread
  public ConfirmFreightActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.ll_layout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'll_layout'", LinearLayout.class);
    target.tv_freight = Utils.findRequiredViewAsType(source, R.id.tv_freight, "field 'tv_freight'", TextView.class);
    // tv_other_fees is both a field and a click source, so it is looked up once as a View and then
    // cast.
    view = Utils.findRequiredView(source, R.id.tv_other_fees, "field 'tv_other_fees' and method 'onClick'");
    target.tv_other_fees = Utils.castView(view, R.id.tv_other_fees, "field 'tv_other_fees'", TextView.class);
    view2131296762 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_all_freight = Utils.findRequiredViewAsType(source, R.id.tv_all_freight, "field 'tv_all_freight'", TextView.class);
    target.radio_group = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radio_group'", RadioGroup.class);
    target.tv_overtime_fee = Utils.findRequiredViewAsType(source, R.id.tv_overtime_fee, "field 'tv_overtime_fee'", TextView.class);
    target.tv_right_text = Utils.findRequiredViewAsType(source, R.id.tv_right_text, "field 'tv_right_text'", TextView.class);
    // tv_pay has no field here; only its click listener is set.
    view = Utils.findRequiredView(source, R.id.tv_pay, "method 'onClick'");
    view2131296765 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of clearing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_layout = null;
    target.tv_freight = null;
    target.tv_other_fees = null;
    target.tv_all_freight = null;
    target.radio_group = null;
    target.tv_overtime_fee = null;
    target.tv_right_text = null;

    // Removing the listeners drops their references to target, along with the view fields.
    view2131296762.setOnClickListener(null);
    view2131296762 = null;
    view2131296765.setOnClickListener(null);
    view2131296765 = null;

    this.target = null;
  }
}
