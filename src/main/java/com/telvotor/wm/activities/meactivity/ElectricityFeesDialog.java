/*
 * Shows a full-width dialog where the user types an electricity price, limited to two decimal
 * places. The title, preset price, price label and tips flag come from setters and isShowTips, but
 * they are applied only in onCreate, so they must be set before the dialog is first shown. Confirm
 * passes the non-empty text to the registered listener, and cancel dismisses the dialog.
 */
package com.telvotor.wm.activities.meactivity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvotor.wm.R;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.WMToast;

/**
 * @Description 电费输入
 */

public class ElectricityFeesDialog extends Dialog {
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.edit_fee)
    EditText editFee;
    @BindView(R.id.txt_tips)
    TextView txtTips;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.txt_cancel)
    TextView txtCancel;
    @BindView(R.id.txt_price_title)
    TextView txtPriceTitle;
    @BindView(R.id.txt_yuan)
    TextView txtYuan;
    /**
     * The tips line is made visible only when this is true; false leaves the layout's own
     * visibility.
     */
    private boolean isShowTips = false;
    private String title;
    private String price;
    private String priceTitle;

    public ElectricityFeesDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
    }

    public void isShowTips(boolean isShowTips) {
        this.isShowTips = isShowTips;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_electricity_fees);
        ButterKnife.bind(this);
        // Setting the width to match the parent after setContentView makes the dialog span the
        // screen width instead of wrapping its content.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
        editFee.setText(StringUtils.isEmpty(price) ? "" : price);
        // Moves the cursor after any preset price.
        editFee.setSelection(editFee.getText().length());
        if (!StringUtils.isEmpty(title)){
            txtTitle.setText(title);
        }
        if (!StringUtils.isEmpty(priceTitle)){
            txtPriceTitle.setText(priceTitle);
            // The unit label is set only together with a custom price label.
            txtYuan.setText("元");
        }
        if (isShowTips) {
            txtTips.setVisibility(View.VISIBLE);
        }
        editFee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String fee = editFee.getText().toString();
                // Checks the digits after the last dot. For "3.145" the tail "145" has length 3,
                // which exceeds 2, so the final character is removed to give "3.14" and the cursor
                // moves to the end. The setText call re-enters this watcher, but the shorter text
                // passes the check and the loop ends.
                if (fee.contains(".")) {
                    String str = fee.substring(fee.lastIndexOf(".") + 1);
                    if (str.length() > 2) {
                        editFee.setText(fee.substring(0, fee.length() - 1));
                        editFee.setSelection(editFee.getText().toString().length());
                        WMToast.showWMToast("仅保留小数点后2位");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @OnClick({R.id.txt_cancel, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.txt_cancel:
                dismiss();
                break;
            case R.id.btn_confirm:
                String fee = editFee.getText().toString();
                // Empty input is rejected with a prompt, and the listener is not called.
                if (StringUtils.isEmpty(fee)) {
                    WMToast.showWMToast("请输入电价");
                    return;
                }
                // Nothing here dismisses the dialog on confirm, so it stays open after the
                // listener returns.
                if (onGetElectricityFeesListener != null) {
                    onGetElectricityFeesListener.onGetPrice(fee);
                }
                break;
        }
    }

    public interface OnGetElectricityFeesListener {
        void onGetPrice(String fees);
    }

    /**
     * While this is null, confirm only validates the input.
     */
    public ElectricityFeesDialog.OnGetElectricityFeesListener onGetElectricityFeesListener;

    public void setOnGetElectricityFeesListener(ElectricityFeesDialog.OnGetElectricityFeesListener onGetElectricityFeesListener) {
        this.onGetElectricityFeesListener = onGetElectricityFeesListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceTitle(String priceTitle){
        this.priceTitle = priceTitle;
    }
}
