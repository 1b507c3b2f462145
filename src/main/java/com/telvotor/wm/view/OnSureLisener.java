/*
 * A confirm callback that receives a SlideBean, with or without a collect flag.
 */
package com.telvotor.wm.view;

import com.telvotor.wm.bean.SlideBean;

public interface OnSureLisener {
    void onSure(SlideBean slideBean, boolean isCollect);
    void onSure(SlideBean slideBean);
}
