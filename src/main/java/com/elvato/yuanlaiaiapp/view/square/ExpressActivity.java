/*
 * Shows a list of people fetched from the server, lets the user send a confession to everyone on
 * it under a chosen name, and offers sharing to QQ or QZone. Each onResume calls getContantList,
 * which empties mYlaFriendsVos, posts the list request and, on success, refills the list and hands
 * it to contactListLayout. Tapping express_allpeo opens commDialog, and confirming it saves the
 * name, resets curExpressPos and starts getPushThread, which calls commExpress for each entry one
 * second apart. A failed send with error code 415 opens the share popup, and a completed share
 * calls shareSuccess to post the share type. The progress shown in onCreate and on sending is
 * dismissed by the list callbacks and by the end of the sending loop.
 */
package com.elvato.yuanlaiaiapp.view.square;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.YLASharedPref;
import com.elvato.yuanlaiaiapp.model.entity.YlaLoveVo;
import com.elvato.yuanlaiaiapp.model.utils.ConstUtils;
import com.elvato.yuanlaiaiapp.model.utils.Constant;
import com.elvato.yuanlaiaiapp.model.utils.YLALog;
import com.elvato.yuanlaiaiapp.model.utils.YLAToast;
import com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl;
import com.elvato.yuanlaiaiapp.model.volley.RequestHelper;
import com.elvato.yuanlaiaiapp.model.volley.VolleyQueueController;
import com.elvato.yuanlaiaiapp.activity.BaseActivity;
import com.elvato.yuanlaiaiapp.view.widget.contactList.ExpressEaseContactList;
import com.elvato.yuanlaiaiapp.view.widget.listener.SwpipeListViewOnScrollListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表白
 */
