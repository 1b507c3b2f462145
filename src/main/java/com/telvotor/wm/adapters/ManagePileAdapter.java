/*
 * Shows a list of charging piles as editable rows and reports each user action to an
 * OnManagerPileListener as the bound position. A list-wide flag switches every row between a
 * default-selection mode and a normal mode. Each bean's isEditing field decides whether its row
 * shows the plain name or a focused EditText with the keyboard raised. A global layout listener
 * per row watches keyboard visibility through the shared isshown field: closing the keyboard
 * without pressing Done ends the edit. The context is cast to Activity for window and focus
 * access, so it has to be one.
 */
package com.telvotor.wm.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvotor.wm.R;
import com.telvotor.wm.bean.ChargingPileListBean;
import com.telvotor.wm.chargepile.ChargePileHelper;
import com.telvotor.wm.utils.StringUtils;
import com.telvotor.wm.utils.WMToast;

import java.util.List;

public class ManagePileAdapter extends RecyclerView.Adapter<ManagePileAdapter.ViewHolder> {
    /**
     * Row mode for the whole list. When true, each row shows a checkbox for choosing the default
     * pile and unbinding is disabled. When false, the normal row is shown.
     */
    private boolean isVisibility = false;

    public boolean isCheckedVisibility() {
        return isVisibility;
    }

    //true =可设置默认 false=不可以设置默认
    public void setCheckedVisibility(boolean checkedVisibility) {
        isVisibility = checkedVisibility;
        // Every row is rebound so the mode change appears at once.
        notifyDataSetChanged();
    }

    private Context context;
    private List<ChargingPileListBean> list;
    /**
     * Position of the row whose edit keyboard was last seen open, or -1 when none. The layout
     * listeners of all rows write it, and binding reads it to decide whether to force the keyboard
     * open.
     */
    public int isshown = -1;

    private OnManagerPileListener onManagerPileListener;

    public OnManagerPileListener getOnManagerPileListener() {
        return onManagerPileListener;
    }

    public void setOnManagerPileListener(OnManagerPileListener onManagerPileListener) {
        this.onManagerPileListener = onManagerPileListener;
    }


