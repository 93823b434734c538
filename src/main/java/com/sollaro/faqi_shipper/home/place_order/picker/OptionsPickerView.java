/*
 * Shows up to three NumberPicker wheels in a bottom-aligned Dialog built from an
 * OptionsPickerBuilder. setPicker stores the item lists and fills the columns from left to right
 * through fill. Listeners on the first two wheels refill the later columns, so column two lists
 * mOptions2[first] and column three lists mOptions3[first][second]. Items are shown with
 * String.valueOf, so the toString of T decides the text. A submit tap reports the three indexes
 * and a cancel tap notifies PickerClickListener. Both then close the dialog.
 */
package com.sollaro.faqi_shipper.home.place_order.picker;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sollaro.faqi_shipper.R;

import java.util.List;

/**
 * 选项选择器：一列，或三列联动（第二列随第一列变化，第三列随前两列变化）。
 * 确定按钮回调 OnOptionsSelectListener，取消按钮回调 PickerClickListener（设置了的话），然后关闭。
 */
public class OptionsPickerView<T> implements View.OnClickListener {

    /**
     * 取消按钮的回调
     */
    public interface PickerClickListener {
        void onPickerClickListener();
    }

    private final OptionsPickerBuilder mBuilder;
    private final Dialog mDialog;
    /**
     * Always three wheels. Columns that are not used stay in the layout but are set GONE.
     */
    private final NumberPicker[] mWheels = new NumberPicker[3];
    private final TextView[] mLabels = new TextView[3];
    /**
     * Unit text for each column, taken from the builder; entries may be null.
     */
    private final String[] mLabelTexts;
    /**
     * A null mOptions2 or mOptions3 means a one-column or two-column picker. A null mOptions2 also
     * turns off cascading from the first wheel.
     */
    private List<T> mOptions1;
    private List<List<T>> mOptions2;
    private List<List<List<T>>> mOptions3;
    private PickerClickListener mPickerClickListener;

