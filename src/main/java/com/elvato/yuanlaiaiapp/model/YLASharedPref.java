/*
 * Wraps the private SharedPreferences file yla_baseinfo as a process-wide singleton. Under fixed
 * keys it stores session values, unread counters, first-run flags, payment records and the screen
 * width. init(Context) must run before getInstance(), which throws otherwise. The preferences and
 * one shared editor live in static fields, so the static screen-width methods also depend on init
 * having run. Setters write through the shared editor and commit at once, and most getters fall
 * back to a default when a key is missing or the read throws.
 */
package com.elvato.yuanlaiaiapp.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvato.yuanlaiaiapp.model.utils.Validator;
import com.elvato.yuanlaiaiapp.model.utils.YLALog;

public class YLASharedPref {

	/**
	 * Created once by init; getInstance refuses to return while it is still null.
	 */
	private static YLASharedPref sInstance;
	/**
	 * Static so the static screen-width methods can reach it; assigned only in the constructor, so
	 * it stays null until init runs.
	 */
	private static SharedPreferences mPref;
	/**
	 * One editor reused by every setter and by clear; each setter puts its value and commits in
	 * the same statement.
	 */
	private static SharedPreferences.Editor editor;

	/**
	 * Public and not final, unlike the other keys, so other code can read or reassign it;
	 * getUserInfo and setUserInfo use whatever value it holds at call time.
	 */
	public static String U_INFO = "USER_INFO";
	private static String U_TOKEN = "utoken";
	private static String U_Hx_TOKEN = "hx_token";

	private static String JPUSH_REGID = "RegistrationId";
	private static String U_ID = "uid";
	private static String blurNum = "blurNum"; // 密度
	private static String lastExpressName = "LastExpressName";
	private static String messageCount = "message_count";
	private static String messageExpress = "message_express";
	private static String messageGuessMe = "message_guessme";
	private static String messageMyexpress = "message_myexpress";

	private static String contantlistNew = "contantlist_new";
	private static String isGetContant = "get_contant_per";

	private static String NOTIFY_NUM = "square_notify";
	private static String isFirstStart = "start_first";
	private static String isFirstStartGuess = "start_first_guess";
	private static String wxPayRecordNum = "wx_pay_record_num";
	private static String wxPayRecordLid = "wx_pay_record_lid";
	private static String wxPayRecordGuessMe = "wx_pay_record_guessme";
	private static String isFirstGuess = "guess_first";

	private static String local_contants = "local_contants";
	private static String cellphone = "cellphone";
	private static String screen_width = "screen_width";

	/**
	 * Name of the preferences file opened in the constructor.
	 */
	String yladbName = "yla_baseinfo";
	String TAG = this.getClass().getSimpleName();

	/**
	 * Private so instances only come from init; it logs how many entries the file already holds.
	 */
	private YLASharedPref(Context context) {
		mPref = context.getSharedPreferences(yladbName, Context.MODE_PRIVATE);
		editor = mPref.edit();
		YLALog.e(TAG, "mPref.size=" + mPref.getAll().size());
	}

	/**
	 * Synchronized so concurrent callers cannot build two instances; later calls, even with
	 * another Context, keep the first instance.
	 */
	public synchronized static void init(Context cxt) {

		if (sInstance == null)
			sInstance = new YLASharedPref(cxt);

	}

	/**
	 * Throws a RuntimeException rather than returning null when init has not run yet.
	 */
	public synchronized static YLASharedPref getInstance() {
		if (sInstance == null) {
			YLALog.e("YLASharedPref", "please init first");
			throw new RuntimeException("please init first!");
		}
		return sInstance;
	}

	/**
	 * 设置用户信息
	 * 
	 * @param ylaUsers
	 */
	public void setUserInfo(String ylaUsers) {
		editor.putString(U_INFO, ylaUsers).commit();
	}

	/**
	 * 获取用户信息
	 * 
	 * @return
	 */
	public String getUserInfo() {
		String uinfo = mPref.getString(U_INFO, "");
		return uinfo;
	}

	/**
	 * 设置Token
	 */
	public void setToken(String tken) {
		// The same value is also stored as the Hx token, which is what lets getToken hand it back.
		YLALog.e(TAG, "tken updated");
		editor.putString(U_TOKEN, tken).commit();
		this.setHxToken(tken);
	}

	/**
	 * 获取Token
	 * 
	 * @return
	 */
	public String getToken() {
		// Starts as "" so the method returns an empty string when the read fails.
		String result = "";
		try {
			result = mPref.getString(U_TOKEN, "");

			// the token only counts while a Hx token is stored as well
			String hx_token = this.getHxToken();
			if (Validator.isEmpty(hx_token)) {
				result = "";
			}

		} catch (Exception e) {
			// Any exception during either read is swallowed and turns the result into "".
			result = "";
		}

		return result;
	}

	/**
	 * 设置Hx_token
	 */
	public void setHxToken(String hxtoken) {
		editor.putString(U_Hx_TOKEN, hxtoken).commit();
	}

