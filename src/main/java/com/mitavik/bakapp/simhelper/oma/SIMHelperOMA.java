/*
 * Implements the SIMHelperIntefaces channel over the Open Mobile API: it connects a SuperOMA
 * service, selects a fixed applet AID and exchanges hex commands with the card. The constructor
 * starts the connection only when SuperOMA.tryOMA succeeds. The connect callback hands the service
 * to SIMHelper and, if initSIMHelper already ran, selects the applet on a background thread.
 * hasCard and writeCMDSmall call checkSelect first and return false until isSelect is true, so
 * early calls may fail while selection is still running. Each reply is kept in mRet and read back
 * through readCMD.
 */
package com.mitavik.bakapp.simhelper.oma;

import android.content.Context;
import android.os.Build;

import com.mitavik.bakapp.FileManager;
import com.mitavik.bakapp.simhelper.SIMHelper;
import com.mitavik.bakapp.simhelper.SIMHelperIntefaces;

import org.simalliance.openmobileapi.service.ISmartcardService;

public class SIMHelperOMA implements SIMHelperIntefaces {
    private String DEBUGTAG = "SIMHelperOMA";
    private Context mContext = null;
    private SIMHelper mSimHelper = null;
    private SuperOMA mSuperOMA = null;
    private String mRet = null;
    private boolean isInit = false;
    /**
     * Applet identifier passed to every select call.
     */
    private final byte[] AID = new byte[]{(byte) 0xA0, 0x00, 0x00, 0x01, 0x51, (byte) 0xFE, (byte) 0xFE};
    /**
     * Volatile because background selection threads set it while callers read it.
     */
    private volatile boolean isSelect = false;
    public SIMHelperOMA(SIMHelper _simHelper, Context context) {
        mContext = context;
        mSimHelper = _simHelper;
        if (SuperOMA.tryOMA()) {
            mSimHelper.appendDebug("SuperOMA.tryOMA true");
            mSuperOMA = new SuperOMA(mContext, new SuperOMA.CallBack() {
                @Override
                public void serviceConnected(final SuperOMA service, final ISmartcardService iservice) {
                    mSuperOMA = service;
                    mSimHelper.appendDebug("iservice " + (iservice == null ? "null" : "has"));
                    if (mSimHelper != null) {
                        mSimHelper.setOMAService(iservice);//设置好service
                    }
                    if (isInit) {//如果当前OMA已经初始化过就执行挂卡 不然需要去init的时候执行了
                        new Thread() {
                            @Override
                            public void run() {
                                if (!service.select(AID)) {//挂卡
                                    mSuperOMA = null;//重置为空 后面hasCard会先检测sknull
                                } else {
                                    isSelect = true;//挂卡已完成
                                }
                            }
                        }.start();
                    }
                }
            });
            mSuperOMA.connect();
        } else {
            mSimHelper.appendDebug("SuperOMA.tryOMA false");
        }
    }

    private void checkSelect() {
        // If the SuperOMA lost its connection but SIMHelper still holds a service, that service is
        // reattached before selecting.
        if (mSuperOMA != null && !mSuperOMA.isConnect() && mSimHelper.getOMAService() != null)
            mSuperOMA.setService((ISmartcardService) mSimHelper.getOMAService());
        final SuperOMA oma = mSuperOMA;
        // Each call made while unselected starts a new selection thread and returns without
        // waiting, so the caller still sees the old isSelect value.
        if (!isSelect && oma != null)
            new Thread() {
                @Override
                public void run() {
                    if (!oma.select(AID)) {//再次检测有没有挂卡ok
                        isSelect = false;
                    } else { //挂卡已完成
                        isSelect = true;
                    }
                }
            }.start();
    }

    @Override
    public void close() {
        // isSupport is false when mSuperOMA is null, so close is a no-op then, and any close error
        // is ignored.
        if (!isSupport())
            return;
        try {
            mSuperOMA.close();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean hasCard() {
        if (!isSupport()) {
            mSimHelper.appendDebug("hasCard !isSupport");
            return false;
        }

        checkSelect();
        if (!isSelect)
            return false;
        if (!writeCMDSmall("1002"))
            return false;


        // A reply counts as a card only if its hex holds both the fefef8 header and the echoed
        // 1002 command.
        if (mRet != null && mRet.contains("fefef8") && mRet.contains("1002")) {

            return true;
        } else {
            mSimHelper.appendDebug("hasCard " + mRet);

            return false;
        }
    }

    @Override
    public SIMHelperIntefaces initSIMHelper() {
        // Set before checkSelect so that a connect callback arriving later also starts the applet
        // selection.
        isInit = true;
        checkSelect();//如果还没挂卡就在这里执行挂卡
        mSimHelper.setChannelType("OMA");
        return this;
    }

    @Override
    public boolean hasPermissionProblem() {
        return false;
    }

    @Override
    public boolean isSupport() {
        // OMA is disabled on these models
        if ("HUAWEI Y635-CL00".equals(android.os.Build.MODEL))
            return false;
        else if ("SM-G3818".equals(android.os.Build.MODEL))
            return false;
        // mSuperOMA is null when tryOMA failed or when a callback-triggered select failed.
        return mSuperOMA != null;

    }

    @Override
    public String readCMD() {
        return mRet;
    }

    @Override
    public boolean writeCMDSmall(final String _cmd) {
        if (!isSupport())
            return false;
        checkSelect();
        if (!isSelect)
            return false;
        try {
            // The inner frame prefixes the command with FEFEF80101 and its byte count (hex length
            // / 2); for "1002" that count is 2.
            String cmd = "FEFEF80101" + FileManager.IntToByteOneHex(_cmd.length() / 2) + _cmd;
            // The outer command 01DC0042 then wraps that frame with its own byte count, computed
            // the same way from cmd.
            String socket = "01DC0042" + FileManager.IntToByteOneHex(cmd.length() / 2) + cmd;

            // A null reply to the write returns false and leaves mRet unchanged from the previous
            // exchange.
            byte[] retByte = mSuperOMA.transmit(FileManager.hexToBytes(socket));
            if (retByte == null)
                return false;

            // The response is fetched by a separate read command; a null read clears mRet but
            // still returns true, so hasCard then rejects it.
            byte[] readByte = mSuperOMA.transmit(FileManager.hexToBytes("01B20000FF"));
            if (readByte == null)
                mRet = null;
            else
                mRet = FileManager.bytesToHex(readByte);
            return true;
        } catch (Exception e) {
            // Conversion or transmit errors are logged and reported as false, leaving mRet as it
            // was.
            mSimHelper.appendDebug("write e: " + e.getMessage());
            return false;
        }
    }
}