    public ManagePileAdapter(Context context, List<ChargingPileListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ManagePileAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated with the parent's layout params but not attached, because
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_mana_charging_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    //充电桩管理操作的回调接口
    public interface OnManagerPileListener {
        //完成电桩名字的更新的回调
        void onUpdateChargePile(int position, String newName);

        //解绑充电桩
        void onUnBindChargePile(int position);

        //设为默认的回调
        void onChecked(int position);

        //开始编辑回调
        void onEdit(int position);

        //结束编辑的回调
        void onEditFinish(int position);
    }

    @Override
    public void onBindViewHolder(ManagePileAdapter.ViewHolder viewHolder, int position) {
        final ChargingPileListBean bean = list.get(position);
        viewHolder.tvPilename.setText(bean.getName() + "");
        String mccode = bean.getSn();
        // The SN is shown after a fixed product-number label.
        viewHolder.tvProjectcode.setText("产品编号：" + mccode);

        // IME_ACTION_DONE is the action the editor listener below waits for.
        viewHolder.edPilename.setInputType(InputType.TYPE_CLASS_TEXT);// 输入类型
        viewHolder.edPilename.setImeOptions(EditorInfo.IME_ACTION_DONE);// 设置输入法右下角的回车按钮
        // 默认 加的控件不显示，选中的背景透明
        viewHolder.ivState.setChecked(false);
        viewHolder.linearBg.setBackground(null);
        // These resets run on every bind because rows are recycled. Without them, a reused holder
        // would keep the check state, background and enabled state of the pile it showed before.
        viewHolder.ivState.setEnabled(false);
        if (isCheckedVisibility()) {
            // 可设置默认桩
            viewHolder.ivGroup.setVisibility(View.GONE);
            // In default-selection mode the unbind button is disabled and restyled, and the
            // checkbox is shown and enabled on every row.
            viewHolder.tvPilename.setTextColor(context.getResources().getColor(R.color.color1));
            viewHolder.tvBind.setTextColor(context.getResources().getColor(R.color.color1));
            viewHolder.tvBind.setBackground(context.getResources().getDrawable(R.drawable.shape_backgroud5));
            viewHolder.tvBind.setEnabled(false);
            viewHolder.ivState.setVisibility(View.VISIBLE);
            // 若是默认桩，这不一样的背景和打钩表示
            if (list.get(position).ischecked) {
                viewHolder.ivState.setChecked(true);
                viewHolder.linearBg.setBackground(context.getDrawable(R.drawable.shape_charge_pile_oval));
            }
            viewHolder.ivState.setEnabled(true);
        } else {
            // 不可设置默认桩
            viewHolder.ivGroup.setVisibility(View.VISIBLE);
            // In normal mode the unbind button is active. The checkbox, still disabled from the
            // reset above, appears only on the default pile as a marker.
            viewHolder.tvPilename.setTextColor(context.getResources().getColor(R.color.ffffff));
            viewHolder.tvBind.setTextColor(context.getResources().getColor(R.color.ffffff));
            viewHolder.tvBind.setBackground(context.getResources().getDrawable(R.drawable.shape_backgroud4));
            viewHolder.tvBind.setEnabled(true);
            viewHolder.ivState.setVisibility(View.GONE);
            if (list.get(position).ischecked) {
                viewHolder.ivState.setVisibility(View.VISIBLE);
                viewHolder.ivState.setChecked(true);
            }
        }
        // The MAC is normalised by StringUtils before ChargePileHelper is asked whether that pile
        // is connected. INVISIBLE rather than GONE keeps the indicator's space, so the row layout
        // does not shift.
        if (ChargePileHelper.getInstance().checkCPConnected(StringUtils.formatMacAddress(list.get(position).getMac()))) {
            viewHolder.lvBluetoothState.setVisibility(View.VISIBLE);

        } else {
            viewHolder.lvBluetoothState.setVisibility(View.INVISIBLE);
        }
        // false，即不编辑时的背景
        if (!list.get(position).isEditing) {
            viewHolder.lineBelow.setVisibility(View.GONE);
            viewHolder.rlTvChargername.setVisibility(View.VISIBLE);
            viewHolder.rlEdChargername.setVisibility(View.GONE);
        } else {// 是编辑状态时的背景
            // In the editing branch the bean's name is loaded into the EditText, the cursor is
            // placed after the last character, and the field is focused before the keyboard is
            // requested. Any text typed but not confirmed is replaced by the bean's name whenever
            // the row is rebound.
            viewHolder.lineBelow.setVisibility(View.VISIBLE);
            viewHolder.rlTvChargername.setVisibility(View.GONE);
            viewHolder.rlEdChargername.setVisibility(View.VISIBLE);
            // 设置自动获取焦点并且弹出键盘
            viewHolder.edPilename.setText(list.get(position).getName());
            viewHolder.edPilename.setSelection(viewHolder.edPilename.getText().length());// 光标转到最后
            // 获取焦点
            viewHolder.edPilename.setFocusable(true);
            viewHolder.edPilename.setFocusableInTouchMode(true);
            viewHolder.edPilename.findFocus();
            viewHolder.edPilename.requestFocus();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // When no row has the keyboard recorded as open, showSoftInput is followed by
            // toggleSoftInput to force the keyboard open for the newly focused field.
            imm.showSoftInput(viewHolder.edPilename, InputMethodManager.SHOW_FORCED);
            if (isshown == -1)
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

        //默认的带钩的按钮点击事件
        viewHolder.ivState.setOnClickListener(v -> {
            // Each row action only reports its bound position. The adapter changes neither the
            // list nor the beans, so any update and refresh is left to the listener.
            if (onManagerPileListener != null)
                onManagerPileListener.onChecked(position);
        });

        //修改的按钮点击事件
        viewHolder.linearEdit.setOnClickListener(v -> {
            if (onManagerPileListener != null)
                onManagerPileListener.onEdit(position);
        });
        // 清除输入框内的内容
        viewHolder.linearClear.setOnClickListener(v -> {
            // Clearing only empties the field; nothing is reported until Done is pressed.
            viewHolder.edPilename.getText().clear();
        });

        // 监听软键盘的弹出与收起
        if (viewHolder.layoutListener != null) {
            // A recycled holder still carries the listener from its previous bind, which captured
            // that bind's bean and position. That listener is unregistered from the field's
            // observer, where it is added below, and from the decor view's observer before a new
            // one is built.
            viewHolder.edPilename.getViewTreeObserver().removeOnGlobalLayoutListener(viewHolder.layoutListener);
            ((Activity) context).getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(viewHolder.layoutListener);
        }
        viewHolder.layoutListener = () -> {
            Rect r = new Rect();
            // 获取当前界面可视部分
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            // 获取屏幕的高度
            int screenHeight = ((Activity) context).getWindow().getDecorView().getRootView().getHeight();
            // 此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
            int heightDifference = screenHeight - r.bottom;
            // The visible frame shrinks while the soft keyboard is up, so a gap larger than one
            // third of the root height counts as shown. For example, a root height of 1920 with a
            // visible bottom of 1100 gives 820 > 640, which counts as shown; a bottom of 1920
            // gives 0.
            boolean isKeyboardShown = heightDifference > screenHeight / 3;
            if (isKeyboardShown && bean.isEditing) {    //表明弹出键盘，即第一次弹出键盘，以后都有可能弹出键盘，因此isshown最终要复原位-1
                // While this pile is editing and the keyboard is shown, this row is recorded in
                // isshown. A later layout with the keyboard gone and this row still recorded
                // resets isshown to -1 and reports onEditFinish.
                isshown = position;
            } else if (isshown == position && bean.isEditing) {       //像正常点击收缩键盘的情况，没点击保存，属于放弃修改
                //缩回不显示软键盘
                isshown = -1;
                if (onManagerPileListener != null)
                    onManagerPileListener.onEditFinish(position);
            }
        };
        // The listener runs on every global layout, not only on keyboard changes. Ordinary
        // relayouts just rewrite the same isshown value or match neither branch.
        viewHolder.edPilename.getViewTreeObserver().addOnGlobalLayoutListener(viewHolder.layoutListener);

        // 点击软键盘完成按键
        viewHolder.edPilename.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden first. A trimmed name that StringUtils.isEmpty rejects is
                // not reported. Returning true consumes the Done action in both cases.
                imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
                String pilename = viewHolder.edPilename.getText().toString().trim();
                if (onManagerPileListener != null && !StringUtils.isEmpty(pilename))
                    onManagerPileListener.onUpdateChargePile(position, pilename);
                return true;
            }
            // Other IME actions are left to the default handling.
            return false;
        });
        //设置监听事件
        viewHolder.edPilename.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newName = viewHolder.edPilename.getText().toString().trim();
                // The limit is ten characters after trimming. With 11 characters the last one is
                // cut. Because setText fires this watcher again, longer pasted text keeps losing
                // its last character, with a toast each time, until ten remain.
                if (newName.length() > 10) {
                    WMToast.showWMToast("输入内容不超过十个字");
                    viewHolder.edPilename.setText(newName.substring(0, newName.length() - 1));
                    // 光标一直在最前，所以需要设置
                    viewHolder.edPilename.setSelection(viewHolder.edPilename.getText().toString().trim().length());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 点击解除绑定
        viewHolder.tvBind.setOnClickListener(v -> {
            if (onManagerPileListener != null)
                onManagerPileListener.onUnBindChargePile(position);
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return list == null ? 0 : list.size();
    }

    /**
     * Row holder whose annotated fields ButterKnife.bind fills through the generated
     * ManagePileAdapter$ViewHolder_ViewBinding.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_pilename)
        TextView tvPilename;
        @BindView(R.id.iv_group)
        ImageView ivGroup;
        @BindView(R.id.linear_edit)
        LinearLayout linearEdit;
        @BindView(R.id.rl_tv_chargername)
        LinearLayout rlTvChargername;
        @BindView(R.id.ed_pilename)
        EditText edPilename;
        @BindView(R.id.iv_empty)
        ImageView ivEmpty;
        @BindView(R.id.linear_clear)
        LinearLayout linearClear;
        @BindView(R.id.rl_ed_chargername)
        LinearLayout rlEdChargername;
        @BindView(R.id.line_below)
        View lineBelow;
        @BindView(R.id.iv_state)
        CheckBox ivState;
        @BindView(R.id.tv_projectcode)
        TextView tvProjectcode;
        @BindView(R.id.iv_bluetooth)
        ImageView ivBluetooth;
        @BindView(R.id.lv_bluetooth_state)
        LinearLayout lvBluetoothState;
        @BindView(R.id.tv_bind)
        TextView tvBind;
        @BindView(R.id.linear_bg)
        LinearLayout linearBg;
        /**
         * Keyboard listener currently registered for this row, kept so the next bind can remove
         * it.
         */
        ViewTreeObserver.OnGlobalLayoutListener layoutListener;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
