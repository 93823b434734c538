/*
 * Edits a list of cargo rows and reports each text change to a listener, by row position and
 * field. convert shows the add button on row 0 and the remove button on every other row, registers
 * both as child clicks, and binds the four text fields through bind. The adapter never writes
 * typed text into its items. The listener must store that text, or a rebound row shows the item's
 * old values again.
 */
package com.sollaro.faqi_shipper.home.place_order.cargo_info;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.home.place_order.PlaceOrderBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 货物行：名称、件数、重量、体积。添加按钮只在第一行，删除按钮在其余各行。
 * 输入的文字按行号回调 1 名称、2 件数、3 重量、4 体积。
 */
public class CargoInfoAdapter extends BaseQuickAdapter<PlaceOrderBean.DetailDtoList, BaseViewHolder> {

    /**
     * Each method gets the field's full text after a change and the row's current adapter
     * position; the suffix is the field code passed to bind.
     */
    public interface OnItemEditTextChangedListener {
        void onEditTextAfterTextChanged1(String editable, int position);

        void onEditTextAfterTextChanged2(String editable, int position);

        void onEditTextAfterTextChanged3(String editable, int position);

        void onEditTextAfterTextChanged4(String editable, int position);
    }

    private OnItemEditTextChangedListener mListener;

    public CargoInfoAdapter(@Nullable List<PlaceOrderBean.DetailDtoList> data) {
        super(R.layout.item_cargo_info, data);
    }

    public void setListener(OnItemEditTextChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, PlaceOrderBean.DetailDtoList item) {
        helper.addOnClickListener(R.id.iv_add).addOnClickListener(R.id.iv_subtract);
        // setGone hides a view with GONE when its flag is false, so row 0 shows only add and each
        // later row shows only remove.
        helper.setGone(R.id.iv_add, helper.getAdapterPosition() == 0);
        helper.setGone(R.id.iv_subtract, helper.getAdapterPosition() != 0);
        bind(helper, R.id.et_cargo_name, item.cargoName, 1);
        bind(helper, R.id.et_cargo_number, item.cargoNumber, 2);
        bind(helper, R.id.et_cargo_weight, item.weight, 3);
        bind(helper, R.id.et_cargo_volume, item.volume, 4);
    }

    /**
     * A recycled row keeps its EditTexts, so the old watcher is taken off before the row's text is set.
     */
    private void bind(final BaseViewHolder helper, int viewId, String text, final int field) {
        EditText editText = helper.getView(viewId);
        Object old = editText.getTag(viewId);
        if (old instanceof TextWatcher) {
            // The watcher is kept as a tag keyed by the field's own view id, so each of the four
            // EditTexts holds its own. Without this removal, each rebind would stack another
            // watcher and one keystroke would be reported several times. Removing it before
            // setText also keeps the bound text from being reported.
            editText.removeTextChangedListener((TextWatcher) old);
        }
        editText.setText(text);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The position is read when the text changes, not at bind time, so after rows are
                // inserted or removed the report names the row's current index. NO_POSITION, seen
                // while the holder is detached or waiting for layout, is dropped.
                int position = helper.getAdapterPosition();
                if (mListener == null || position == RecyclerView.NO_POSITION) return;
                switch (field) {
                    case 1:
                        mListener.onEditTextAfterTextChanged1(s.toString(), position);
                        break;
                    case 2:
                        mListener.onEditTextAfterTextChanged2(s.toString(), position);
                        break;
                    case 3:
                        mListener.onEditTextAfterTextChanged3(s.toString(), position);
                        break;
                    case 4:
                        mListener.onEditTextAfterTextChanged4(s.toString(), position);
                        break;
                }
            }
        };
        editText.addTextChangedListener(watcher);
        editText.setTag(viewId, watcher);
    }
}
