/*
 * Binds the views of an order-detail screen to fields of the target activity, and wires eight of
 * those views to the activity's single onClick method. The constructor looks up each view in the
 * given source by resource id and stores it on the target. It also keeps its own references to the
 * clickable views so that unbind can detach their listeners later. unbind reverses all of this: it
 * nulls the target's view fields, removes each listener and drops the target. A binding can
 * therefore be unbound only once; a second call throws.
 */
package com.sollaro.faqi_shipper.home.order.order_info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollaro.faqi_shipper.R;

/**
 * T lets the same binding serve the activity or any subclass of it, because every field is
 * assigned through the target's declared type.
 */
public class LessOrderInfoActivity_ViewBinding<T extends LessOrderInfoActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  protected T target;

  /**
   * Clickable views are held apart from the target's fields because only these need their
   * listeners cleared on unbind. tv_bluetooth and the views after it have no target field at all.
   */
  private View tvPathView;

  private View tvBluetoothView;

  private View tvPrintView;

  private View tvAbnormalView;

  private View tvTailAfterView;

  private View ivPhoneView;

  private View llTraceView;

  private View ivAppointTelView;

  /**
   * Must run on the main thread, with the activity's layout already inside source. Any id missing
   * from it makes the Butter Knife lookups throw, and the error names the field through the quoted
   * description string.
   */
  @UiThread
  public LessOrderInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType also checks the view's class. If a widget's type changes in the
    // layout but the field's type does not, binding fails here rather than at some later use.
    target.recycler_pic = Utils.findRequiredViewAsType(source, R.id.recycler_pic, "field 'recycler_pic'", RecyclerView.class);
    target.recycler_cargo = Utils.findRequiredViewAsType(source, R.id.recycler_cargo, "field 'recycler_cargo'", RecyclerView.class);
    target.tv_order_number = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tv_order_number'", TextView.class);
    target.tv_site1 = Utils.findRequiredViewAsType(source, R.id.tv_site1, "field 'tv_site1'", TextView.class);
    target.tv_address1 = Utils.findRequiredViewAsType(source, R.id.tv_address1, "field 'tv_address1'", TextView.class);
    target.tv_consignor_info1 = Utils.findRequiredViewAsType(source, R.id.tv_consignor_info1, "field 'tv_consignor_info1'", TextView.class);
    target.tv_site2 = Utils.findRequiredViewAsType(source, R.id.tv_site2, "field 'tv_site2'", TextView.class);
    target.tv_address2 = Utils.findRequiredViewAsType(source, R.id.tv_address2, "field 'tv_address2'", TextView.class);
    target.tv_consignor_info2 = Utils.findRequiredViewAsType(source, R.id.tv_consignor_info2, "field 'tv_consignor_info2'", TextView.class);
    target.tv_cargo_name = Utils.findRequiredViewAsType(source, R.id.tv_cargo_name, "field 'tv_cargo_name'", TextView.class);
    target.tv_cargo_number = Utils.findRequiredViewAsType(source, R.id.tv_cargo_number, "field 'tv_cargo_number'", TextView.class);
    target.tv_cargo_volume = Utils.findRequiredViewAsType(source, R.id.tv_cargo_volume, "field 'tv_cargo_volume'", TextView.class);
    target.tv_cargo_weight = Utils.findRequiredViewAsType(source, R.id.tv_cargo_weight, "field 'tv_cargo_weight'", TextView.class);
    target.tv_freight = Utils.findRequiredViewAsType(source, R.id.tv_freight, "field 'tv_freight'", TextView.class);
    target.tv_payment = Utils.findRequiredViewAsType(source, R.id.tv_payment, "field 'tv_payment'", TextView.class);
    // switch_button is typed as the framework Switch, so the layout must use that widget or a
    // subclass of it.
    target.switch_button = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switch_button'", Switch.class);
    target.ll_bank = Utils.findRequiredViewAsType(source, R.id.ll_bank, "field 'll_bank'", LinearLayout.class);
    target.tv_bank_info = Utils.findRequiredViewAsType(source, R.id.tv_bank_info, "field 'tv_bank_info'", TextView.class);
    target.ll_cargo_info = Utils.findRequiredViewAsType(source, R.id.ll_cargo_info, "field 'll_cargo_info'", LinearLayout.class);
    target.tv_remark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tv_remark'", TextView.class);
    target.tv_trance = Utils.findRequiredViewAsType(source, R.id.tv_trance, "field 'tv_trance'", TextView.class);
    target.tv_trance_time = Utils.findRequiredViewAsType(source, R.id.tv_trance_time, "field 'tv_trance_time'", TextView.class);
    target.tv_appoint_logistics = Utils.findRequiredViewAsType(source, R.id.tv_appoint_logistics, "field 'tv_appoint_logistics'", TextView.class);
    target.tv_appoint_phone = Utils.findRequiredViewAsType(source, R.id.tv_appoint_phone, "field 'tv_appoint_phone'", TextView.class);
    target.tv_appoint_site = Utils.findRequiredViewAsType(source, R.id.tv_appoint_site, "field 'tv_appoint_site'", TextView.class);
    target.ll_appoint = Utils.findRequiredViewAsType(source, R.id.ll_appoint, "field 'll_appoint'", LinearLayout.class);
    target.iv_travel_position = Utils.findRequiredViewAsType(source, R.id.iv_travel_position, "field 'iv_travel_position'", ImageView.class);
    target.ll_order_pic = Utils.findRequiredViewAsType(source, R.id.ll_order_pic, "field 'll_order_pic'", LinearLayout.class);
    target.ll_layout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'll_layout'", LinearLayout.class);
    target.tv_text1 = Utils.findRequiredViewAsType(source, R.id.tv_text1, "field 'tv_text1'", TextView.class);
    target.tv_text2 = Utils.findRequiredViewAsType(source, R.id.tv_text2, "field 'tv_text2'", TextView.class);
    target.tv_text3 = Utils.findRequiredViewAsType(source, R.id.tv_text3, "field 'tv_text3'", TextView.class);
    target.tv_pay_type = Utils.findRequiredViewAsType(source, R.id.tv_pay_type, "field 'tv_pay_type'", TextView.class);
    target.tv_pay_status = Utils.findRequiredViewAsType(source, R.id.tv_pay_status, "field 'tv_pay_status'", TextView.class);
    // tv_path is both a field and a click target. It is fetched once untyped and cast for the
    // field, and the same view object is reused for the listener and kept for unbind.
    View view = Utils.findRequiredView(source, R.id.tv_path, "field 'tv_path' and method 'onClick'");
    target.tv_path = Utils.castView(view, R.id.tv_path, "field 'tv_path'", TextView.class);
    tvPathView = view;
    // Each listener is a DebouncingOnClickListener, which drops a click that arrives while an
    // earlier click from any bound view is still being handled. Every listener forwards to the
    // same target.onClick, which has to tell the views apart by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_other = Utils.findRequiredViewAsType(source, R.id.ll_other, "field 'll_other'", LinearLayout.class);
    // From here on the views only receive clicks, so the lookup stops at findRequiredView and
    // nothing is stored on the target.
    view = Utils.findRequiredView(source, R.id.tv_bluetooth, "method 'onClick'");
    tvBluetoothView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_print, "method 'onClick'");
    tvPrintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_abnormal, "method 'onClick'");
    tvAbnormalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tail_after, "method 'onClick'");
    tvTailAfterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_phone, "method 'onClick'");
    ivPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_trace, "method 'onClick'");
    llTraceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_appoint_tel, "method 'onClick'");
    ivAppointTelView = view;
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
    // Makes unbind single-use. The target is cleared last, so a repeated call fails here instead
    // of dereferencing the view references that were already nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recycler_pic = null;
    target.recycler_cargo = null;
    target.tv_order_number = null;
    target.tv_site1 = null;
    target.tv_address1 = null;
    target.tv_consignor_info1 = null;
    target.tv_site2 = null;
    target.tv_address2 = null;
    target.tv_consignor_info2 = null;
    target.tv_cargo_name = null;
    target.tv_cargo_number = null;
    target.tv_cargo_volume = null;
    target.tv_cargo_weight = null;
    target.tv_freight = null;
    target.tv_payment = null;
    target.switch_button = null;
    target.ll_bank = null;
    target.tv_bank_info = null;
    target.ll_cargo_info = null;
    target.tv_remark = null;
    target.tv_trance = null;
    target.tv_trance_time = null;
    target.tv_appoint_logistics = null;
    target.tv_appoint_phone = null;
    target.tv_appoint_site = null;
    target.ll_appoint = null;
    target.iv_travel_position = null;
    target.ll_order_pic = null;
    target.ll_layout = null;
    target.tv_text1 = null;
    target.tv_text2 = null;
    target.tv_text3 = null;
    target.tv_pay_type = null;
    target.tv_pay_status = null;
    target.tv_path = null;
    target.ll_other = null;

    // Removing the listeners stops the anonymous listener objects, which capture target, from
    // keeping the activity reachable through its views.
    tvPathView.setOnClickListener(null);
    tvPathView = null;
    tvBluetoothView.setOnClickListener(null);
    tvBluetoothView = null;
    tvPrintView.setOnClickListener(null);
    tvPrintView = null;
    tvAbnormalView.setOnClickListener(null);
    tvAbnormalView = null;
    tvTailAfterView.setOnClickListener(null);
    tvTailAfterView = null;
    ivPhoneView.setOnClickListener(null);
    ivPhoneView = null;
    llTraceView.setOnClickListener(null);
    llTraceView = null;
    ivAppointTelView.setOnClickListener(null);
    ivAppointTelView = null;

    // Cleared last, so the guard above trips only after every field and listener has been
    // released.
    this.target = null;
  }
}
