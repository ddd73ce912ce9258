/* Stand-in for the Baidu location SDK (no registry serves it): what the location client asks for. */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType = "gcj02";
    int scanSpan;
    String addrType = "";

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * This stub stores the value, but nothing reads it; the Baidu SDK returns its fixes in this
     * coordinate type.
     */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }
}
