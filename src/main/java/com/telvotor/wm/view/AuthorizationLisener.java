/*
 * Callback that hands a confirmed AuthorizationBean to its listener.
 */
package com.telvotor.wm.view;

import com.telvotor.wm.bean.AuthorizationBean;

public interface AuthorizationLisener {

    void onSure(AuthorizationBean authorizationBean);
}
