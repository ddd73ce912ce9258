/*
 * Android helpers for network checks, dp conversion, folder cleanup, cursor placement, a reusable
 * custom toast, screen metrics and a process check. Most helpers are static. The toast and
 * screen-size methods run on a lazily created shared instance that keeps one Toast and a static
 * DisplayMetrics. Metrics are read through getDisplayMetrics, which needs an Activity context and
 * overwrites the shared dm object. Every size getter therefore refreshes the same values that
 * showMyToast later reuses.
 */
package com.elvato.yuanlaiaiapp.model.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvato.yuanlaiaiapp.R;

import java.io.File;
import java.util.List;

/**
 * 常量工具类
 *
 */
public class ConstUtils {

    /**
     * Created on the first getInstance call and kept for the process lifetime, along with the
     * Toast it holds.
     */
    private static ConstUtils instance;
    private Toast toast;
    /**
     * Static, so all callers share one metrics object; once non-null, showMyToast reads it without
     * refreshing.
     */
    protected static DisplayMetrics dm;

    public static ConstUtils getInstance(){
        if(instance == null){
            instance = new ConstUtils();
        }
        return instance;
    }

    /**
     * The context is ignored; this returns the same shared instance as the no-argument overload.
     */
    public static ConstUtils getInstance(Context context){
        return getInstance();
    }

    /** 是否有可用的网络连接 */
    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as disconnected and give
        // false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** dp 转为像素 */
    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 =
        // 5 px, and 10 dp gives 15.5, cut to 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 
     * 删除文件夹下的所有文件
     * param path 文件夹完整绝对路径
     */
    public static boolean delAllFile(String path) {  
        // True only if at least one subdirectory was met; a missing path, a plain file or a folder
        // holding only files all give false.
        boolean flag = false;  
        File file = new File(path);  
        if (!file.exists()) {
            return flag;  
        }  
        if (!file.isDirectory()) {
            return flag;  
        }  
        String[] tempList = file.list();  
        File temp = null;  
        for (int i = 0; i < tempList.length; i++) {  
            // Avoids a doubled separator when the path already ends with one, e.g. "/a/" plus "b"
            // gives "/a/b".
            if (path.endsWith(File.separator)) {  
                temp = new File(path + tempList[i]);  
            } else {  
                temp = new File(path + File.separator + tempList[i]);  
            }  
            if (temp.isFile()) {  
                temp.delete();  
            }  
            // Subfolders are emptied recursively but not removed, so a tree of empty folders
            // remains.
            if (temp.isDirectory()) {  
                delAllFile(path+"/"+ tempList[i]);//先删除文件夹里面的文件  
                flag = true;  
            }  
        }  
        return flag;  
    } 
    
    /**
     * 光标置完
     * @param et 文本编辑控件
     * @param str 显示在文本编辑控件上面的内容
     */
    public static void setEdtLast(EditText et, String str) {
        // A null or empty str leaves the field untouched; otherwise the cursor goes after the last
        // character so typing continues at the end.
        if (!TextUtils.isEmpty(str)) {
            et.setText(str);
            int length = str.length();
            if (length > 0) {
                et.setSelection(length);
            }
        }
    }

