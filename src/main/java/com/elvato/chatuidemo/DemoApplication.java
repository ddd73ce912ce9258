package com.elvato.chatuidemo;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.easemob.EMCallBack;
import com.elvato.yuanlaiaiapp.domain.User;
import com.elvato.yuanlaiaiapp.model.YLASharedPref;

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
	/** 上传文件时的对象类型 */
	public static String objType = "yla";

	/**
	 * The one setting that points the app at its server: the system property "yla.server"
	 * (scheme, host and port, such as http://127.0.0.1:8080) replaces the given address when set.
	 */
	public static String server(String given) {
		String server = System.getProperty("yla.server");
		return server == null || server.length() == 0 ? given : server;
	}
	public static void initImageLoader(Context context) {
		// Image loader with a memory cache, a disk cache in the head photo folder and a LIFO task queue
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "YuanLaiAiApp/Photos/_headphotos");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2000000))
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}
	public void setCurrentUser(String currentUser)
	{
 		sessionManager.setCurrentUser(currentUser);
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

    public Map<String, User> getContactList()
    {
        return sessionManager.getUserInfo();
    }

    public String getUserName()
    {
        return sessionManager.getUserName();
    }

    public String getPhoneNumber()
    {
        return sessionManager.getCurrentUser();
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
        YLASharedPref.init(appContext);
        // Runs once per process, after the session manager is initialised.
        initImageLoader(appContext);
	}


	/** 发布第二步的 extras（文字 str、类别 str1、关键词 keyword）：换字体后原样带回第二步 */
	public android.os.Bundle searchPicContext;
}
