/*
 * A RecyclerView adapter that lists the user's vehicles (MelistVehicleBean) in sliding rows built
 * on SlidingButtonView. Tapping the top area opens MyCarInFormationActivity with the VIN and
 * relation. Tapping addTheUser stores the VIN and asks the listener to start authorisation, but
 * only for activated cars. Tapping toView stores the VIN and opens VehicleManagementActivity, and
 * tapping rl_left marks that row as the only chosen car. Rows with relation "1" get own-car
 * styling; all others get other-car styling and an authorisation time. As
 * IonSlidingButtonListener, the adapter keeps at most one sliding menu open, while allOpen opens
 * or closes every row's menu as rows are bound.
 */
package com.telvotor.wm.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telvotor.wm.R;
import com.telvotor.wm.activities.meactivity.MyCarInFormationActivity;
import com.telvotor.wm.activities.meactivity.VehicleManagementActivity;
import com.telvotor.wm.bean.MelistVehicleBean;
import com.telvotor.wm.logs.view.MyViewHolder;
import com.telvotor.wm.logs.view.SlidingButtonView;
import com.telvotor.wm.utils.CameraUtil;
import com.telvotor.wm.utils.ClickUtil;
import com.telvotor.wm.utils.DisplayUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.SharedPreferencesUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends RecyclerView.Adapter implements SlidingButtonView.IonSlidingButtonListener {

    /**
     * The constructor replaces this with the caller's list by reference. The choice flags set on
     * rl_left taps are therefore written into the caller's beans.
     */
    private List<MelistVehicleBean> mDatas = new ArrayList<>();
    private MelistVehicleBean melistVehicleBean1;

    private MelistVehicleBean melistVehicleBean2;

    /**
     * The row whose menu last reported itself open through onMenuIsOpen, or null when no open menu
     * is recorded.
     */
    private com.telvotor.wm.logs.view.SlidingButtonView mMenu = null;
    /**
     * Must be set through setMydaapderListener before any addTheUser or rl_left tap, since both
     * call it without a null check.
     */
    private SetMydaapderListener setMydaapderListener;
    private boolean toViewIsNot = false;
    /**
     * Read only inside onBindViewHolder, so a change made through setAllopen shows once rows are
     * rebound, for example after notifyDataSetChanged.
     */
    boolean allOpen =false;
    Context context;

    public MyAdapter(Context context,List<MelistVehicleBean> mDatas ) {
        this.context = context;
        this.mDatas = mDatas;
    }

    /**
     * Requires a recorded menu, because mMenu is dereferenced directly. onDownOrMove calls this
     * only after menuIsOpen returns true.
     */
    public void closeMenu() {
        mMenu.closeMenu();
        mMenu = null;
    }
    @Override
    public int getItemCount() {
        LogUtils.d("NickName2:"+mDatas.size());
        return mDatas.size();
    }
    public Boolean menuIsOpen() {
        if (mMenu != null) {
            return true;
        }

        return false;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myViewHolder = (MyViewHolder)holder;
        // Registering the adapter routes each row's slide events to onMenuIsOpen, onDownOrMove and
        // onDownorRef.
        myViewHolder.slidingButtonView.setSlidingButtonListener(this);
        myViewHolder.lin_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //多次点击
                if (ClickUtil.isFastDoubleClick(1500)){
                    LogUtils.d("--MeFragment your hand fast--");
                    return;
                }
                // While CameraUtil.getSelectionState() returns 1, taps on the top area, addTheUser
                // and toView are ignored.
                if (CameraUtil.getSelectionState() == 1) {
                    return;
                }
                LogUtils.d("maadapder-posation:"+mDatas.get(position).getRelation());

                Intent intentIndexs = new Intent(context, MyCarInFormationActivity.class);
                intentIndexs.putExtra("settingType","MyAdapter");
                //传一个车辆号
                intentIndexs.putExtra("carPosition",""+mDatas.get(position).getVin());
                intentIndexs.putExtra("carRelation",""+mDatas.get(position).getRelation());
                context.startActivity(intentIndexs);
            }
        });
        myViewHolder.addTheUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //多次点击
                if (ClickUtil.isFastDoubleClick(1500)){
                    LogUtils.d("--MeFragment your hand fast--");
                    return;
                }
                if (CameraUtil.getSelectionState() == 1) {
                    return;
                }
                    // A null or "0" activeStatus gives the same activation toast. Any other value
                    // stores the VIN first, so it is already saved in SharedPreferencesUtil when
                    // onAuthorizationNumber runs.
                    if (mDatas.get(position).getActiveStatus() == null) {
                        WMToast.showWMToast("激活车辆后才能使用授权功能");
                    } else if (mDatas.get(position).getActiveStatus().toString().equals("0")) {
                        WMToast.showWMToast("激活车辆后才能使用授权功能");
                    } else {
                        SharedPreferencesUtil.instance().setGetVIN(mDatas.get(position).getVin());
                            setMydaapderListener.onAuthorizationNumber();
                    }
            }
        });

        myViewHolder.toView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick(1500L)) {
                    LogUtils.d("--ControlFragment your hand fast--");
                    return;
                }
                // The network check runs before CameraUtil.setOnClickToView(false), so a tap with
                // no network leaves that flag unchanged.
                if (!NetUtil.checkNetwork(context)) {
                    WMToast.showWMToast("无网络，请检查网络状态");
                    return;
                }
                CameraUtil.setOnClickToView(false);
                if (CameraUtil.getSelectionState() == 1) {
                    return;
                }

                if (toViewIsNot) {
                    toViewIsNot = true;
                    return ;
                }
                SharedPreferencesUtil.instance().setGetVIN(mDatas.get(position).getVin());
                Intent vehicleManag = new Intent(context, VehicleManagementActivity.class);
                context.startActivity(vehicleManag);

            }
        });
        /**
         * 切换车辆
         */
        myViewHolder.rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //多次点击
                if (ClickUtil.isFastDoubleClick(1500)){
                    LogUtils.d("--MeFragment your hand fast--");
                    return;
                }
                // The listener is told first, and then the flags are rewritten. For example, with
                // 3 cars and a tap on position 2, every carChoice becomes 0, index 2 becomes 1,
                // and the full redraw leaves ic_2pxgroup_12 only on row 2.
                setMydaapderListener.onSwitch(position);
                for (int i = 0; i < mDatas.size(); i++) {
                    mDatas.get(i).setCarChoice(0);
                }
                mDatas.get(position).setCarChoice(1);
                notifyDataSetChanged();
            }
        });
        //选择车辆
        if (mDatas.get(position).getCarChoice() == 1){
            myViewHolder.rbtn.setImageResource(R.mipmap.ic_2pxgroup_12);
        }else {
            myViewHolder.rbtn.setImageResource(R.mipmap.ic_pxoval);
        }

        // A relation of "1" selects the own-car layout (lin_my_car); every other value selects
        // lin_others_car.
        if (mDatas.get(position).getRelation().equals("1")){
            myViewHolder.image_token.getResources().getDrawable(R.mipmap.me_mycar_image_icon);
            // For the row matching the current vehicle VIN, the key and top-right label show when
            // the car is chosen. If it is not chosen, they show only when activeStatus is neither
            // null nor "0". Other rows always hide the key.
            if (mDatas.get(position).getVin().equals(UserInfo.getCurrentVehicleVin())) {
                if (mDatas.get(position).getCarChoice() == 1) {
                    myViewHolder.key_image.setVisibility(View.VISIBLE);
                    myViewHolder.topRightTV.setVisibility(View.VISIBLE);
                } else {
                    if (mDatas.get(position).getActiveStatus() == null) {
                        myViewHolder.key_image.setVisibility(View.INVISIBLE);
                        myViewHolder.topRightTV.setVisibility(View.INVISIBLE);
                    } else if (mDatas.get(position).getActiveStatus().toString().equals("0")) {
                        myViewHolder.key_image.setVisibility(View.INVISIBLE);
                        myViewHolder.topRightTV.setVisibility(View.INVISIBLE);
                    } else {
                        myViewHolder.key_image.setVisibility(View.VISIBLE);
                        myViewHolder.topRightTV.setVisibility(View.VISIBLE);
                    }
                }
                myViewHolder.mycar_oval.setBackgroundResource(R.drawable.shape_my_car_oval);
                myViewHolder.re_mycar_ovals.setBackgroundResource(R.drawable.shape_my_car_corners);
            }else {
                myViewHolder.mycar_oval.setBackgroundResource(R.drawable.shape_my_car_corners);
                myViewHolder.re_mycar_ovals.setBackgroundResource(R.drawable.shape_my_car_corners);
                myViewHolder.key_image.setVisibility(View.INVISIBLE);
            }

            // This runs after the key block, so for own-car rows ifAuthed decides topRightTV's
            // final visibility. Only the exact string "true" shows tex_text, toView and the label;
            // empty or any other value hides all three.
            if (!TextUtils.isEmpty(mDatas.get(position).getIfAuthed())) {
                if (mDatas.get(position).getIfAuthed().toString().equals("true")){

                    myViewHolder.tex_text.setVisibility(View.VISIBLE);
                    myViewHolder.toView.setVisibility(View.VISIBLE);
                    myViewHolder.topRightTV.setVisibility(View.VISIBLE);
                } else {

                    myViewHolder.tex_text.setVisibility(View.GONE);
                    myViewHolder.toView.setVisibility(View.GONE);
                    myViewHolder.topRightTV.setVisibility(View.INVISIBLE);
                }
            }else {

                myViewHolder.tex_text.setVisibility(View.GONE);
                myViewHolder.toView.setVisibility(View.GONE);
                myViewHolder.topRightTV.setVisibility(View.INVISIBLE);
            }
            myViewHolder.lin_my_car.setVisibility(View.VISIBLE);
            myViewHolder.lin_others_car.setVisibility(View.GONE);
            myViewHolder.topRightTV.setText("可授权给别人");

        }else {
            myViewHolder.image_token.getResources().getDrawable(R.mipmap.me_mycar_image_icon2);
            if (mDatas.get(position).getVin().equals(UserInfo.getCurrentVehicleVin())) {
                if (mDatas.get(position).getCarChoice() == 1) {
                    myViewHolder.key_image.setVisibility(View.VISIBLE);
                }else{
                    if (mDatas.get(position).getActiveStatus() == null) {
                        myViewHolder.key_image.setVisibility(View.INVISIBLE);
                    } else if (mDatas.get(position).getActiveStatus().toString().equals("0")) {
                        myViewHolder.key_image.setVisibility(View.INVISIBLE);
                    } else {
                        myViewHolder.key_image.setVisibility(View.VISIBLE);
                    }
                }
            }else{
                myViewHolder.key_image.setVisibility(View.INVISIBLE);
            }
            myViewHolder.mycar_oval.setBackgroundResource(R.drawable.shape_my_car_oval2);
            myViewHolder.re_mycar_ovals.setBackgroundResource(R.drawable.shape_my_car_oval2);
            myViewHolder.lin_my_car.setVisibility(View.GONE);
            myViewHolder.lin_others_car.setVisibility(View.VISIBLE);
            myViewHolder.topRightTV.setText("别人的车");
            // The start time is parsed from its string form as a Long and formatted by
            // CameraUtil.getDateToString2. A non-numeric value throws NumberFormatException,
            // because this is not inside a try block.
            if (mDatas.get(position).getValidStartTime() != null) {
                Long demoDate = Long.valueOf(mDatas.get(position).getValidStartTime().toString());
                myViewHolder.tx_authorization_time.setText("被授权时间：" + CameraUtil.getDateToString2(demoDate));
            } else {
                myViewHolder.tx_authorization_time.setText("");
            }
        }

        // A null or empty nickname falls back to a fixed default name.
        if (mDatas.get(position).getNickName() != null && !mDatas.get(position).getNickName().equals("")) {
            myViewHolder.seriesName.setText(mDatas.get(position).getNickName());
        } else {
            myViewHolder.seriesName.setText("威马汽车");
        }
        // The model line is built from series and package names. Both present gives "S P". Only
        // the package gives " P", with a leading space. Only the series gives "S", and neither
        // gives an empty line. Any exception on the way also leaves the line empty.
        try {
            if (mDatas.get(position).getPackageName() != null && !mDatas.get(position).getPackageName().equals("")) {
                if (mDatas.get(position).getSeriesName() == null || mDatas.get(position).getSeriesName().equals("")) {
                    myViewHolder.modelName.setText(" " + mDatas.get(position).getPackageName());
                } else {
                    myViewHolder.modelName.setText("" + mDatas.get(position).getSeriesName() + " " + mDatas.get(position).getPackageName());
                }
            } else {
                if (mDatas.get(position).getSeriesName() != null && !mDatas.get(position).getSeriesName().equals("")) {
                    myViewHolder.modelName.setText("" + mDatas.get(position).getSeriesName());
                } else {
                    myViewHolder.modelName.setText("");
                }
            }
        }catch (Exception e){
            myViewHolder.modelName.setText("");
        }

        // Glide loads the vehicle image with a placeholder that depends on relation: own cars and
        // others' cars each get their own icon.
        if (mDatas.get(position).getRelation().equals("1")){
            Glide.with(context).load(mDatas.get(position).getImgUrl()).apply(RequestOptions.placeholderOf(R.mipmap.me_mycar_image_icon)).into(myViewHolder.image_token);
        }else{
            Glide.with(context).load(mDatas.get(position).getImgUrl()).apply(RequestOptions.placeholderOf(R.mipmap.me_mycar_image_icon2)).into(myViewHolder.image_token);
        }

        // The content gets the display width plus rl_left's layout width. For example, 1080 plus
        // 200 gives 1280, so the content is wider than the screen by exactly rl_left's width.
        int width1 = DisplayUtil.getDisplayWidth()+myViewHolder.rl_left.getLayoutParams().width;
        myViewHolder.layout_content.getLayoutParams().width = width1;

        // Whether allOpen opens or closes the menu, touch is disabled on the row in both branches.
        if (allOpen) {
            myViewHolder.slidingButtonView.openMenu();
            myViewHolder.slidingButtonView.setCanTouch(false);
        }else {
            myViewHolder.slidingButtonView.closeMenu();
            myViewHolder.slidingButtonView.setCanTouch(false);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the item's layout params take
        // effect; this adapter has a single view type.
        View viewOne = LayoutInflater.from(context).inflate(R.layout.item_my_car_owner,parent, false);
        MyViewHolder holde = new MyViewHolder(viewOne);
        return holde;
    }

    @Override
    public void onMenuIsOpen(View view) {
        // Records the row whose menu just opened, so later touches can compare against it.
        mMenu = (com.telvotor.wm.logs.view.SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(com.telvotor.wm.logs.view.SlidingButtonView slidingButtonView) {
        // A down or move on a different row closes the recorded open menu, so at most one menu
        // stays open.
        if (menuIsOpen()) {
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    @Override
    public void onDownorRef() {
        // Rebinds every row, which also reapplies allOpen and the selection images.
        notifyDataSetChanged();
    }

    public void setAllopen(boolean allopen){
        this.allOpen = allopen;
    }

    public interface SetMydaapderListener{
        void onSwitch(int position);
        void onAuthorizationNumber();
    }

    public void addData(int position){

    }

    public void setMydaapderListener(SetMydaapderListener setMydaapderListener) {
        this.setMydaapderListener = setMydaapderListener;
    }
}
