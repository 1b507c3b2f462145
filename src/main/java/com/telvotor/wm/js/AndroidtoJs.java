/*
 * Defines the methods a WebView page may call through the JavaScript bridge, each with a default
 * body: void methods do nothing, string getters return "" and getNetworkState returns -1.
 * Subclasses override the ones they support and repeat @JavascriptInterface, because a method
 * annotation does not carry over to an overriding method.
 */
package com.telvotor.wm.js;

import android.webkit.JavascriptInterface;

public class AndroidtoJs {

	/**
	 * 评价是否阅读完毕
	 * @param isFinishRead
	 */
	@JavascriptInterface
	public void isAssessFinishRead(boolean isFinishRead) {
	}

	/**
	 * 是否隐藏标题栏
	 * @param isHide
	 */
	@JavascriptInterface
	public void isHiddenTitleBar(boolean isHide) {
	}

	/**
	 * tost 消息
	 *
	 * @param tips
	 */
	@JavascriptInterface
	public void displayTost(String tips) {
	}

	/**
	 * 将图片保存
	 *
	 * @param imgCode
	 */
	@JavascriptInterface
	public void saveImage(String imgCode) {
	}

	/**
	 * 加载完成
	 */
	@JavascriptInterface
	public void finishLoading() {
	}

	@JavascriptInterface
	public String getToken() {
		return "";
	}

	/**
	 * 用于获取本地缓存的常量信息
	 *
	 * @return
	 */
	@JavascriptInterface
	public String getLocalConstant() {
		return "";
	}

	/**
	 * 用于打开网页位置
	 */
	@JavascriptInterface
	public void openUrl(String url) {

	}

	/**
	 * 用于数据埋点发送
	 *
	 */
	@JavascriptInterface
	public void buryPointAssess(int status) {

	}
	/**
	 * 是否已全部读取
	 *
	 */
	@JavascriptInterface
	public void isAleadyReadAll() {

	}

	/**
	 * 点击接收
	 */
	@JavascriptInterface
	public void clickRecieve(boolean allRecieve){

	}

	/**
	 * 获取当前车辆VIN
	 * @return
	 */
	@JavascriptInterface
	public String getCurrentVin() {
		return "";
	}

	/**
	 * token错误回调
	 */
	@JavascriptInterface
	public void tokenError(int code) {

	}

	/**
	 * -1 is the value the page sees when no subclass supplies a real network state.
	 */
	@JavascriptInterface
	public int getNetworkState(){
		return -1;
	}


}
