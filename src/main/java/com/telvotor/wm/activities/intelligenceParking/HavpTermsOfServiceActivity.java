/*
 * Shows the parking-assist terms of service, sends the user's choice to the vehicle through
 * HavpHelper as a command byte, and reacts to vehicle results that arrive as broadcasts. innitData
 * starts a five-minute reading timer, registers the broadcast receiver, loads the background image
 * and wires the buttons, and onDestroy undoes the registration and the timer. Agreeing while local
 * power reads 1 switches to a second panel with a two-minute countdown. That countdown reuses the
 * same myCountDownTimer field, so each timer must be cancelled and nulled before the next is
 * built. Status and completion codes reaching havpCallBack either show a retry message, return
 * result 300 to the caller, or move on to HavpCircleParkingStartActivity.
 */
package com.telvotor.wm.activities.intelligenceParking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.telvotor.wm.R;
import com.telvotor.wm.activities.BaseActivity;
import com.telvotor.wm.havp.HAVPCallBack;
import com.telvotor.wm.havp.HavpHelper;
import com.telvotor.wm.utils.CarStatusHelper;
import com.telvotor.wm.utils.DisplayUtil;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MyCountDownTimer;
import com.telvotor.wm.utils.PermissonHelperUtil;
import com.telvotor.wm.utils.StatusBarUtils;
import com.telvotor.wm.utils.SwitchActivityUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.view.CommonAlertDialog;

public class HavpTermsOfServiceActivity extends BaseActivity {


    @BindView(R.id.agreeBtn)
    Button agreeBtn;
    @BindView(R.id.disagreeBtn)
    Button disagreeBtn;
    @BindView(R.id.bg)
    ImageView bg;
    /**
     * Singleton helper cached in innitData and used to register and unregister the receiver and to
     * hand incoming intents to havpCallBack. Commands are sent through getInstance() directly.
     */
    private HavpHelper havpHelper;
    @BindView(R.id.txt_msg_scroll)
    TextView txt_msg_scroll;
    @BindView(R.id.topView)
    View topView;
    @BindView(R.id.left_tv)
    ImageView left_tv;
    @BindView(R.id.tv_topTitle)
    TextView tv_topTitle;
    @BindView(R.id.rl_term_of_service)
    RelativeLayout rl_term_of_service;
    @BindView(R.id.rl_local_power_on)
    RelativeLayout rl_local_power_on;
    @BindView(R.id.right_image)
    ImageView right_image;
    @BindView(R.id.status_tv)
    TextView status_tv;
    /**
     * Static flag that innitData sets to true and onDestroy sets to false, so other classes can
     * see it while this screen exists. Being static, it is shared by every instance of the
     * activity.
     */
    public static boolean isWeak;
    /**
     * Holds whichever countdown is active: the 300 s reading timer or the 120 s power-off timer.
     * Both builder methods do nothing while this field is non-null, so it has to be nulled before
     * a new timer can be built.
     */
    public MyCountDownTimer myCountDownTimer;

    @BindView(R.id.time_tv)
    TextView time_tv;
    @BindView(R.id.tiemLL)
    LinearLayout tiemLL;

    /**
     * Builds the reading timer without starting it: 300000 ms in 1000 ms ticks, which is 300 ticks
     * that each log the remaining whole seconds. If a timer already exists nothing is built, so a
     * second call keeps the first timer.
     */
    public void getCountDownTimer() {
        if (null == myCountDownTimer) {

            myCountDownTimer = new MyCountDownTimer(300000, 1000) {
                public void onTick(long millisUntilFinished) {
                    LogUtils.d("HAVP服务条款页面定时器还有:" + millisUntilFinished / 1000);

                }

                // On expiry the reading session is abandoned. Command byte 10 is sent, a centred
                // custom toast is shown, and both HavpRouteActivity and this screen are finished.
                public void onFinish() {
                    //退出HAVP
                    LogUtils.d("退出HAVP服务条款页面，发送0x0A指令");
                    HavpHelper.getInstance().bleHAVPControl((byte) 10);

                    Toast toast = Toast.makeText(getApplicationContext(), "阅读时间过长，智能泊车系统已退出", Toast.LENGTH_SHORT);
                    // The toast takes the wmtoast layout as its view, so the message has to be
                    // written into that layout's tv_msg; the text passed to makeText is not what
                    // gets displayed.
                    View v = View.inflate(getApplicationContext(), R.layout.wmtoast, null);
                    TextView tv_msg = (TextView) v.findViewById(R.id.tv_msg);
                    tv_msg.setText("阅读时间过长，智能泊车系统已退出");
                    toast.setView(v);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    SwitchActivityUtil.finishActivity(HavpRouteActivity.class);

                    LogUtils.d("HAVP 阅读时间过长，智能泊车系统已退出 退出");
                    finish();

                }
            };
        }
    }

