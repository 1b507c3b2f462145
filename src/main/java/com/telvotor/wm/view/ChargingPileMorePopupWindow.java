/*
 * Shows a drop-down menu below an anchor view with two rows, pile management and adding a pile,
 * and dims the host Activity's window to half opacity. initPop inflates the layout and binds the
 * fields, after which the second constructor can set the row icons and titles. Clicking a row
 * dismisses the popup, which restores full opacity through onDismiss, then forwards the click to
 * the OnMoreClickListener if one is set.
 */
package com.telvotor.wm.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvotor.wm.R;

public class ChargingPileMorePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    @BindView(R.id.linear_manager_pile)
    LinearLayout linearManagerPile;
    @BindView(R.id.linear_add_pile)
    LinearLayout linearAddPile;
    @BindView(R.id.img_title)
    ImageView imgTitle;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.img_title2)
    ImageView imgTitle2;
    @BindView(R.id.txt_title2)
    TextView txtTitle2;
    private Context context;


    public ChargingPileMorePopupWindow(Context context) {
        initPop(context);
    }

    /**
     * The fields exist only after initPop has bound them, which is why the texts and images are
     * set after that call.
     */
    public ChargingPileMorePopupWindow(Context context, int imgtitle, String txttitle, int imgtitle2, String txttitle2) {
        initPop(context);
        txtTitle.setText(txttitle);
        imgTitle.setImageResource(imgtitle);
        imgTitle2.setImageResource(imgtitle2);
        txtTitle2.setText(txttitle2);

    }

    /**
     * Registers itself as dismiss listener so that any dismissal, not only a row click, undoes the
     * dimming.
     */
    private void initPop(Context context) {

        this.context = context;

        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_charging_pile_more, null, false);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setContentView(contentView);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());

        setOnDismissListener(this);
        ButterKnife.bind(this, contentView);
    }


    /**
     * Changes the alpha of the whole host window. The context must be an Activity, or the cast
     * throws ClassCastException.
     */
    private void setAlpha(float alpha) {

        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);

    }

    @Override
    public void onDismiss() {
        setAlpha(1);
    }

    /**
     * 充电桩管理
     */
    public interface OnMoreClickListener {
        void onChargingPileManager();

        void onChargingPileAdd();
    }

    private OnMoreClickListener onMoreClickListener;

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }

    /**
     * Dims the window before showing; onDismiss resets it.
     */
    public void showMorePop(View view) {
        setAlpha(0.5f);
        showAsDropDown(view);
    }

    @OnClick({R.id.linear_manager_pile, R.id.linear_add_pile})
    public void onViewClicked(View view) {
        // Each row closes the popup before notifying. With no listener set, a click only closes
        // it.
        switch (view.getId()) {
            case R.id.linear_manager_pile:
                dismiss();
                if (onMoreClickListener != null) {
                    onMoreClickListener.onChargingPileManager();
                }
                break;
            case R.id.linear_add_pile:
                dismiss();
                if (onMoreClickListener != null) {
                    onMoreClickListener.onChargingPileAdd();
                }
                break;
        }
    }
}
