/*
 * Collects option-picker settings through chainable setters, each of which returns this, and
 * passes itself to OptionsPickerView in build(). The view copies colours, texts and sizes when it
 * is constructed. It also keeps the builder and reads the listener, isRestoreItem, isCenterLabel
 * and the default selections later. Changing those after build therefore still affects a view that
 * was already built.
 */
package com.sollaro.faqi_shipper.home.place_order.picker;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

/**
 * 选项选择器的参数：标题、按钮文字、颜色、字号、默认选中项和各列单位。
 */
public class OptionsPickerBuilder {

    /**
     * The fields are package-private, so OptionsPickerView in the same package reads them directly
     * instead of through getters.
     */
    Context context;
    OnOptionsSelectListener optionsSelectListener;

    String textContentTitle = "";
    String textContentCancel = "取消";
    String textContentConfirm = "确定";
    /**
     * null (the default) or an empty string means that column shows no unit at all.
     */
    String label1, label2, label3;

    /**
     * Wheel text size in sp. The title uses textSizeSubmitCancel + 1, so the default 17 gives an
     * 18 sp title.
     */
    int textSizeContent = 18;
    int textSizeSubmitCancel = 17;
    /**
     * Colours are ARGB ints, and the 0xFF prefix makes each of them fully opaque.
     */
    int dividerColor = 0xFFd5d5d5;
    int bgColorWheel = Color.WHITE;
    int bgColorTitle = 0xFFf5f5f5;
    int textColorTitle = Color.BLACK;
    int textColorCancel = 0xFF057dff;
    int textColorConfirm = 0xFF057dff;
    int textColorCenter = 0xFF2a2a2a;
    /**
     * Only the value 0 removes the dim behind the dialog. The default -1, or any other value,
     * keeps the dim.
     */
    int backgroundId = -1;

    /**
     * Default selected indexes, 0 unless set. Values outside a column's range are clamped when the
     * column is filled.
     */
    int option1, option2, option3;
    boolean isRestoreItem = false;
    boolean isCenterLabel = true;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setTitleText(String text) {
        this.textContentTitle = text;
        return this;
    }

    public OptionsPickerBuilder setCancelText(String text) {
        this.textContentCancel = text;
        return this;
    }

    public OptionsPickerBuilder setSubmitText(String text) {
        this.textContentConfirm = text;
        return this;
    }

    public OptionsPickerBuilder setLabels(String label1, String label2, String label3) {
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int textSize) {
        this.textSizeContent = textSize;
        return this;
    }

    /**
     * Sets the text size of both the cancel and the confirm button. The title size also follows,
     * one sp larger.
     */
    public OptionsPickerBuilder setSubCalSize(int textSize) {
        this.textSizeSubmitCancel = textSize;
        return this;
    }

    public OptionsPickerBuilder setDividerColor(int color) {
        this.dividerColor = color;
        return this;
    }

    public OptionsPickerBuilder setBgColor(int color) {
        this.bgColorWheel = color;
        return this;
    }

    public OptionsPickerBuilder setTitleBgColor(int color) {
        this.bgColorTitle = color;
        return this;
    }

    public OptionsPickerBuilder setTitleColor(int color) {
        this.textColorTitle = color;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        this.textColorCancel = color;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        this.textColorConfirm = color;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        this.textColorCenter = color;
        return this;
    }

    /**
     * 遮罩背景色，0 为透明
     */
    public OptionsPickerBuilder setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
        return this;
    }

    /**
     * Leaves option2 and option3 as they were, which suits a one-column picker.
     */
    public OptionsPickerBuilder setSelectOptions(int option1) {
        this.option1 = option1;
        return this;
    }

    public OptionsPickerBuilder setSelectOptions(int option1, int option2, int option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        return this;
    }

    /**
     * 切换上一列时，下一列是否回到第一项
     */
    public OptionsPickerBuilder isRestoreItem(boolean isRestoreItem) {
        this.isRestoreItem = isRestoreItem;
        return this;
    }

    /**
     * 单位只显示在选中项旁边（false 时每列右侧都显示）
     */
    public OptionsPickerBuilder isCenterLabel(boolean isCenterLabel) {
        this.isCenterLabel = isCenterLabel;
        return this;
    }

    /**
     * T is inferred at the call site. Each call makes a new view and dialog from the current
     * settings.
     */
    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(this);
    }
}
