/*
 * Base for popup windows that inflate their layout in the constructor and report results through
 * one ClickListener. getViewId() is called from the base constructor, so subclasses must return a
 * constant there and cannot rely on their own fields, which are not yet initialised at that point.
 */
package com.sollaro.faqi_shipper.bases;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * desc: 弹窗基类：构造时把 getViewId() 的布局填进 view；可获取焦点以便输入；
 * 子类在自己的 onClick 里处理按钮，通过 mClickListener 把结果交给页面
 */
public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {

    protected View view;
    protected Activity mActivity;
    protected ClickListener mClickListener;

    public BasePopupWindow(Activity activity) {
        super(activity);
        mActivity = activity;
        view = LayoutInflater.from(activity).inflate(getViewId(), null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets EditTexts inside the popup receive input. With outside touch enabled and
        // a non-null background, a tap outside dismisses the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    //弹窗布局
    public abstract int getViewId();

    @Override
    public void onClick(View v) {
    }

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    public interface ClickListener {
        void onClickListener(Object object);
    }
}
