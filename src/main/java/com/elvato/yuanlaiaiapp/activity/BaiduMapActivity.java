/*
 * Either shows a location handed in by the caller, or finds the device's own position and lets the
 * user send it back as the activity result. A latitude extra of 0 selects the locate path. On that
 * path onCreate builds the LocationClient and onResume starts it. Each fix goes to
 * BaiduLocationListener, which stores it in the static selectedLocation, redraws the marker and
 * reveals the send button, and sendLocation then returns that fix. Any other latitude is only
 * marked on the map, with the send button hidden. onPause stops locating and clears
 * selectedLocation, and a receiver kept registered from onCreate to onDestroy toasts SDK key and
 * network errors.
 */
package com.elvato.yuanlaiaiapp.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.StatusBarHelper;

/***
 * 实现地图位置分享和定位功能
 * 
 */
public class BaiduMapActivity extends BaseActivity {
	private BaiduSDKReceiver sdkReceiver;
	FrameLayout frameLayout = null;
	static MapView mapView = null;
	com.baidu.mapapi.map.BaiduMap baiduMap;
	com.baidu.location.LocationClient locationClient;  // 定位相关
	ProgressDialog progressDialog;
	public BaiduLocationListener locationListener = new BaiduLocationListener(BaiduMapActivity.this);		
	static BDLocation selectedLocation = null; 
	public static BaiduMapActivity instance = null;
	public MapStatusListener mapStatusListener = null;
	Button sendButton = null;
	EditText addressInput = null;
	int pendingCount = 0;
	private com.baidu.mapapi.map.MyLocationConfiguration.LocationMode mapType;

	/**
	 * 根据传递过来的 经纬度和地址进行显示地址 
	 * 
	 */
	private void showLocation(double latitude, double longitude, String address) {
		// The button is hidden on every call, and only the location listener shows it again, after
		// this returns. In the passed-in path no client is created, so the button stays hidden.
		this.sendButton.setVisibility(View.GONE);

		com.baidu.mapapi.model.LatLng convert = new com.baidu.mapapi.model.LatLng(
				latitude, longitude);
		// The input is read as the converter's COMMON coordinate type, the same gcj02 type
		// requested from the locator below. It is converted to the map's own coordinates before
		// the marker is placed.
		com.baidu.mapapi.utils.CoordinateConverter converter = new com.baidu.mapapi.utils.CoordinateConverter();
		converter.coord(convert);
		converter.from(com.baidu.mapapi.utils.CoordinateConverter.CoordType.COMMON);
		com.baidu.mapapi.model.LatLng latLng = converter.convert();

		// 在该位置添加标记
		com.baidu.mapapi.map.MarkerOptions options = new com.baidu.mapapi.map.MarkerOptions().position(latLng).icon(
				com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)).zIndex(4).draggable(true);
		baiduMap.addOverlay(options);

