/* Stand-in for the Easemob 2.x chat SDK (no registry serves it): connection events. */
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
