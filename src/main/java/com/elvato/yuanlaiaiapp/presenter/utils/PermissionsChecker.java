/*
 * Checks runtime permissions against the application context and reports whether any permission in
 * a list is currently denied.
 */
package com.elvato.yuanlaiaiapp.presenter.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionsChecker {

    private Context mContext;
    /**
     * Keeps the application context rather than the given one, so the checker does not hold on to
     * an Activity.
     */
    public PermissionsChecker(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     *   判断是否有未授予的权限，任一权限被拒绝时返回 true
     * String... permissions 支持传 String 或 String[]
     */
    public boolean judgePermissions(String... permissions ) {
        // Starts false, so an empty argument list reports that nothing is denied. The loop stops
        // at the first denied permission.
        boolean judge =false;
        for (String permission : permissions){
            if (deniedPermission(permission)){
                judge = true;
                break;
            }
        }
        return judge;
    }

    /**
     * Compares against PERMISSION_DENIED; any other result counts as granted.
     */
    private boolean deniedPermission(String permission){
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
    }
}