    public void showMyToast(Context ctx, String msg) {

        // The toast and its TextView are built once and reused; later calls only swap the text, so
        // the first call's context is the one kept.
        if (toast == null) {
            toast = new Toast(ctx);
            TextView tv = new TextView(ctx);
            tv.setTextColor(ctx.getResources().getColor(R.color.white));
            tv.setTextSize(14);
            // Metrics are fetched only if nothing cached them yet; ctx must then be an Activity,
            // because getDisplayMetrics casts it.
            if(dm==null){
                dm = getDisplayMetrics(ctx);
            }
                // Full screen width and one thirteenth of screen height, e.g. a 1920 px tall
                // screen gives a 147 px banner.
                tv.setWidth(dm.widthPixels / 1);
                tv.setHeight(dm.heightPixels / 13);
            tv.setGravity(Gravity.CENTER);
            toast.setView(tv);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 130);

        }
        ((TextView) toast.getView()).setText(msg);
        toast.show();

    }


    /**
     * getRealMetrics needs API 17 and reports the full display including system bars; a
     * non-Activity context throws ClassCastException on the cast.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private DisplayMetrics getDisplayMetrics(Context ctx) {
        if(dm == null){
            dm = new DisplayMetrics();
        }
        ((Activity)ctx).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    /**
     * 获取当前网络类型的描述，未连接时返回null
     * @param ctx
     * @return
     */
    public static String checkNetType(Context ctx) {
    	// Returns a label only for a network that is active, available and CONNECTED; a missing
    	// service, no active network or any exception gives null.
    	ConnectivityManager manager = (ConnectivityManager) ctx
    	    .getSystemService(Context.CONNECTIVITY_SERVICE);
    	String ret = null;
    	try{
			if (null != manager) {
			
			    NetworkInfo networkinfo = manager.getActiveNetworkInfo();
			    if(null != networkinfo && networkinfo.isAvailable() 
			    && networkinfo.getState() == NetworkInfo.State.CONNECTED){
			    switch (networkinfo.getType())
			    {   
			       case ConnectivityManager.TYPE_WIFI:
			        	ret = "TYPE_WIFI";break;
			       case ConnectivityManager.TYPE_MOBILE_MMS:
			        	ret = "TYPE_MOBILE_MMS";break;
			       case ConnectivityManager.TYPE_MOBILE_SUPL:
			        	ret = "TYPE_MOBILE_SUPL";break;
			       case ConnectivityManager.TYPE_MOBILE_DUN:
			        	ret = "TYPE_MOBILE_DUN";break;
			       case ConnectivityManager.TYPE_MOBILE_HIPRI:
			        	ret = "TYPE_MOBILE_HIPRI";break;
			        // Mobile links are labelled by radio subtype; unlisted subtypes such as LTE
			        // leave ret null and reach the generic label below.
			        case ConnectivityManager.TYPE_MOBILE:
			        	switch(networkinfo.getSubtype()){
			        		case TelephonyManager.NETWORK_TYPE_UNKNOWN: ret = "NETWORK_UNKNOWN";break;
			        		case TelephonyManager.NETWORK_TYPE_1xRTT:ret = "NETWORK_TYPE_1xRTT_2G_50-100kbps";break;
			        		case TelephonyManager.NETWORK_TYPE_CDMA: ret = "NETWORK_TYPE_CDMA_2G_14-64kbps";break;
			        		case TelephonyManager.NETWORK_TYPE_EDGE: ret = "NETWORK_TYPE_EDGE_2G_50-100kbps";break;
			        		case TelephonyManager.NETWORK_TYPE_EVDO_0: ret = "NETWORK_TYPE_EVDO_0_3G_400-1000kbps";break;
			        		case TelephonyManager.NETWORK_TYPE_EVDO_A: ret = "NETWORK_TYPE_EVDO_A_3G_600-1400kbps";break; 
			        		case TelephonyManager.NETWORK_TYPE_EVDO_B: ret = "NETWORK_TYPE_EVDO_B_3G_600-1400kbps";break;
			        		case TelephonyManager.NETWORK_TYPE_GPRS: ret = "NETWORK_TYPE_GPRS_2G_100kbps";break;	
			              	case TelephonyManager.NETWORK_TYPE_HSDPA: ret = "NETWORK_TYPE_HSDPA_3G_2-14mbps";break;
			              	case TelephonyManager.NETWORK_TYPE_HSPA: ret = "NETWORK_TYPE_HSPA_3G_700-1700kbps";break;
			              	case TelephonyManager.NETWORK_TYPE_HSUPA: ret = "NETWORK_TYPE_HSUPA_3G_1-23mbps";break;
			                case TelephonyManager.NETWORK_TYPE_UMTS: ret = "NETWORK_TYPE_UMTS_3G_400-7000kbps";break;
			             
			              default:
			            	  break;
			           }
			        	break;
			        default:
			        	break;
				}// switch end
        	// Any connected type without its own label, e.g. ethernet, is reported as
        	// NETWORK_AVAILABLE rather than null.
        	if (TextUtils.isEmpty(ret)) {
				ret = "NETWORK_AVAILABLE";
			}
    	}// end if null
		 }// end if null
    	
		 return ret;
		}catch(Exception e){
    		e.printStackTrace();
    	}
		return null;
    }
    
    /**
     * Each size getter refreshes the shared metrics through getDisplayMetrics, so context must be
     * an Activity.
     */
    public int getWindowWdith(Context context){
    	return getDisplayMetrics(context).widthPixels;
    }

    public int getWindowHeight(Context context){
        return getDisplayMetrics(context).heightPixels;
    }

    public float getDensity(Context context){
        return getDisplayMetrics(context).density;
    }


    /**
     * 描述：判断应用是否已经启动.
     *
     * @param context     一个context
     * @param packageName 要判断应用的包名
     * @return boolean 应用是否启动
     */
    public static boolean isAppAlive(Context context, String packageName) {
        // Process names are compared exactly with packageName, so a secondary process named like
        // "pkg:remote" does not match.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        for (int i = 0; i < processInfos.size(); i++) {
            if (processInfos.get(i).processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
