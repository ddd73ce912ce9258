/* Stand-in for the Baidu map SDK (no registry serves it): what is drawn over the map. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
