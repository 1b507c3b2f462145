/*
 * Backs the shared H5 bridge with app data. It shows toasts, reports network state and builds JSON
 * strings for the page from the stored login, the current vehicle and its cached status. The
 * context passed in is kept for the object's lifetime and used for cached car status, the
 * RemoteCarControlUtil relationship value and connectivity. Several methods keep the empty
 * defaults.
 */
package com.telvotor.wm.js;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.telvotor.wm.bean.CarStatus;
import com.telvotor.wm.remoteCarControl.RemoteCarControlUtil;
import com.telvotor.wm.utils.CarStatusHelper;
import com.telvotor.wm.utils.LogUtils;
import com.telvotor.wm.utils.MacUtils;
import com.telvotor.wm.utils.NetUtil;
import com.telvotor.wm.utils.UserInfo;
import com.telvotor.wm.utils.WMToast;

/**
 * 简单JS Bridge : 只提供H5公共JS
 */
public class SimpleAndroidToJs extends AndroidtoJs {

	private Context context;

	public SimpleAndroidToJs(Context context) {
		this.context = context;
	}

	/**
	 * tost 消息
	 *
	 * @param tips
	 */
	@Override
	@JavascriptInterface
	public void displayTost(String tips) {
		WMToast.showWMToast(tips);
	}

	/**
	 * 获取签名信息
	 *
	 * @param message
	 * @return
	 */
	@JavascriptInterface
	public String getSignData(String message) {
		return "";
	}

	@Override
	@JavascriptInterface
	public String getLocalConstant() {
		// Maps the cached odometer of the current vehicle to a band letter: above 6000 gives A,
		// 3001 to 6000 gives B, 1001 to 3000 gives C, 1000 or less gives D, and no cached status
		// gives E. For 4500 the result is {"odometer":"B"}.
		CarStatus carStatus = CarStatusHelper.getInstance().getCarStatus(context, UserInfo.getCurrentVehicleVin());
		String noticeType;
		if (carStatus != null) {
			CarStatus.Status status = carStatus.getStatus();
			if (status != null) {
				int odometer = status.getOdometer();
				if (odometer > 6000) {
					noticeType = "A";
				} else if (odometer <= 6000 && odometer > 3000) {
					noticeType = "B";
				} else if (odometer <= 3000 && odometer > 1000) {
					noticeType = "C";
				} else if (odometer <= 1000) {
					noticeType = "D";
				} else {
					noticeType = "E";
				}

			} else {
				noticeType = "E";
			}
		} else {
			noticeType = "E";
		}
		JSONObject mJson = new JSONObject();
		mJson.put("odometer",noticeType);
		return mJson.toJSONString();
	}

	/**
	 * 获取token
	 *
	 * @return
	 */
	@Override
	@JavascriptInterface
	public String getToken() {
		String token = "";
		String deviceId = "";
		// When logged out, token and device id stay empty strings, but vin, vinList and userType
		// are still filled.
		if (UserInfo.isLogin()) {
			JSONObject jsonobject = UserInfo.getLoginInfo();


			deviceId = MacUtils.getDeviceID();
			token = jsonobject.getString("token");
		}

		JSONObject jsonObject = new JSONObject();

		jsonObject.put("vm-deviceId", deviceId);
		jsonObject.put("token-id", token);
		jsonObject.put("vin", UserInfo.getCurrentVehicleVin());
		jsonObject.put("vinList", UserInfo.getAllVehicleVinAndType());

		// userType is 1 only for relationship values 1 or 4 and 0 otherwise; getRelationShip may
		// be called twice.
		if (1 == RemoteCarControlUtil.getRelationShip(context) || 4 == RemoteCarControlUtil.getRelationShip(context)) {
			jsonObject.put("userType", 1);
		} else {
			jsonObject.put("userType", 0);
		}
		LogUtils.i("home token loaded, vin:" + UserInfo.getCurrentVehicleVin());
		LogUtils.d("vinlist:"+UserInfo.getAllVehicleVinAndType());
		return jsonObject.toJSONString();
	}

	/**
	 * 获取网络状态
	 *
	 * @return
	 */
	@Override
	@JavascriptInterface
	public int getNetworkState() {
		return NetUtil.getNetworkState(context);
	}

	/**
	 * 加载完成
	 */
	@Override
	@JavascriptInterface
	public void finishLoading() {

	}

	/**
	 * 调用图片获取
	 */
	@JavascriptInterface
	public void getImgInfo() {
	}

	/**
	 * 调用分享 , 入参为要分享的内容
	 *
	 * @param content
	 */
	@JavascriptInterface
	public void shareContent(String content) {
	}

	/**
	 * 订单支付
	 *
	 * @param vehicleId
	 */
	@JavascriptInterface
	public void orderPayment(String vehicleId) {
	}

	@Override
	@JavascriptInterface
	public void tokenError(int code) {
	}
}
