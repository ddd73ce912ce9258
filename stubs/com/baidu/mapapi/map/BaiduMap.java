/* Stand-in for the Baidu map SDK (no registry serves it): the map of a MapView: its centre and zoom, its markers
 * and how the own location is shown. Nothing is drawn. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private MapStatus status;
    private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
    private MyLocationConfiguration locationConfiguration;

    BaiduMap(MapStatus status) {
        this.status = status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // This stub applies the update at once, whereas the Baidu SDK moves the map to it with an
        // animation.
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void clear() {
        overlays.clear();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }
}