    /**
     * Builds the 120000 ms power-off countdown. Each tick writes the whole remaining seconds into
     * time_tv: with 119500 ms left, the integer division gives 119 and the text "119s". Like the
     * reading timer, it is created only when the field is null.
     */
    public void getCountDownTimerTwo() {
        if (null == myCountDownTimer) {

            myCountDownTimer = new MyCountDownTimer(120000, 1000) {
                public void onTick(long millisUntilFinished) {
                    long num = millisUntilFinished / 1000;
                    LogUtils.d("HAVP服务条款页面定时器还有:" + num);
                    time_tv.setText(num+"s");


                }

                // When the two minutes run out, the countdown row is hidden and the retry message
                // replaces the power-off prompt.
                public void onFinish() {
                    tiemLL.setVisibility(View.INVISIBLE);
                    status_tv.setText("车辆无法正常启动，请重试");

                }
            };
        }
    }

    @Override
    public int innitLayout() {
        return R.layout.activity_havp_terms_of_service;

    }

    /**
     * Runs during screen setup. The reading timer is created and started first, so the 300 s
     * window covers the whole time the terms are on screen.
     */
    @Override
    public void innitData() {
        isWeak=true;
        getCountDownTimer();
        myCountDownTimer.start();
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        topView.setPadding(0, statusBarHeight, 0, 0);
        havpHelper = HavpHelper.getInstance();
        // Vehicle results reach havpCallBack only through this receiver. It stays registered until
        // onDestroy, the only place it is unregistered.
        havpHelper.registerHAVP(this, broadcastReceiver);
        String imgId = UserInfo.getCurrentVehicleInfo().getString("imgId");
        // The background image is read from external storage only when read/write permission has
        // been granted. Without that permission, bg keeps whatever the layout assigns it.
        if (PermissonHelperUtil.checkReadWritePermission(this)) {
            Bitmap bm = DisplayUtil.getImageFromExternalStorage(imgId, "Bluetooth_main.pngwm");
            bg.setImageBitmap(bm);
        }

        agreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the car status for the current VIN. If local power equals 1, the power-off
                // panel is shown with a fresh 120 s countdown; any other value opens the simple
                // waiting dialog instead. In both cases, command byte 7 is sent after the branch.
                if (CarStatusHelper.getInstance().getCarStatus(HavpTermsOfServiceActivity.this, UserInfo.getCurrentVehicleVin()).getStatus().getLocalPower() == 1) {
                    LogUtils.d("HAVP免责声明 local power on");
                    rl_local_power_on.setVisibility(View.VISIBLE);
                    rl_term_of_service.setVisibility(View.GONE);
                    tv_topTitle.setText("智能泊车");
                    left_tv.setVisibility(View.VISIBLE);
                    right_image.setVisibility(View.VISIBLE);
                    status_tv.setText("请将车辆下电");

                    // The reading timer must be cancelled and the field nulled first. Otherwise
                    // getCountDownTimerTwo would skip creation, and the start call below would
                    // restart the old 300 s timer.
                    if (null != myCountDownTimer){
                        myCountDownTimer.cancel();
                    }
                    myCountDownTimer = null;

                    getCountDownTimerTwo();
                    myCountDownTimer.start();
                    tiemLL.setVisibility(View.VISIBLE);
                } else {
                    showMySimpleDialog();

                }
                //同意免责 发指令 0x07
                HavpHelper.getInstance().bleHAVPControl((byte) 7);

            }
        });
        // Declining sends command byte 8 and closes only this screen. Unlike the timeout and exit
        // paths, this handler does not finish HavpRouteActivity.
        disagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不同意免责声明
                HavpHelper.getInstance().bleHAVPControl((byte) 8);
                LogUtils.d("HAVP 不同意免责声明 退出");
                finish();
            }
        });
        left_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonAlertDialog commonAlert = new CommonAlertDialog(HavpTermsOfServiceActivity.this);
                commonAlert.builder();
                commonAlert.setMsg("退出学习型泊车？");
                commonAlert.setCancelable(false);
                commonAlert.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // Confirming sends command byte 11 and closes both HavpRouteActivity and this
                // screen. onBackPressed offers the same exit.
                commonAlert.setPositiveButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HavpHelper.getInstance().bleHAVPControl((byte) 11);
                        SwitchActivityUtil.finishActivity(HavpRouteActivity.class);
                        LogUtils.d("HAVP 退出泊车 退出");
                        finish();
                    }
                });
                commonAlert.show();

            }
        });
        // The full terms text is built inline and set on the scrolling TextView once per innitData
        // call. It is a plain String, so the TextView applies no styling to it.
        String s  = "亲爱的用户，您好：\n" +
                "感谢您选择Apollo Valet Parking（AVP）系统功能，AVP系统功能是示例公司基于示例汽车提供的泊车辅助功能（以下简称“本功能”）。\n" +
                "重要提示\n" +
                "1.\t当您点击同意后，即表示您已充分阅读、理解并接受本协议及相关协议内容。示例公司再次提醒您在使用本功能前，请您务必仔细阅读并透彻理解《Apollo Valet Parking （AVP）用户服务条款》，您开通或使用某项服务时的附加条款以及示例公司不时发布或修订的相关条款（统称为“本用户服务条款”）。如您对协议有任何疑问，可向示例公司咨询。\n" +
                "2.\t在本用户服务条款中，请您务必特别注意及重点阅读与您的权利及义务密切相关的条款，此类条款可能以粗体的方式标识，包括但不限于免除或者限制责任的条款。一旦您开始使用本功能，即代表您已理解并同意本用户服务条款及系列声明。\n" +
                "3.\t示例公司有权不时对本用户服务条款进行修订，如果本用户服务条款发生变动，示例公司将通过提前公示、推送通知、弹窗等方式公布修订后的用户服务条款。如您不同意修改后的协议，您有权停止使用本功能。您理解并同意，如果您在修订后的用户服务条款公布并生效后继续使用本功能，即视为您已经理解并同意修订后的用户服务条款。\n" +
                "\n" +
                "AVP系统功能服务\n" +
                "1.\t您使用的AVP系统功能主要包括以下内容：\n" +
                "1） 路线学习：您可以通过设置起点、终点、人工驾驶特定路线的方式自定义学习一条召唤出库或泊车入库的路线\n" +
                "2） 路线使用：在您成功完成路线学习后，您可以使用该路线来体验相关辅助召唤出库或泊车入库功能\n" +
                "\n" +
                "用户行为要求\n" +
                "您理解并同意，在使用本功能时您应遵守所有适用的法律、法规、规章、规范、政策、行政命令及社会公序良俗。以及按照操作手册的要求（包括但不限于使用场景、使用要求等）使用本产品与服务。特别的，在系统使用过程中请时刻保持对车辆状态及车辆周边情况的监控，并及时接管车辆控制权，以防发生交通事故或其他危险情况。\n" +
                "您理解并同意，如果因为您违反法律法规或本用户服务条款而导致示例公司或任何第三方造成损害，由您自行承担因此产生的全部后果和损失。\n" +
                "需要确认的事项包括：\n" +
                "请驾驶员确认车辆状态和周边环境： \n" +
                "1.\t当前位置已在选中路线且路线信息及周边环境未发生变化；\n" +
                "2.\t后视镜已经展开到位、摄像头和超声波雷达工作正常且未被遮挡；\n" +
                "3.\t周边环境安全，车底、两侧近距离内无障碍物；\n" +
                "4.\t车位无变化、未被占用且目标车位无地锁或地锁已调整至不影响车辆行进状态。\n" +
                "请驾驶员保持监控和及时刹车：\n" +
                "1.\t功能使用过程中请驾驶员始终在驾驶位，并保持对车辆及周边环境的监控；\n" +
                "2.\t一旦发现有潜在碰撞风险，请您及时通过刹车方式接管车辆，避免相关碰撞伤害。\n" +
                "功能不适用场景：\n" +
                "1.\t非正规停车区域；\n" +
                "2.\t恶劣天气条件（大雨、雪、雾、酷热或极寒温度）、反光强烈的环境或其他与学习路线时差异极大的环境；\n" +
                "3.\t陡坡或凹凸不平的地面；\n" +
                "4.\t人流密集或其他有明显风险的环境。\n" +
                "风险说明：\n" +
                "本功能非自动驾驶功能，需驾驶员的持续监控和及时介入，驾驶员对驾驶行为负责。\n" +
                "用户个人信息保护\n" +
                "为了向您提供辅助泊车服务，我们需要根据您的位置和车辆信息规划和执行停车方案，为此我们需要收集：车辆GPS、车辆驾驶过程数据（车辆速度、制动与加速、方向盘信息等）、传感器数据（摄像头数据、超声波传感器数据）及设备信息（车辆识别号、软件升级记录、软件版本信息等）等，该等信息将用于提供服务、进行问题识别分析、实现产品能力提升等。示例的AVP 服务提供方百度公司将收集的以上信息存储在百度云端，该等信息将关联至AVP设备SN号进行使用。百度公司将按照《百度隐私权保护声明》的要求对数据进行管理。\n" +
                "\n" +
                "授权与许可\n" +
                "1.\t在您遵守本协议的前提下，示例公司授予您有限的、非排他性的、不可转让的，仅出于您自身用途运行合法搭载在您车辆上的本功能应用程序副本的许可。您不得：\n" +
                "(1）以任何方式进行商业开发或提供给任何第三方，包括但不限于许可、出售、转让、分发服务或应用程序等；\n" +
                "(2）修改产品服务功能或应用程序，或者据此创建衍生产品；\n" +
                "(3）对软件进行逆向工程、反编译、翻译、反汇编或者尝试发现软件的任何源代码或基本想法或算法，也不得允许他人进行以上行为；\n" +
                "(4）发送或存储包含软件病毒、蠕虫、木马或其他有害的计算机代码、文件、脚本、代理或程序的资料；\n" +
                "(4）阻挡或扰乱网站、应用程序或其所含数据的完整性或性能；\n" +
                "(5）尝试未经授权地访问网站、应用程序或其相关系统或网络。\n" +
                "2.\t在法律允许的最大范围内，示例公司将有权调查并起诉任何上述违法违规行为。示例公司可参与并协助执法部门起诉违反本协议的用户。如果示例公司认为任何内容违反本协议或以其他方式危害本功能中的服务或应用程序，示例公司保留在不另行通知的情况下随时删除或禁用对这些内容的访问权限的权利。\n" +
                "\n" +
                "免责及责任限制\n" +
                "1.\t您理解并同意，本功能可能会受到多种因素影响，包括但不限于网络设备维护、网络连接故障、网络信号未覆盖、网络传输延时或中断、电子终端、通讯或其他系统的故障或误差、汽车故障、电力故障、罢工、劳动争议、暴乱、骚乱、火灾、洪水、风暴、爆炸、战争、政府行为、司法行政机关的命令、其他不可抗力或第三方的不作为等不可抗力；本功能也可能受到各种安全问题的侵扰，例如您下载安装的其它软件或访问的其他网站中含有病毒、木马或其他恶意程序，威胁到您的设备和数据安全，进而影响本功能的使用等。除法律法规明确规定要求示例公司承担责任之外，示例公司对此不承担责任。\n" +
                "2.\t示例公司不保证本功能可以符合服务提供后发布或生效的法律法规或政府部门的命令和要求。由于法律法规的变化或出台、或政府部门的命令和要求而导致示例公司必须对本功能进行变更的，则示例公司可据此对本功能进行变更且无需因变更以及因此变更导致的任何问题承担责任。\n" +
                "3.\t由于现实环境发展变化等客观原因或示例公司不能合理预见、控制或克服的各种因素的影响，本功能的功能和服务仅供您参考使用，不能作为行驶的唯一依据。您应以实际道路情况为准，并且严格遵守交通法规和规则。对于因最终用户不按实际道路情况出行或行驶及不遵守交通法规和规则所产生的事故和损失，示例公司不承担责任。\n" +
                "4.\t您理解并同意，除法律法规明确规定要求示例公司承担责任之外，示例公司对于任何不能合理预见的损失或损害不承担责任。\n" +
                "\n" +
                "服务的变更、中止和终止\n" +
                "示例公司有权变更、中止或终止提供本功能。如因服务器或系统的维护和升级、硬件不兼容或其他原因需要暂停或终止本功能的全部或者部分内容，示例公司将尽可能事先公告。示例公司无需因本功能的此类变更、中止和终止向您或者任何第三方承担任何责任。\n" +
                "\n" +
                "适用法律及争议解决\n" +
                "本用户服务条款的订立、效力、解释、履行、修改和终止，访问和适用本功能以及争议的解决均适用中国法律。因访问和使用本功能而发生的任何争议，双方应首先通过友好协商的方式加以解决。协商不成时，任何一方均可向北京市海淀区人民法院提起诉讼。\n" +
                "\n" +
                "再次感谢您对AVP系统功能的信任和使用！\n";
        txt_msg_scroll.setText(s);

    }

    /**
     * Hands each received broadcast intent, together with havpCallBack, to the helper, which is
     * the path by which the callback methods below are reached.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            havpHelper.setHAVPCallBack(intent, havpCallBack);

        }
    };
    /**
     * The completion and status callbacks begin by closing the simple dialog that the agree button
     * may have opened, since either kind of code ends that wait.
     */
    private HAVPCallBack havpCallBack = new HAVPCallBack() {
        @Override
        public void onResultHAVPCompleteCallBack(int code) {
            cancelMySimpleDialog();
            LogUtils.d("免责声明HAVPcomplete: " + code);
            // Every listed completion code leads to the same retry state: the power-off panel with
            // the countdown row hidden and the timer cancelled. Any other code only closes the
            // dialog and logs.
            switch (code) {
                case 12:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 26:
                case 27:
                    rl_local_power_on.setVisibility(View.VISIBLE);
                    rl_term_of_service.setVisibility(View.GONE);
                    tv_topTitle.setText("智能泊车");
                    left_tv.setVisibility(View.VISIBLE);
                    right_image.setVisibility(View.VISIBLE);
                    tiemLL.setVisibility(View.INVISIBLE);
                    status_tv.setText("车辆无法正常启动，请重试");
                    if (null != myCountDownTimer){
                        myCountDownTimer.cancel();
                    }
                    // The field is nulled even when no timer existed, so the later null check in
                    // onDestroy finds nothing to cancel.
                    myCountDownTimer = null;


                    break;
                default:

                    break;
            }

        }

        @Override
        public void onResultHAVPRoutsCallBack(String msg) {

            LogUtils.d("HAVP路线信息:" + msg);
        }

        @Override
        public void onResultHAVPStatusCallBack(int code) {
            cancelMySimpleDialog();
            LogUtils.d("免责声明HAVP status: " + code);
            // Status 8 shows the same retry state as the listed completion codes. Status 10
            // reports failure to the caller and closes, and 18 moves on to
            // HavpCircleParkingStartActivity. Other codes only close the dialog and log.
            switch (code) {
                case 8:
                    rl_local_power_on.setVisibility(View.VISIBLE);
                    rl_term_of_service.setVisibility(View.GONE);
                    tv_topTitle.setText("智能泊车");
                    left_tv.setVisibility(View.VISIBLE);
                    right_image.setVisibility(View.VISIBLE);
                    tiemLL.setVisibility(View.INVISIBLE);
                    status_tv.setText("车辆无法正常启动，请重试");
                    if (null != myCountDownTimer){
                        myCountDownTimer.cancel();
                        myCountDownTimer = null;
                    }
                    break;
                case 10://启动泊车功能失败
                    // The activity that launched this screen for a result receives result code
                    // 300, with the status code in the extra "result".
                    setResult(300, new Intent().putExtra("result", code));
                    LogUtils.d("HAVP 启动泊车功能失败 退出");
                    finish();
                    break;
                case 18://泊车系统已就绪，请准备画圈
                    // describe and RouteName are copied from this screen's own launch intent into
                    // the next screen's intent. If either extra is absent, getStringExtra returns
                    // null and null is passed along.
                    Intent intent = new Intent(HavpTermsOfServiceActivity.this, HavpCircleParkingStartActivity.class);
                    intent.putExtra("describe", getIntent().getStringExtra("describe"));
                    intent.putExtra("RouteName", getIntent().getStringExtra("RouteName"));
                    startActivity(intent);
                    LogUtils.d("HAVP 泊车系统已就绪，请准备画圈 退出");
                    finish();
                    break;
            }
        }

        @Override
        public void onResultHAVPBreakParkCallBack(String data) {
        }
    };



    /**
     * Back does nothing unless left_tv is visible, because super.onBackPressed is never called.
     * When left_tv is visible, back shows the same exit dialog as the back arrow and sends byte 11
     * on confirm.
     */
    @Override
    public void onBackPressed() {
        if (left_tv.getVisibility() == View.VISIBLE) {
            final CommonAlertDialog commonAlert = new CommonAlertDialog(HavpTermsOfServiceActivity.this);
            commonAlert.builder();
            commonAlert.setMsg("退出学习型泊车？");
            commonAlert.setCancelable(false);
            commonAlert.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            commonAlert.setPositiveButton("退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HavpHelper.getInstance().bleHAVPControl((byte) 11);
                    SwitchActivityUtil.finishActivity(HavpRouteActivity.class);
                    LogUtils.d("HAVP 退出泊车 退出");
                    finish();
                }
            });
            commonAlert.show();
        }
    }
    /**
     * Clears the static flag, unregisters the receiver registered in innitData, and cancels and
     * nulls any active countdown before the base class cleanup runs.
     */
    @Override
    protected void onDestroy() {
        isWeak=false;
        havpHelper.unregisteHAVP(this, broadcastReceiver);
        if (null != myCountDownTimer){
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
