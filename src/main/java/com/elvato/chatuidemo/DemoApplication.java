package com.elvato.chatuidemo;

import android.app.Application;
import android.content.Context;

import com.e.a.b.f_2;
import com.e.a.b.i;
import com.easemob.EMCallBack;

import java.io.File;
import java.util.Map;

/**
 * 联爱应用程序
 */
public class DemoApplication extends Application {

	public static String currentUser="";
	/**
	 * Created once when the class loads and shared by every caller; the session getters and
	 * setters below only delegate to it.
	 */
	public static SessionManager sessionManager = new SessionManager();
	private static DemoApplication instance;
	/**
	 * Returns null until onCreate has run.
	 */
	public static DemoApplication getInstance() {
		return instance;
	}
    public static Context appContext;
    public final String usernameKey = "username";
    public final String ylaUsernameKey = "ylausername";
    private String serverHost="203.0.113.10";
	public static void initImageLoader(Context context) {
		// Image loader with a memory cache, a disk cache in the head photo folder and a LIFO task queue
		File cacheDir = com.e.a.c.f.a(context, "YuanLaiAiApp/Photos/_headphotos");
		com.e.a.b.g config = new i(context)
				.a(3)
				.a()
				.a(new com.e.a.a.b.a.c_2(2000000))
				.a(new com.e.a.a.a.a.b_2(cacheDir))
				.a(new com.e.a.a.a.b.c_2())
				.a(com.e.a.b.a.b_2.LIFO)
				.b()
				.c();
		f_2.a().a(config);
	}
	public void setCurrentUser(String aa)
	{
 		sessionManager.setCurrentUser(aa);
	}

    public void setUserInfo(Map map)
    {
        sessionManager.setUserInfo(map);
    }

    public Map getUserInfo()
    {
        return sessionManager.getUserInfo();
    }
    public void setPassword(String pwd)
    {   sessionManager.setPassword(pwd);
    }

    public String getPassword()
    {
        return sessionManager.getPassword();
    }
	public void setUsername(String username){
		sessionManager.setUsername(username);
	}
	public String getCurrentUser()
	{
		return sessionManager.getCurrentUser();
	}

    public void setToken(String token)
    {
        sessionManager.setToken(token);
    }

    public String getServerHost()
    {
        return serverHost;
    }


    public void logout(EMCallBack emCallBack)
    {
        sessionManager.logout(emCallBack);
    }
	@Override
	public void onCreate() {
		super.onCreate();
        appContext = this;
 		instance = this;
        FontOverride.setDefaultFont(this, "DEFAULT", "MyFontAsset.ttf");
        // Must follow the assignment of appContext, because it reads the static field, which is
        // null before then.
        sessionManager.init(appContext);
        // Runs once per process, after the session manager is initialised.
        initImageLoader(appContext);
	}

}
