/* Stand-in for the Baidu location SDK (no registry serves it): the location client. Once started it hands its
 * listeners the device's last known location (GPS first when the option opens it, else the network
 * provider), with the address from the device's geocoder when the option asks for "all", and again
 * every scan span until stopped. Without a fix, or without the location permission, it hands nothing. */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        locate();
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void locate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation fix = fix();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!started) {
                            return;
                        }
                        // Without a fix this stub calls no listener, whereas the Baidu SDK still
                        // calls its listeners with a location whose type code reports the failure.
                        if (fix != null) {
                            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                                l.onReceiveLocation(fix);
                            }
                        }
                        if (option.scanSpan >= 1000) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    locate();
                                }
                            }, option.scanSpan);
                        }
                    }
                });
            }
        }).start();
    }

    private BDLocation fix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            if (option.openGps) {
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            return null;
        }
        if (location == null) {
            return null;
        }
        String address = "";
        if ("all".equals(option.addrType)) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                    address = found.get(0).getAddressLine(0);
                }
            } catch (Exception e) {
                address = "";
            }
        }
        // The coordinates go out as the device reports them (WGS-84), whatever coorType the option
        // names; the Baidu SDK converts its fixes to that type, such as gcj02 or bd09ll.
        return new BDLocation(location.getLatitude(), location.getLongitude(), address);
    }
}
