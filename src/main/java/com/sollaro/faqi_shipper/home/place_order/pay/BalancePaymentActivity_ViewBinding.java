/*
 * Connects BalancePaymentActivity to its layout. The constructor looks up three TextViews by id,
 * stores them in the activity's fields, and attaches a debouncing click listener to the
 * complete-charge view that forwards to the activity's onClick. unbind reverses this: it clears
 * the fields, detaches the listener and drops the target, and throws if called a second time.
 */
package com.sollaro.faqi_shipper.home.place_order.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollaro.faqi_shipper.R;

public class BalancePaymentActivity_ViewBinding<T extends BalancePaymentActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the complete-charge view so that unbind can remove its listener.
   */
  private View view2131296715;

  @UiThread
  public BalancePaymentActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout, using the given description in the message.
    target.tv_right_text = Utils.findRequiredViewAsType(source, R.id.tv_right_text, "field 'tv_right_text'", TextView.class);
    target.tv_freight = Utils.findRequiredViewAsType(source, R.id.tv_freight, "field 'tv_freight'", TextView.class);
    target.tv_freight1 = Utils.findRequiredViewAsType(source, R.id.tv_freight1, "field 'tv_freight1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_complete_charge, "method 'onClick'");
    view2131296715 = view;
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
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_right_text = null;
    target.tv_freight = null;
    target.tv_freight1 = null;

    view2131296715.setOnClickListener(null);
    view2131296715 = null;

    this.target = null;
  }
}
