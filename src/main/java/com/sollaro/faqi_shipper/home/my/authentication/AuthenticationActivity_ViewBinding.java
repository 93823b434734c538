/*
 * Connects AuthenticationActivity to its layout. The constructor looks up each annotated view by
 * id and casts it into the activity's field. It also gives the seven clickable views (submit,
 * branch, phone and the four photo slots) debounced listeners that all forward to the single
 * onClick. unbind reverses this by nulling the fields, detaching the listeners and dropping the
 * target, and it must run only once.
 */
package com.sollaro.faqi_shipper.home.my.authentication;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollaro.faqi_shipper.R;

public class AuthenticationActivity_ViewBinding<T extends AuthenticationActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  protected T target;

  /**
   * These click sources are kept only so unbind can remove their listeners.
   */
  private View affirmView;

  private View branchCodeView;

  private View phoneView;

  private View pic1View;

  private View pic2View;

  private View pic3View;

  private View pic4View;

  /**
   * Runs on the UI thread. Each lookup fails with its description string when the layout lacks
   * that id or the view has another type, so layout ids and field types must match the activity.
   */
  @UiThread
  public AuthenticationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.iv_image1 = Utils.findRequiredViewAsType(source, R.id.iv_image1, "field 'iv_image1'", ImageView.class);
    target.iv_image2 = Utils.findRequiredViewAsType(source, R.id.iv_image2, "field 'iv_image2'", ImageView.class);
    target.iv_image3 = Utils.findRequiredViewAsType(source, R.id.iv_image3, "field 'iv_image3'", ImageView.class);
    target.iv_image4 = Utils.findRequiredViewAsType(source, R.id.iv_image4, "field 'iv_image4'", ImageView.class);
    target.radio_group = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radio_group'", RadioGroup.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", EditText.class);
    target.et_identification = Utils.findRequiredViewAsType(source, R.id.et_identification, "field 'et_identification'", EditText.class);
    target.et_company = Utils.findRequiredViewAsType(source, R.id.et_company, "field 'et_company'", EditText.class);
    target.rb_1 = Utils.findRequiredViewAsType(source, R.id.rb_1, "field 'rb_1'", RadioButton.class);
    target.rb_2 = Utils.findRequiredViewAsType(source, R.id.rb_2, "field 'rb_2'", RadioButton.class);
    // Views that are both fields and click sources are found once, cast for the field and also
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_affirm, "field 'tv_affirm' and method 'onClick'");
    target.tv_affirm = Utils.castView(view, R.id.tv_affirm, "field 'tv_affirm'", TextView.class);
    affirmView = view;
    // The listener passes the tapped view to onClick, which switches on its id; the debouncing
    // base drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_state = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'iv_state'", ImageView.class);
    target.et_business_license = Utils.findRequiredViewAsType(source, R.id.et_business_license, "field 'et_business_license'", EditText.class);
    target.et_company_site = Utils.findRequiredViewAsType(source, R.id.et_company_site, "field 'et_company_site'", EditText.class);
    target.tv_text1 = Utils.findRequiredViewAsType(source, R.id.tv_text1, "field 'tv_text1'", TextView.class);
    target.tv_text2 = Utils.findRequiredViewAsType(source, R.id.tv_text2, "field 'tv_text2'", TextView.class);
    target.tv_text3 = Utils.findRequiredViewAsType(source, R.id.tv_text3, "field 'tv_text3'", TextView.class);
    target.tv_text4 = Utils.findRequiredViewAsType(source, R.id.tv_text4, "field 'tv_text4'", TextView.class);
    target.ll_layout = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'll_layout'", LinearLayout.class);
    target.ll_company = Utils.findRequiredViewAsType(source, R.id.ll_company, "field 'll_company'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_branch_code, "field 'tv_branch_code' and method 'onClick'");
    target.tv_branch_code = Utils.castView(view, R.id.tv_branch_code, "field 'tv_branch_code'", TextView.class);
    branchCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_phone, "field 'tv_phone' and method 'onClick'");
    target.tv_phone = Utils.castView(view, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    phoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The photo slots have no field in the activity, so only the listener is set and the view is
    // kept.
    view = Utils.findRequiredView(source, R.id.ll_pic1, "method 'onClick'");
    pic1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pic2, "method 'onClick'");
    pic2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pic3, "method 'onClick'");
    pic3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_pic4, "method 'onClick'");
    pic4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * A second call throws because the first call nulls target.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields drops the activity's references into its view tree.
    target.iv_image1 = null;
    target.iv_image2 = null;
    target.iv_image3 = null;
    target.iv_image4 = null;
    target.radio_group = null;
    target.et_name = null;
    target.et_identification = null;
    target.et_company = null;
    target.rb_1 = null;
    target.rb_2 = null;
    target.tv_affirm = null;
    target.iv_state = null;
    target.et_business_license = null;
    target.et_company_site = null;
    target.tv_text1 = null;
    target.tv_text2 = null;
    target.tv_text3 = null;
    target.tv_text4 = null;
    target.ll_layout = null;
    target.ll_company = null;
    target.tv_branch_code = null;
    target.tv_phone = null;

    // Removing the listeners keeps the views from holding the anonymous classes, which reference
    // target.
    affirmView.setOnClickListener(null);
    affirmView = null;
    branchCodeView.setOnClickListener(null);
    branchCodeView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
    pic1View.setOnClickListener(null);
    pic1View = null;
    pic2View.setOnClickListener(null);
    pic2View = null;
    pic3View.setOnClickListener(null);
    pic3View = null;
    pic4View.setOnClickListener(null);
    pic4View = null;
    // Marks the binding as released so a second unbind is caught by the check above.
    this.target = null;
  }
}