		// Zooms in to level 17 around the marker, closer than the level 15 set in onCreate.
		com.baidu.mapapi.map.MapStatusUpdate u = com.baidu.mapapi.map.MapStatusUpdateFactory.newLatLngZoom(latLng, 17);
		baiduMap.animateMapStatus(u);

	}

	/**
	 * 开始定位
	 */
	private void startLocation() {
		final String Making_sure_your_location = BaiduMapActivity.this.getResources().getString(R.string.Making_sure_your_location);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(Making_sure_your_location);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {// 点击取消按钮事件
				// Touching outside the dialog is disabled, so cancelling means the back key. It
				// abandons locating and closes the screen.
				locationClient.stop();
				finish();
			}
		});
		progressDialog.show();

		// The client is only configured here, not started. onResume runs after onCreate, finds
		// locationClient non-null and starts it.
		locationClient = new com.baidu.location.LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		com.baidu.location.LocationClientOption option = new com.baidu.location.LocationClientOption();

		option.setOpenGps(true);
		option.setCoorType("gcj02");// 返回的定位结果是国测局坐标   
		// With a 30000 ms span the started client keeps delivering fixes every 30 seconds, and
		// each one clears and redraws the map in the listener.
		option.setScanSpan(30000); // 设置发起定位请求的间隔时间为30000ms
		option.setAddrType("all");

		locationClient.setLocOption(option);
	}

	private void enableLongClick() {

		mapView.setLongClickable(true);
	}


	private void setupTitleBar() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}

		StatusBarHelper mTintManager = new StatusBarHelper(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintColor(0);
		mTintManager.setStatusBarTintDrawable(getResources().getDrawable(R.drawable.daohang));
	}

	@Override
	public void back(View view) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		instance = this;

		// The SDK has to be initialized before setContentView inflates the layout that holds the
		// MapView.
		com.baidu.mapapi.SDKInitializer.initialize(instance.getApplicationContext());
		setupTitleBar();
		setContentView(R.layout.activity_baidumap);

		mapView = (MapView) findViewById(R.id.bmapView);
		sendButton = (Button) findViewById(R.id.btn_location_send);

		// 通过getIntent方法传递过来的数据 . intent.putExtra(...)
		Intent intent = getIntent();
		// 0 doubles as "no location given". A missing extra defaults to 0, and a real latitude of
		// exactly 0 would also take the locate path.
		double latitude = intent.getDoubleExtra("latitude", 0);
		mapType = com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL;
		
		baiduMap = mapView.getMap();
		
		//设置地图缩放等级
		com.baidu.mapapi.map.MapStatusUpdate u = com.baidu.mapapi.map.MapStatusUpdateFactory.zoomTo(15.0f); //缩放到15级
		baiduMap.setMapStatus(u);
		
		enableLongClick();
		
		if (latitude == 0) {
			// Turns on the my-location layer in NORMAL mode with direction shown and no custom
			// marker icon.
			baiduMap.setMyLocationConfigeration(new com.baidu.mapapi.map.MyLocationConfiguration(mapType,true,null));
			
			// 开始定位
			startLocation();

		} else {
			
			double longitude = intent.getDoubleExtra("longitude", 0);
			String address = intent.getStringExtra("address");
			showLocation(latitude, longitude, address);

		}

		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");  //传入key验证失败
		iFilter.addAction("network error"); //网络连接失败时
		sdkReceiver = new BaiduSDKReceiver(this);		
		// Stays registered for the life of the activity; onDestroy unregisters it.
		this.registerReceiver(sdkReceiver, iFilter);
	}

	@Override
	protected void onDestroy() {
		
		if (locationClient != null) {
			locationClient.stop();
		}
		
		mapView.onDestroy();
		this.unregisterReceiver(sdkReceiver);

		super.onDestroy();
	}

	@Override
	protected void onPause() {

		// MapView的生命周期与Activity同步，必须调用MapView#onPause()
		
		mapView.onPause();
		
		if (locationClient != null) {
			locationClient.stop();
		}
		super.onPause();
		// With the stored fix cleared, sendLocation needs a new fix after the next onResume.
		selectedLocation = null;
		
	}

	@Override
	protected void onResume() {

		// MapView的生命周期与Activity同步，必须调用MapView#onResume()
		
		mapView.onResume();
		if (locationClient != null) {
			locationClient.start();
		}
		
		super.onResume();
	}


	/**
	 * 将选中的位置信息返回给调用方
	 * 
	 * @param view
	 */
	public void sendLocation(View view) {
		// Reuses the launching intent as the result, so the caller gets its own extras back with
		// latitude, longitude and address overwritten. This relies on the listener having set
		// selectedLocation, the same event that makes the send button visible.
		Intent intent = this.getIntent();
		intent.putExtra("latitude", selectedLocation.getLatitude());
		intent.putExtra("longitude", selectedLocation.getLongitude());
		intent.putExtra("address", selectedLocation.getAddrStr());

		this.setResult(RESULT_OK, intent);
		this.finish();
		// Called right after finish(), so the slide animation applies to this closing transition.
		this.overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	/** 定位结果：记下选中的位置，标在地图上，关闭等待框，可以发送 */
	static class BaiduLocationListener implements BDLocationListener {
		final BaiduMapActivity activity;

		BaiduLocationListener(BaiduMapActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, which leaves the progress dialog open.
			if (location == null) {
				return;
			}
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			// Kept in a static field, so it is shared by every instance and stays until onPause
			// clears it.
			selectedLocation = location;
			// Clearing first keeps a single marker on the map, because each periodic fix would
			// otherwise add another overlay.
			activity.baiduMap.clear();
			activity.showLocation(location.getLatitude(), location.getLongitude(), location.getAddrStr());
			// This must follow showLocation, which hides the button.
			activity.sendButton.setVisibility(View.VISIBLE);
			activity.sendButton.setEnabled(true);
		}
	}

	/** 地图状态（中心、缩放）改变时的回调 */
	public interface MapStatusListener {
		void onMapStatusChange(MapStatus status);
	}

	/**
	 * 监听 SDK key 验证以及网络异常广播
	 */
	public static class BaiduSDKReceiver extends BroadcastReceiver {
		final BaiduMapActivity activity;
		public BaiduSDKReceiver(BaiduMapActivity activity) {
			this.activity=activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The registered filter admits only the two actions below, so action is non-null; any other
			// action would do nothing.
			String action = intent.getAction();
			// Both prompts are read through the activity passed in, but the toasts are shown on
			// the static instance, the BaiduMapActivity whose onCreate ran most recently.
			final String error = this.activity.getResources().getString(R.string.Network_error);
		
			if (action.equals("permission check error")) {
				final String permission_check_error_prompt = this.activity.getResources().getString(R.string.please_check);
				Toast.makeText(BaiduMapActivity.instance, permission_check_error_prompt, Toast.LENGTH_SHORT).show();
			} else if (action.equals("network error")) {
				Toast.makeText(BaiduMapActivity.instance, error, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
