/* Stand-in for the Baidu map SDK (no registry serves it): the map view; it holds one BaiduMap and follows its
 * screen's life cycle. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private boolean resumed;

    public MapView(Context context) {
        this(context, new BaiduMapOptions());
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(new MapStatus.Builder().build());
    }

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(options.mapStatus != null ? options.mapStatus : new MapStatus.Builder().build());
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * This stub only sets a flag; the Baidu SDK's MapView resumes its map rendering here.
     */
    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        map.clear();
    }
}
