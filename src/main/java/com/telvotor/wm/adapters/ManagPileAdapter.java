/*
 * Binds a list of charging piles to rows that show a name, a 13-character code cut from the serial
 * number, a selection checkbox, an inline rename field and an unbind action. An external TextView
 * acts as a two-state mode toggle: getView reads its text to decide whether checkboxes show only
 * the currently bound pile or all piles. Pressing the toggle in the 完成 state moves the checked
 * pile to the front and stores its serial as the current binding. Renames reach the server through
 * the keyboard Done action or when a global layout listener sees the soft keyboard close, and a
 * confirmed unbind removes the pile after the server accepts it. Every change edits the
 * constructor's list in place and then calls notifyDataSetChanged so all rows rebind.
 */
package com.telvotor.wm.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.R;
import com.telvotor.wm.bean.ChargingPileBean;
import com.telvotor.wm.network.HttpApis;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MySimpleDialog;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.WMToast;
import com.telvotor.wm.view.CommonAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * Rows are recycled through ViewHolder tags, so getView re-attaches every listener on each bind,
 * and each listener captures the position it was bound for.
 */
public class ManagPileAdapter extends BaseAdapter {
    /**
     * Same List object the caller passed in; the reordering, removals and renames done here are
     * visible to the caller without any copy.
     */
    private List<ChargingPileBean.DataBean> list;
    private Context context;
    /**
     * Shared TextView whose text, 切换 or 完成, is the adapter's mode; every getView call reads it and
     * reassigns its click listener.
     */
    TextView toggleButton;
    private Activity activity;
    /**
     * Goes true when a layout pass sees the soft keyboard open. The Done action also clears it, so
     * the keyboard closing after Done sends no second rename.
     */
    boolean keyboardVisible;
    /**
     * Latest unbind dialog, kept in a field so its buttons and the network callback can dismiss
     * it.
     */
    CommonAlertDialog alertDialog;

