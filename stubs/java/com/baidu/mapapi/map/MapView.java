// Stand-in for the Baidu map SDK's MapView: a plain FrameLayout holding a map-surface placeholder
// and a zoom-control placeholder (the app removes child 1), and one BaiduMap. No tiles are drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new View(context));     // map surface
        addView(new View(context));     // zoom controls
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
