// Stand-in for Google Maps' GoogleMap (play-services-maps is not served here): no tiles, a plain view that
// draws each marker as a dot with its title, placed by latitude and longitude around the camera's target.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

    private static final float PIXELS_PER_DEGREE = 4000;
    private static final int DOT_SIZE = 16;

    final FrameLayout view;
    private LatLng target = new LatLng(0, 0);

    GoogleMap(Context context) {
        view = new FrameLayout(context) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                for (int i = 0; i < getChildCount(); i++) {
                    View marker = getChildAt(i);
                    LatLng position = (LatLng) marker.getTag();
                    marker.setTranslationX((right - left) / 2f - DOT_SIZE / 2f + (float) (position.longitude - target.longitude) * PIXELS_PER_DEGREE);
                    marker.setTranslationY((bottom - top) / 2f - marker.getHeight() / 2f - (float) (position.latitude - target.latitude) * PIXELS_PER_DEGREE);
                }
            }
        };
        view.setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
    }

    public Marker addMarker(MarkerOptions options) {
        TextView marker = new TextView(view.getContext());
        marker.setText(options.getTitle());
        marker.setTextColor(Color.BLACK);
        marker.setTag(options.getPosition());
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        dot.getPaint().setColor(Color.RED);
        dot.setIntrinsicWidth(DOT_SIZE);
        dot.setIntrinsicHeight(DOT_SIZE);
        marker.setCompoundDrawablesWithIntrinsicBounds(dot, null, null, null);
        view.addView(marker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return new Marker();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        view.requestLayout();
    }
}