	/**
	 * 获取Hx_token
	 */
	public String getHxToken() {
		String result = "";
		result = mPref.getString(U_Hx_TOKEN, "");

		return result;
	}

	/**
	 * set Jpush Register Ids
	 * 
	 * @param 极光推送的唯一标识几id
	 */
	public void setJpushId(String jpushid) {
		YLALog.e(TAG, "jpushid=" + jpushid);
		editor.putString(JPUSH_REGID, jpushid).commit();
	}

	/**
	 * @return 获取极光推送的唯一标识几id
	 */
	public String getJpushId() {
		String result = "";
		try {
			// When no registration id is stored, the saved cellphone is the default; if the read
			// throws, the cellphone is returned as well.
			result = mPref.getString(JPUSH_REGID, getCellphone());
		} catch (Exception e) {
			result = getCellphone();
		}
		return result;
	}

	/**
	 * sett uid
	 * 
	 * @param uid
	 * 
	 * @param 用户唯一标识id
	 */
	public void setUid(String uid) {
		YLALog.e(TAG, "uid=" + uid);
		editor.putString(U_ID, uid).commit();
	}

	/*
	 * get uid
	 * 
	 * @return uid
	 */
	public String getUid() {
		String result = "";
		try {
			// A read that throws, for example because the key holds a non-String value, leaves the
			// result at "".
			result = mPref.getString(U_ID, "");
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * set cellpone
	 * 
	 * @param cellp
	 */
	public void setCellphone(String cellp) {
		YLALog.e(TAG, "cellp=" + cellp);
		editor.putString(cellphone, cellp).commit();
	}

	/**
	 * get cellpone
	 */
	public String getCellphone() {
		// Unlike most getters here, this read is not wrapped, so an exception reaches the caller.
		return mPref.getString(cellphone, "");
	}

	/**
	 * NOTIFY_NUM
	 * 
	 * @param 广场提醒数
	 */
	public void setNOTIFY_NUM(String nof) {
		editor.putString(NOTIFY_NUM, nof).commit();
	}

	/**
	 * NOTIFY_NUM
	 * 
	 * @return 广场提醒数
	 */
	public String getNOTIFY_NUM() {
		String result = "";
		try {
			result = mPref.getString(NOTIFY_NUM, "");
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 密度
	 * 
	 * @param 密度
	 */
	public void setBlurNum(int blur) {
		editor.putInt(blurNum, blur).commit();
	}

	/**
	 * 密度
	 * 
	 * @return 密度
	 */
	public int getBlurNum() {
		// Returns 1 both when the key is absent and when the read fails.
		int result = 1;
		try {
			result = mPref.getInt(blurNum, 1);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 最后一个选中的物流名称
	 */
	public void setlastExpressName(String lastExName) {
		editor.putString(lastExpressName, lastExName).commit();
	}

	/**
	 * 获取最后一个选中的物流名称
	 */
	public String getLastExpressName() {
		try {
			String result = mPref.getString(lastExpressName, "");
			return result;
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * 未读消息总数
	 * 
	 * @param messCount
	 */
	public void setMessageCount(int messCount) {
		editor.putInt(messageCount, messCount).commit();
	}

	/**
	 * 获取未读消息数
	 */
	public int getMessageCount() {
		// Unread counts default to 0; the other counter getters below follow the same pattern.
		int result = 0;
		try {
			result = mPref.getInt(messageCount, 0);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 未读的物流消息数
	 * 
	 * @param messExpr
	 */
	public void setMessageExpress(int messExpr) {
		editor.putInt(messageExpress, messExpr).commit();
	}

	/**
	 * 获取未读的物流消息数
	 */
	public int getMessageExpress() {
		int result = 0;
		try {
			result = mPref.getInt(messageExpress, 0);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 未读的谁猜过我消息的数量
	 * 
	 * @param messExpr
	 * 
	 */
	public void setMessageGuessMe(int messExpr) {
		editor.putInt(messageGuessMe, messExpr).commit();
	}

	/**
	 * @return 未读的谁猜过我消息的数量
	 */
	public int getMessageGuessMe() {
		int result = 0;
		try {
			result = mPref.getInt(messageGuessMe, 0);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 未读的我的物流消息数
	 * 
	 * @param mmp
	 */
	public void setMessageMyexpress(int mmp) {
		editor.putInt(messageMyexpress, mmp).commit();
	}

	/**
	 * 获取未读的我的物流消息数
	 */
	public int getMessageMyexpress() {
		int result = 0;
		try {
			result = mPref.getInt(messageMyexpress, 0);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 通讯录新朋友数量
	 * 
	 * @param nfnumber
	 */
	public void setContantlistNew(int nfnumber) {
		editor.putInt(contantlistNew, nfnumber).commit();
	}

	/**
	 * 获取通讯录新朋友数量
	 */
	public int getContantlistNew() {

		int result = 0;
		try {
			result = mPref.getInt(contantlistNew, 0);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 是否获取过手机联系人
	 * 
	 * @param isgetCon
	 */
	public void setGetContant(boolean isgetCon) {
		editor.putBoolean(isGetContant, isgetCon).commit();
	}

	/**
	 * 获取是否获取过手机联系人
	 */
	public boolean getGetContant() {

		boolean result = false;
		try {
			result = mPref.getBoolean(isGetContant, false);
		} catch (Exception e) {
		}
		return result;

	}

	/**
	 * 是否第一次安装应用并启动
	 * 
	 * @param isfirststart
	 */
	public void setIsFirstStart(boolean isfirststart) {
		editor.putBoolean(isFirstStart, isfirststart).commit();
	}

	/**
	 * 获取是否第一次安装应用并启动
	 * 
	 * @return 默认为true
	 */
	public boolean getIsFirstStart() {

		// Defaults to true, so a fresh install with no stored key counts as the first start until
		// setIsFirstStart(false) is saved.
		boolean result = true;
		try {
			result = mPref.getBoolean(isFirstStart, true);
		} catch (Exception e) {
		}
		return result;

	}

	/**
	 * 是否第一次安装应用并转入猜谁页面
	 * 
	 * @param isfirststartguess
	 */
	public void setIsFirstStartGuess(boolean isfirststartguess) {
		editor.putBoolean(isFirstStartGuess, isfirststartguess).commit();
	}

	/**
	 * 获取是否第一次转入猜谁页面
	 * 
	 * @return 默认为true
	 */
	public boolean getIsFirstStartGuess() {

		boolean result = true;
		try {
			result = mPref.getBoolean(isFirstStartGuess, true);
		} catch (Exception e) {
		}
		return result;

	}

	/**
	 * 微信支付相关保存数额
	 * 
	 * @param wxpayrecordnum
	 */
	public void setWxPayRecordNum(String wxpayrecordnum) {
		editor.putString(wxPayRecordNum, wxpayrecordnum).commit();
	}

	/**
	 * 微信支付相关获取数额
	 */
	public String getWxPayRecordNum() {
		String result = "";
		try {
			result = mPref.getString(wxPayRecordNum, "");
		} catch (Exception e) {
		}
		return result;

	}

	/**
	 * 微信支付相关运单id
	 * 
	 * @param wxpaylid
	 */
	public void setWxPayRecordLid(String wxpaylid) {
		editor.putString(wxPayRecordLid, wxpaylid).commit();
	}

	/**
	 * 微信支付相关运单id
	 */
	public String getWxPayRecordLid() {
		String result = "";
		try {
			result = mPref.getString(wxPayRecordLid, "");
		} catch (Exception e) {
		}
		return result;

	}

	/**
	 * 微信支付相关谁猜保存类型值
	 * 
	 * @param wxpayguessme
	 */
	public void setWxPayRecordGuessMe(boolean wxpayguessme) {
		editor.putBoolean(wxPayRecordGuessMe, wxpayguessme).commit();
	}

	/**
	 * 微信支付相关谁猜保存类型值
	 * 
	 * @return 默认为false
	 */
	public boolean getWxPayRecordGuessMe() {
		boolean result = false;
		try {
			result = mPref.getBoolean(wxPayRecordGuessMe, false);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 是否第一次转入猜谁功能页面
	 */
	public void setIsFirstGuess(boolean isfirs) {
		editor.putBoolean(isFirstGuess, isfirs).commit();
	}

	/**
	 * 是否第一次转入猜谁功能页面
	 * 
	 * @return 默认为true
	 */
	public boolean getIsFirstGuess() {
		boolean result = true;
		try {
			result = mPref.getBoolean(isFirstGuess, true);
		} catch (Exception e) {
		}
		return result;

	}

	/**
	 * 保存上传的本地手机联系人json
	 * 
	 * @param lcontants
	 */
	public void setLocalContants(String lcontants) {
		editor.putString(local_contants, lcontants).commit();
	}

	/**
	 * 获取已经上传的本地手机联系人json
	 */
	public String getLocalContants() {
		String result = "";
		try {
			result = mPref.getString(local_contants, "");
		} catch (Exception e) {
		}
		return result;

	}

	/**
	 * 全局变量的处理方法，将客户的屏幕宽度存起来，通用方法
	 */
	public static int getScreen_width() {
		// If init has not run, mPref is null; the resulting exception is caught and 1080 is
		// returned.
		int result = 1080;
		try {
			result = mPref.getInt(screen_width, 1080);
		} catch (Exception e) {
		}
		return result;

	}

	/**
	 * 全局变量的处理方法，将客户的屏幕宽度存起来，通用方法
	 * 
	 * @param scrwidth
	 */
	public static void setScreen_width(int scrwidth) {
		// Requires init to have run, since the static editor is null until then.
		editor.putInt(screen_width, scrwidth).commit();
	}

	public void clear() {
		// Removes every key in yla_baseinfo, including token, uid and the first-run flags, so
		// getIsFirstStart reads true again afterwards.
		editor.clear();
		editor.commit();
	}

}
