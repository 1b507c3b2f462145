/*
 * Groups network, server and connection error codes on an annotation type kept only in source.
 */
package com.telvotor.wm.global;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 错误码常量
 * */
@Retention(RetentionPolicy.SOURCE)
public @interface ErrorConstant {

	int ERROR_NETWORK_CODE = 0X1;
	int ERROR_SERVER_CODE = 0x2;
	int ERROR_CONNECT_CODE = 0x3;
	
}