public class ExpressActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = getClass().getSimpleName();
	private Context mContext;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView listView;
	private List<YlaLoveVo> mYlaFriendsVos;
	/**
	 * Static and assigned in initView; showSharePopup also inflates with it, so initView must run
	 * before any popup is built.
	 */
	private static LayoutInflater inflater;
	private TextView express_share, express_explain;

	ExpressEaseContactList contactListLayout;


	View headView;

	Dialog mDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express);
		mContext = this;
		// Dismissed by the callbacks of the list request that onResume starts.
		showProgress();
		initView();
		initListener();
	}

	private void initView() {

		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and added to the list as its header a few lines below.
		headView = inflater.inflate(R.layout.express_head, null);

		contactListLayout = (ExpressEaseContactList) findViewById(R.id.list_contacts);

		express_allpeo = (TextView) findViewById(R.id.express_allpeo);
		express_allpeo.setOnClickListener(this);

		listView = contactListLayout.getListView();
		listView.addHeaderView(headView);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.contact_swipe_layout);
		swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
				R.color.holo_orange_light, R.color.holo_red_light);


		express_share = (TextView) findViewById(R.id.express_share);


		express_explain = (TextView) findViewById(R.id.express_explain);
		express_explain.setOnClickListener(this);
		// The one list shared by the list load, by shareSuccess, which empties it, and by
		// getPushThread, which copies it before sending.
		mYlaFriendsVos = new ArrayList<>();


	}


	private void initListener() {

		listView.setOnScrollListener(new SwpipeListViewOnScrollListener(swipeRefreshLayout, new
				AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView absListView, int i) {
					}

					@Override
					public void onScroll(AbsListView absListView, int i, int i2, int i3) {

					}
				}));


		// Pull to refresh only hides the indicators and does not fetch again; the list is reloaded
		// in onResume.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeRefreshLayout.setRefreshing(false);
				dismissProgress();
			}
		});


		express_share.setOnClickListener(this);



	}


	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from ExpressExplainActivity or from a share screen
		// fetches the list again.
		getContantList();
	}

	/**
	 * Builds a new dialog on each call and keeps it in mDialog so the button listeners can dismiss
	 * it. Each platform button starts its share before closing the popup.
	 */
	public void showSharePopup() {

		mDialog = new Dialog(mContext, R.style.Dialog_Fullscreen);
		View view = inflater.inflate(R.layout.popwindow_share, null);
		Button popwindow_share_qzone = (Button) view.findViewById(R.id.popwindow_share_qzone);
		Button popwindow_share_qq = (Button) view.findViewById(R.id.popwindow_share_qq);
		Button popwindow_share_cancel = (Button) view.findViewById(R.id.popwindow_share_cancel);


		popwindow_share_qzone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareQZone();
				mDialog.dismiss();
			}
		});

		popwindow_share_qq.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareQQ();
				mDialog.dismiss();
			}
		});

		popwindow_share_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(true);

		Window window = mDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Sets the popup width to the window width that ConstUtils reports, so the sheet spans the
		// screen.
		int width = ConstUtils.getInstance(mContext).getWindowWdith(mContext);
		lp.width = width;
		mDialog.show();
	}


	private void getContantList() {
		// When offline only a toast is shown and the current list stays on screen.
		if (!(ConstUtils.isNetWorkConnected(mContext))) {
			YLAToast.showToast(mContext, mContext.getResources().getString(R.string.net_error));
		} else {
			// Emptied before the request so the success path's addAll replaces the entries instead
			// of appending; two resumes in a row do not double the list.
			if (mYlaFriendsVos != null && mYlaFriendsVos.size() > 0) {
				mYlaFriendsVos.clear();
			}

			Map<String, String> params = new HashMap<>();
			params.put("status", "1");

			VolleyQueueController.getInstance(mContext).getRuquestQueue().add(new RequestHelper()
					.PostRequest(InterfaceUrl.SQUARE_EXPRESS_LIST, params, new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							try {

								JSONObject jsonObject = JSONObject.parseObject(result);
								String flag = jsonObject.getString(Constant.flag);
								String err_desc = jsonObject.getString(Constant.error_msg);

								// The refresh indicator is cleared only on a success flag. The
								// progress is dismissed on every outcome.
								if (flag.equals(Constant.success)) {
									YLALog.e(TAG, "成功=" + result);
									// The result field holds a JSON array, parsed into YlaLoveVo
									// entries and appended to the emptied list.
									mYlaFriendsVos.addAll(JSON.parseArray(jsonObject.getString(Constant.result), YlaLoveVo.class));
									// The size of the last successful list load; the sending loop
									// reads its own copy of the list instead.
									expresslen = mYlaFriendsVos.size();
									contactListLayout.init(mYlaFriendsVos);

									swipeRefreshLayout.setRefreshing(false);
									dismissProgress();

								} else {
									dismissProgress();
									YLAToast.showToast(mContext, err_desc);
								}
							} catch (Exception e) {
								dismissProgress();
								YLAToast.showToast(mContext, "请求失败，请稍侯重试");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							dismissProgress();
							YLAToast.showToast(mContext, "暂无网络");
						}
					}));
		}

	}


	private Dialog dialog;
	/**
	 * The name typed in commDialog; the sending thread reads it for every request it makes.
	 */
	String realName;


	/**
	 * Builds a fresh dialog on each call, prefilled with the last name saved in YLASharedPref;
	 * cancelOutSid decides whether a touch outside closes it.
	 */
	public void commDialog(boolean cancelOutSid) {
		dialog = new Dialog(mContext, R.style.classdialog);

		View view = View.inflate(mContext, R.layout.express_ease_contant, null);


		final TextView butnCancel = (TextView) view.findViewById(R.id.express_ease_content_cancel);
		TextView butnSure = (TextView) view.findViewById(R.id.express_ease_content_sure);
		final EditText editText = (EditText) view.findViewById(R.id.express_ease_content_edit);

		editText.setText(YLASharedPref.getInstance().getLastExpressName());


		butnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		butnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is saved first so the next dialog opens with it. curExpressPos is reset
				// before the thread starts so the new run begins at the first entry of its copy.
				YLASharedPref.getInstance().setlastExpressName(editText.getText().toString());
				realName = editText.getText().toString();
				curExpressPos = 0;
				getPushThread();
				showProgress();
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// A fixed 300 by 220 dp, converted to pixels for the window attributes.
		lp.width = ConstUtils.dp2px(mContext, 300);
		lp.height = ConstUtils.dp2px(mContext, 220);
		dialog.getWindow().setAttributes(lp);
		dialog.setCanceledOnTouchOutside(cancelOutSid);
		dialog.show();
	}


	/**
	 * Loop flag of the sending thread: set when it starts and cleared by the loop once every entry
	 * of its copy has been sent.
	 */
	private boolean pushthread = false;
	int expresslen;
	/**
	 * Index into the sending thread's copy of the list; reset in commDialog and advanced only by
	 * the loop.
	 */
	int curExpressPos = 0;

	/**
	 * Runs on a background thread and sends one request per second, for entries from curExpressPos
	 * of the list copied when it starts. With 3 entries, requests go out at about 1 s, 2 s and 3 s; the fourth tick
	 * clears pushthread and dismisses the progress.
	 */
	public void getPushThread() {
		pushthread = true;
		// 发送用的名单副本：列表在发送途中被刷新清空也不影响
		final List<YlaLoveVo> targets = new ArrayList<>(mYlaFriendsVos);
		new Thread(new Runnable() {
			@Override
			public void run() {

				// sends one confession per second until the list is exhausted
				while (pushthread) {
					try {
						Thread.sleep(1000);
						if (curExpressPos < targets.size()) {
							YLALog.e(TAG, "向" + targets.get(curExpressPos).getNickName() + "表白,cellphone=" + targets.get(curExpressPos).getCellPhone());
							// commExpress only queues the request, and the loop does not wait for
							// the reply, so a share popup caused by one send can appear while
							// later sends continue.
							commExpress(mContext, realName, targets.get(curExpressPos).getCellPhone(), targets.get(curExpressPos).getUid());
							curExpressPos = curExpressPos + 1;
						} else {
							pushthread = false;
							dismissProgress();
						}

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}


	/**
	 * The typed name goes in as realName, and the request carries a single form field, data,
	 * holding the JSON text with touid, touphone, isflag fixed at 0 and realName.
	 */
	private void commExpress(final Context context, String content, String cellphone, String touid) {
		Map<String, String> params = new HashMap<>();

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("touid", touid);
		jsonObject.put("touphone", cellphone);
		jsonObject.put("isflag", "0");
		jsonObject.put("realName", content);
		YLALog.e(TAG, "commExpress data=" + JSON.toJSONString(jsonObject));
		params.put("data", JSON.toJSONString(jsonObject));

		VolleyQueueController.getInstance(context).getRuquestQueue().add(new RequestHelper()
				.PostRequest(InterfaceUrl.SQUARE_EXPRESS_DO, params, new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							YLALog.e(TAG, "commExpress" + result);
							JSONObject jsonObject = JSONObject.parseObject(result);
							String flag = jsonObject.getString(Constant.flag);
							jsonObject.getString(Constant.error_msg);
							String err_code = jsonObject.getString(Constant.err_code);
							// A successful reply needs no action; only a failure reacts, and only
							// when its error code is 415. A failure whose err_code is missing
							// makes equals throw and shows the retry toast.
							if (!flag.equals(Constant.success)) {
								// 415: ask the user to share before continuing
								if(err_code.equals("415")){
									showSharePopup();
								}
							}
						} catch (Exception e) {
							YLAToast.showToast(context, "请求失败，请稍侯重试");
						}
					}
				}, new Response.ErrorListener() {
					// Network errors are dropped here, and the sending loop goes on with the next
					// entry.
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				}));
	}


	/**
	 * Posts the share type, qq or qzone from the share callbacks. It also empties mYlaFriendsVos
	 * without loading it again; the next getContantList refills it, and a running send loop is
	 * unaffected because it works on its own copy.
	 */
	private void shareSuccess(final String shareType) {

		if (!(ConstUtils.isNetWorkConnected(mContext))) {
			YLAToast.showToast(mContext, mContext.getResources().getString(R.string.net_error));
		} else {
			if (mYlaFriendsVos != null && mYlaFriendsVos.size() > 0) {
				mYlaFriendsVos.clear();
			}

			Map<String, String> params = new HashMap<>();
			params.put("shareType", shareType);

			VolleyQueueController.getInstance(mContext).getRuquestQueue().add(new RequestHelper()
					.PostRequest(InterfaceUrl.SQUARE_EXPRESS_SHARE, params, new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							try {
								// The reply is only logged; nothing on screen changes.
								YLALog.e(TAG, "resul=" + result);

							} catch (Exception e) {
								YLAToast.showToast(mContext, "请求失败，请稍侯重试");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							YLAToast.showToast(mContext, "暂无网络");
						}
					}));
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.express_share: {
				YLALog.e(TAG, "to share ");


				showSharePopup();

			}
			break;
			case R.id.express_explain: {
				// Type 0 makes ExpressExplainActivity show its default explanation panel.
				Intent explainIntent = new Intent(this, ExpressExplainActivity.class).putExtra("type", 0);
				startActivity(explainIntent);
			}
			break;

			case R.id.express_allpeo: {
				commDialog(true);
			}
			break;
		}
	}

	TextView express_allpeo;

	/**
	 * Shares a text, a title, a link and an image to QQ. Only a reported result calls
	 * shareSuccess; errors and cancels are just logged.
	 */
	public void shareQQ() {


		SHARE_MEDIA[] shareMedias = new SHARE_MEDIA[1];
		shareMedias[0] = SHARE_MEDIA.QQ;

		UMImage image=new UMImage(this, "http://cdn.app.example/sys/unni/logo.png");
				new ShareAction(this)
                .setPlatform(SHARE_MEDIA.QQ)
                .withText("超好玩，一起来玩吧。。。").withTitle("源来爱")
				.withTargetUrl("http://url.cn/2HaVlId")
                .withMedia(image)
                .setCallback(new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA platform) {
						YLALog.e(TAG, "shareQQ onResult 2");


						shareSuccess("qq");

					}

					@Override
					public void onError(SHARE_MEDIA platform, Throwable t) {
						YLALog.e(TAG, "shareQQ onError 2");
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						YLALog.e(TAG, "shareQQ onCancel 2");
					}
				})
                .share();

	}

	/**
	 * Same flow as shareQQ, but for QZone with its own text, title and link, reporting the type
	 * qzone.
	 */
	private void shareQZone() {

		UMImage image=new UMImage(this, "http://cdn.app.example/sys/unni/logo.png");

				new ShareAction(this)
                .setPlatform(SHARE_MEDIA.QZONE)
                .withText("一起来玩啊~").withTitle("我在玩源来爱")
				.withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.elvato.yuanlaiaiapp#opened")
				.withMedia(image)
                .setCallback(new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA platform) {
						YLALog.e(TAG, "qzone onResult 2");
						shareSuccess("qzone");
					}

					@Override
					public void onError(SHARE_MEDIA platform, Throwable t) {
						YLALog.e(TAG, "qzone onError 2");
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						YLALog.e(TAG, "qzone onCancel 2");
					}
				})
                .share();

	}



	public void back(View v) {
		finish();
	}

	/**
	 * Passes activity results on to UMShareAPI, which delivers them to the share callbacks set in
	 * shareQQ and shareQZone.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

}
