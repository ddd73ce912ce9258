/* Stand-in for the Baidu map SDK (no registry serves it): turns common (GCJ-02) coordinates into the map's
 * own (BD-09) ones with the published formula; GPS input is taken as it is. */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType { GPS, COMMON }

    private CoordType from = CoordType.COMMON;
    private LatLng coord;

    public CoordinateConverter from(CoordType from) {
        this.from = from;
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        this.coord = coord;
        return this;
    }

    public LatLng convert() {
        // The Baidu SDK converts GPS (WGS-84) input to BD-09 as well; this stub hands it back
        // unchanged.
        if (from != CoordType.COMMON) {
            return coord;
        }
        double x = coord.longitude, y = coord.latitude, pi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * pi);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
