/*
 * Pages through a list of prebuilt views. Each page object is the view itself: it is added to the
 * container when instantiated and removed when destroyed.
 */
package com.telvotor.wm.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class CarPagerAdapter extends PagerAdapter {

    public ArrayList<View> images;

    public CarPagerAdapter(ArrayList<View> images) {
        this.images = images;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Positions past the current list size are skipped, for example after the list has shrunk.
        if(position<images.size()){
            container.removeView(images.get(position));
        }
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(images.get(position));
        return images.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the same view it added.
        return view == object;
    }
}