    OptionsPickerView(OptionsPickerBuilder builder) {
        mBuilder = builder;
        mLabelTexts = new String[]{builder.label1, builder.label2, builder.label3};
        View view = LayoutInflater.from(builder.context).inflate(R.layout.picker_options, null);
        view.setBackgroundColor(builder.bgColorWheel);

        View titleBar = view.findViewById(R.id.picker_title_bar);
        titleBar.setBackgroundColor(builder.bgColorTitle);
        TextView title = view.findViewById(R.id.picker_title);
        title.setText(builder.textContentTitle);
        title.setTextColor(builder.textColorTitle);
        // The title is drawn one sp larger than the two buttons.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSizeSubmitCancel + 1);
        TextView cancel = view.findViewById(R.id.picker_cancel);
        cancel.setText(builder.textContentCancel);
        cancel.setTextColor(builder.textColorCancel);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSizeSubmitCancel);
        cancel.setOnClickListener(this);
        TextView submit = view.findViewById(R.id.picker_submit);
        submit.setText(builder.textContentConfirm);
        submit.setTextColor(builder.textColorConfirm);
        submit.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSizeSubmitCancel);
        submit.setOnClickListener(this);
        view.findViewById(R.id.picker_divider).setBackgroundColor(builder.dividerColor);

        int[] wheelIds = {R.id.picker_options1, R.id.picker_options2, R.id.picker_options3};
        int[] labelIds = {R.id.picker_label1, R.id.picker_label2, R.id.picker_label3};
        for (int i = 0; i < 3; i++) {
            mWheels[i] = view.findViewById(wheelIds[i]);
            // Blocking descendant focus keeps the wheel's inner text field from taking focus, so
            // values are chosen by scrolling rather than typing.
            mWheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Without wrapping, scrolling stops at the first and last rows instead of cycling
            // round.
            mWheels[i].setWrapSelectorWheel(false);
            // Styles the EditText children the wheel holds, which draw its centred value.
            for (int c = 0; c < mWheels[i].getChildCount(); c++) {
                View child = mWheels[i].getChildAt(c);
                if (child instanceof EditText) {
                    ((EditText) child).setTextColor(builder.textColorCenter);
                    ((EditText) child).setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSizeContent);
                }
            }
            mLabels[i] = view.findViewById(labelIds[i]);
            mLabels[i].setTextColor(builder.textColorCenter);
            mLabels[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSizeContent);
            // A label goes in the fixed centre TextView only when isCenterLabel is on and the
            // label has text. Otherwise that view is hidden, and fill appends the label to every
            // row instead.
            boolean centerLabel = builder.isCenterLabel && !TextUtils.isEmpty(mLabelTexts[i]);
            mLabels[i].setText(centerLabel ? mLabelTexts[i] : "");
            mLabels[i].setVisibility(centerLabel ? View.VISIBLE : View.GONE);
        }
        mWheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A single-column picker has nothing to cascade.
                if (mOptions2 == null) return;
                // With isRestoreItem the second column goes back to index 0. Otherwise it keeps
                // its current index, clamped by fill; for example, index 4 becomes 1 when the new
                // list has two items.
                fillSecond(newVal, mBuilder.isRestoreItem ? 0 : mWheels[1].getValue());
                // Reads wheel 1 after it was refilled on the line above, so the third column
                // matches the new second selection. Reversing these two calls would use the old
                // index.
                fillThird(newVal, mWheels[1].getValue(), mBuilder.isRestoreItem ? 0 : mWheels[2].getValue());
            }
        });
        mWheels[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // No null check is needed here, because fillThird returns at once when mOptions3
                // is null.
                fillThird(mWheels[0].getValue(), newVal, mBuilder.isRestoreItem ? 0 : mWheels[2].getValue());
            }
        });

        mDialog = new Dialog(builder.context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Matches the builder's rule: only 0 clears FLAG_DIM_BEHIND.
            if (builder.backgroundId == 0) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        mOptions1 = options1Items;
        mOptions2 = options2Items;
        mOptions3 = options3Items;
        // Visibility is set before filling, so passing null lists hides both the wheel and its
        // label.
        mWheels[1].setVisibility(mOptions2 == null ? View.GONE : View.VISIBLE);
        mWheels[2].setVisibility(mOptions3 == null ? View.GONE : View.VISIBLE);
        if (mOptions2 == null) mLabels[1].setVisibility(View.GONE);
        if (mOptions3 == null) mLabels[2].setVisibility(View.GONE);
        // Columns fill in order because each later column reads the earlier wheel's value after it
        // is set, including the clamped builder defaults.
        fill(0, mOptions1, mBuilder.option1);
        fillSecond(mWheels[0].getValue(), mBuilder.option2);
        fillThird(mWheels[0].getValue(), mWheels[1].getValue(), mBuilder.option3);
    }

    private void fillSecond(int option1, int selected) {
        if (mOptions2 == null) return;
        // A first index past the end of mOptions2 gives a null list, which fill shows as one blank
        // row.
        fill(1, option1 < mOptions2.size() ? mOptions2.get(option1) : null, selected);
    }

    private void fillThird(int option1, int option2, int selected) {
        if (mOptions3 == null) return;
        List<T> items = null;
        // Both indexes are bounds-checked. For example, asking for [0][3] when mOptions3[0] holds
        // three lists leaves items null, and the column shows blank.
        if (option1 < mOptions3.size() && option2 < mOptions3.get(option1).size()) {
            items = mOptions3.get(option1).get(option2);
        }
        fill(2, items, selected);
    }

    /**
     * An empty column shows one blank row.
     */
    private void fill(int column, List<T> items, int selected) {
        int size = items == null ? 0 : items.size();
        // The unit is added to each row only when centre labels are off and the column has a
        // label; for example, "1" with label 吨 shows as "1吨".
        String suffix = !mBuilder.isCenterLabel && !TextUtils.isEmpty(mLabelTexts[column]) ? mLabelTexts[column] : "";
        // The array holds at least one entry, so the wheel always has a valid range of at least
        // 0..0. values[0] is set blank for the empty case and is overwritten when items exist.
        String[] values = new String[Math.max(1, size)];
        values[0] = "";
        for (int i = 0; i < size; i++) {
            values[i] = String.valueOf(items.get(i)) + suffix;
        }
        NumberPicker wheel = mWheels[column];
        // Clears the old displayed values before changing the range. The old array is then never
        // checked against the new bounds, and the new array is set once min and max match its
        // length.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        // The selection is clamped to the rows present: selected 5 with three rows gives 2, and -1
        // gives 0.
        wheel.setValue(Math.max(0, Math.min(selected, values.length - 1)));
    }

    public void setPickerClickListener(PickerClickListener listener) {
        mPickerClickListener = listener;
    }

    public void show() {
        // The check stops a second show call while the dialog is already visible.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.picker_submit) {
            if (mBuilder.optionsSelectListener != null) {
                // Hidden columns always report index 0.
                int option2 = mOptions2 == null ? 0 : mWheels[1].getValue();
                int option3 = mOptions3 == null ? 0 : mWheels[2].getValue();
                mBuilder.optionsSelectListener.onOptionsSelect(mWheels[0].getValue(), option2, option3, view);
            }
        } else if (mPickerClickListener != null) {
            mPickerClickListener.onPickerClickListener();
        }
        // Dismisses after either button, whether or not a listener ran.
        dismiss();
    }
}