    public ManagPileAdapter(List<ChargingPileBean.DataBean > list, Context context, Activity activity, TextView toggleButton, boolean keyboardVisible) {
        this.list = list;
        this.context = context;
        this.activity = activity;
        this.toggleButton = toggleButton;
        this.keyboardVisible = keyboardVisible;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    @Override
    public View getView(final int position, View itemview, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        final View view;
        if (itemview == null) {
            viewHolder = new ViewHolder();
            // A fresh row is inflated only when the ListView has none to recycle; its child views
            // are looked up once and cached in the tag.
            view = View.inflate(context, R.layout.item_mana_charging_layout, null);
            view.setTag(viewHolder);
            viewHolder.pileNameView = view.findViewById(R.id.tv_pilename);
            viewHolder.pileNameEdit = view.findViewById(R.id.ed_pilename);
            viewHolder.groupIcon = view.findViewById(R.id.iv_group);
            viewHolder.stateCheckBox = view.findViewById(R.id.iv_state);
            viewHolder.projectCodeView = view.findViewById(R.id.tv_projectcode);
            viewHolder.bluetoothStateLayout = view.findViewById(R.id.lv_bluetooth_state);
            viewHolder.bindView = view.findViewById(R.id.tv_bind);
            viewHolder.emptyIcon = view.findViewById(R.id.iv_empty);
            viewHolder.bottomLine = view.findViewById(R.id.line_below);
            viewHolder.chargerNameTextLayout = view.findViewById(R.id.rl_tv_chargername);
            viewHolder.chargerNameEditLayout = view.findViewById(R.id.rl_ed_chargername);

        } else {
            view = itemview;
            viewHolder = (ViewHolder) view.getTag();
        }
        // The listener is cleared before setChecked below, so binding a recycled row does not fire
        // the listener left by its previous position and change that entry's ischecked flag.
        viewHolder.stateCheckBox.setOnCheckedChangeListener(null);
        viewHolder.pileNameView.setText(list.get(position).getName());
        String sn = list.get(position).getSn();
        // Takes the 13 characters that end one before the last character of the serial, for
        // example indices 6 to 18 of a 20-character serial. A serial shorter than 14 characters
        // makes substring throw.
        String projectCode = sn.substring(sn.length() - 14, sn.length() - 1);
        viewHolder.projectCodeView.setText("充电桩编码：" + projectCode);
        viewHolder.pileNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        viewHolder.pileNameEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // In 切换 mode only the row whose serial matches the stored current binding shows a
        // checkbox, and it is shown checked.
        if ("切换".equals(toggleButton.getText().toString().trim())) {
            if (list.get(position).getSn().equals(SharedPreferencesUtil.instance().getCurrentBindingCharger())) {
                viewHolder.stateCheckBox.setVisibility(View.VISIBLE);
                viewHolder.stateCheckBox.setChecked(true);

            }else {
                viewHolder.stateCheckBox.setVisibility(View.INVISIBLE);

            }


        } else if ("完成".equals(toggleButton.getText().toString().trim())) {
            // In 完成 mode every row shows its checkbox, and the checked state mirrors the entry's
            // ischecked flag.
            viewHolder.stateCheckBox.setVisibility(View.VISIBLE);
            if (list.get(position).ischecked) {
                viewHolder.stateCheckBox.setChecked(true);
            }else {
                viewHolder.stateCheckBox.setChecked(false);
            }

        }
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.e("dianjile--点击了");
                String mCurrentMode = toggleButton.getText().toString().trim();
                if ("切换".equals(mCurrentMode)) {
                    toggleButton.setText("完成");
                    LogUtils.e("snsnsnsn="+SharedPreferencesUtil.instance().getCurrentBindingCharger());

                    viewHolder.stateCheckBox.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();

                } else if ("完成".equals(mCurrentMode)) {
                    for (int i = 0;i<list.size();i++){
                        if (list.get(i).ischecked){
                            String sn = list.get(i).getSn();
                            SharedPreferencesUtil.instance().setCurrentBindingCharger(sn);
                            list.add(0,list.get(i));
                            list.remove(i+1);

                        }

                    }
                    notifyDataSetChanged();
                    toggleButton.setText("切换");

                }

            }
        });

        // Each bind adds a global layout listener to the window's tree. The one from this row's
        // previous bind is removed first, so that listener no longer runs with its old position.
        if (viewHolder.layoutListener != null) {
            viewHolder.pileNameEdit.getViewTreeObserver().removeGlobalOnLayoutListener(viewHolder.layoutListener);
        }
        viewHolder.layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                MySimpleDialog.cancelSimpleDialog();
                Rect r = new Rect();
                //获取当前界面可视部分
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
                Log.e("TAG", r.bottom + "#" + screenHeight);

                // The keyboard counts as open when more than a third of the screen is hidden. With
                // a 2000-pixel screen the cutoff is 666: a visible bottom of 1300 leaves 700 and
                // counts as open, while 1950 leaves 50 and counts as closed.
                int heightDifference = screenHeight - r.bottom;
                boolean isKeyboardShowing = heightDifference > screenHeight / 3;

                if (isKeyboardShowing) {
                    keyboardVisible = true;
                    Log.e("edit_query", "键盘隐藏1");
                } else {
                    Log.e("edit_query", "键盘隐藏2");
                    // keyboardVisible is one field for the whole adapter. Only the row whose
                    // EditText has focus clears it and sends the rename.
                    if (keyboardVisible && viewHolder.pileNameEdit.hasFocus()) {
                        keyboardVisible = false;
                        ChangepileName(viewHolder.pileNameEdit.getText().toString().trim(), list.get(position).getSn(), viewHolder, position);
                    }

                }

            }

        };
        viewHolder.pileNameEdit.getViewTreeObserver().addOnGlobalLayoutListener(viewHolder.layoutListener);

        // Only empties the field; nothing is sent until a rename path runs.
        viewHolder.emptyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewHolder.pileNameEdit.setText("");
            }
        });
        // isselected true means display mode, with the name shown as text. False means edit mode,
        // with the EditText filled from the current name.
        if (list.get(position).isselected) {
            viewHolder.bottomLine.setVisibility(View.GONE);
            viewHolder.chargerNameTextLayout.setVisibility(View.VISIBLE);
            viewHolder.chargerNameEditLayout.setVisibility(View.GONE);

        } else {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
            viewHolder.chargerNameTextLayout.setVisibility(View.GONE);
            viewHolder.chargerNameEditLayout.setVisibility(View.VISIBLE);
            viewHolder.pileNameEdit.setText(list.get(position).getName());
            // Puts the cursor after the last character so typing continues the existing name.
            viewHolder.pileNameEdit.setSelection(list.get(position).getName().length());

        }


        // Keeps single selection: checking a box clears ischecked on every entry before marking
        // this one, and the rebind then unchecks the other rows.
        viewHolder.stateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    for (int i = 0;i<list.size();i++){
                        list.get(i).ischecked = false;
                    }
                    list.get(position).ischecked = true;
                }else {
                    list.get(position).ischecked = false;
                }
                notifyDataSetChanged();
            }
        });
        // Because the toggle is shared, each bind replaces its click listener. This listener reads
        // only the list, so it acts the same whichever row set it last.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.e("dianjile--点击了");
                String mCurrentMode = toggleButton.getText().toString().trim();
                if ("切换".equals(mCurrentMode)) {
                    toggleButton.setText("完成");

                } else if ("完成".equals(mCurrentMode)) {
                    // The checked pile is moved to index 0. With [A, B, C] and C checked at i = 2,
                    // removing and reinserting gives [C, A, B], and the loop ends. With B checked
                    // at i = 1 the result is [B, A, C], and i = 2 next reads C, so the moved pile
                    // is not visited again.
                    for (int i = 0;i<list.size();i++){
                        if (list.get(i).ischecked){
                            ChargingPileBean.DataBean checkedPile = list.get(i);
                            list.remove(checkedPile);
                            list.add(0,checkedPile);
                            String sn = checkedPile.getSn();
                            // The moved pile's serial becomes the stored current binding, which
                            // the 切换 branch of getView compares against.
                            SharedPreferencesUtil.instance().setCurrentBindingCharger(sn);

                        }

                    }
                    toggleButton.setText("切换");

                }
                notifyDataSetChanged();

            }
        });

        viewHolder.bindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmation dialog; only its positive button sends the unbind request.
                alertDialog = new CommonAlertDialog(context).builder().setTitle("你确定要解绑充电桩吗").setMsg("解綁示例充电桩后，您不可以控制充电桩")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        }).setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The entry is captured before the request, so the success handler
                                // removes this object by reference even if the list was reordered
                                // while the request was in flight.
                                final ChargingPileBean.DataBean unboundPile = list.get(position);
                                HttpApis.UnBindChargingPile(context, unboundPile.getSn(), new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                        alertDialog.dismiss();
                                        String result = new String(responseBody);
                                        LogUtils.i("UnBindChargingPile" + result);
                                        JSONObject object = JSON.parseObject(result);
                                        int code = object.getIntValue("code");
                                        String message = object.getString("message");
                                        // A nonzero code in the JSON body means the server
                                        // refused; its message is shown, and the list stays
                                        // unchanged.
                                        if (code != 0) {
                                            WMToast.showWMToast(message);

                                        } else {
                                            list.remove(unboundPile);
                                            notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                        WMToast.showWMToast(error.getMessage());

                                    }
                                });
                            }
                        });

                alertDialog.show();

            }
        });
        // Tapping the displayed name switches the row to edit mode; the rebind shows the EditText
        // filled with the current name.
        viewHolder.chargerNameTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                list.get(position).isselected = false;
                notifyDataSetChanged();
            }
        });
        viewHolder.pileNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Cleared before the keyboard is hidden, because the layout listener only
                    // sends a rename while this flag is true; this path sends its own rename
                    // below.
                    keyboardVisible = false;

                    InputMethodManager imm = (InputMethodManager) textView.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The soft keyboard is hidden only when the input method manager reports it
                    // active.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(textView.getApplicationWindowToken(),
                                0);
                    }

                    MySimpleDialog.showSimpleDialog(context);
                    // Sends the trimmed field text with the pile's serial and shows a progress
                    // dialog, which both callbacks cancel.
                    HttpApis.ChangeChargingPileName(context, viewHolder.pileNameEdit.getText().toString().trim(), list.get(position).getSn(), new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            MySimpleDialog.cancelSimpleDialog();
                            String result = new String(responseBody);
                            LogUtils.i("ChangeChargingPileName" + result);
                            JSONObject object = JSON.parseObject(result);
                            int code = object.getIntValue("code");
                            String message = object.getString("message");
                            // On code 0 the row returns to display mode. The new name, read again
                            // from the EditText, is copied to every entry that shares this pile's
                            // serial.
                            if (code == 0) {
                                list.get(position).isselected = true;
                                for (int i = 0;i<list.size();i++){
                                    if (list.get(position).getSn().equals(list.get(i).getSn())){
                                        list.get(i).setName(viewHolder.pileNameEdit.getText().toString().trim());
                                    }
                                }
                                notifyDataSetChanged();
                            } else {
                                WMToast.showWMToast(message);

                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            LogUtils.e(error.getMessage());
                            MySimpleDialog.cancelSimpleDialog();

                            WMToast.showWMToast(error.getMessage());

                        }
                    });

                    return true;
                }
                return false;
            }
        });
        return view;
    }

    /**
     * Sends the current EditText text as the new name for the pile at position. The progress
     * dialog shown here is cancelled when the request returns.
     */
    private void ChangepileName(String trim, String sn, ViewHolder viewHolder, int position) {
        MySimpleDialog.showSimpleDialog(context);
        // The name is read from the EditText and the serial from list.get(position) when the
        // request is made.
        HttpApis.ChangeChargingPileName(context, viewHolder.pileNameEdit.getText().toString().trim(), list.get(position).getSn(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                MySimpleDialog.cancelSimpleDialog();
                String result = new String(responseBody);
                LogUtils.i("ChangeChargingPileName" + result);
                JSONObject object = JSON.parseObject(result);
                int code = object.getIntValue("code");
                String message = object.getString("message");
                // On code 0 this does what the Done path does: the row returns to display mode,
                // and every entry with the same serial takes the text now in the EditText.
                if (code == 0) {
                    list.get(position).isselected = true;
                    for (int i = 0;i<list.size();i++){
                        if (list.get(position).getSn().equals(list.get(i).getSn())){
                            list.get(i).setName(viewHolder.pileNameEdit.getText().toString().trim());
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    WMToast.showWMToast(message);

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.e(error.getMessage());
                MySimpleDialog.cancelSimpleDialog();
                WMToast.showWMToast(error.getMessage());

            }
        });
    }

    /**
     * Caches one row's child views so a recycled row skips findViewById. It also holds that row's
     * current layout listener, so the next bind can remove it.
     */
    class ViewHolder {
        TextView pileNameView;
        EditText pileNameEdit;
        ImageView groupIcon;
        TextView projectCodeView;
        LinearLayout bluetoothStateLayout;
        CheckBox stateCheckBox;
        TextView bindView;
        ImageView emptyIcon;
        View bottomLine;
        RelativeLayout chargerNameTextLayout;
        RelativeLayout chargerNameEditLayout;
        ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    }
}
