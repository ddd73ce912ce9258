/* Stand-in for the Easemob 2.x chat SDK (no registry serves it): error codes of its callbacks. */
package com.easemob;

public class EMError {
    public static final int CONNECTION_CONFLICT = -1014;
    public static final int USER_REMOVED = -1023;
    public static final int INVALID_PASSWORD_USERNAME = -1005;
}
