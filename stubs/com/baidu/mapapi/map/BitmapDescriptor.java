/* Stand-in for the Baidu map SDK (no registry serves it): a marker picture, by resource. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
