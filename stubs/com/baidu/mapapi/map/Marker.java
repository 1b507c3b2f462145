/*
 * Stand-in for Marker of the Baidu Map Android SDK: an icon at a position, its bottom centre on it.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private final LatLng position;
    private final BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }

    @Override
    void draw(Canvas canvas, MapView view) {
        Bitmap bitmap = icon == null ? null : icon.getBitmap(view.getResources());
        if (position != null && bitmap != null) {
            PointF p = view.toScreen(position);
            canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight(), null);
        }
    }
}
