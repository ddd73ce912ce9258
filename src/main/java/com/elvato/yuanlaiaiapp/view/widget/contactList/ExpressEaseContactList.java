/*
 * Shows a list of YlaLoveVo contacts in a RelativeLayout with an optional index sidebar, styled
 * from XML attributes. Tapping a contact row opens a dialog for a name; confirming saves the name
 * in shared prefs and posts it with the contact's uid and phone to the server through Volley. A
 * success reply shows a toast. Error code 415 opens a QQ/Qzone share popup through Umeng, and a
 * successful share posts a share record to a second endpoint. init(List) must run before filter,
 * because the adapter stays null until then; refresh() routes the adapter update through the
 * handler.
 */
package com.elvato.yuanlaiaiapp.view.widget.contactList;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.elvato.yuanlaiaiapp.view.adapter.ExpressEaseContactAdapter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressEaseContactList extends RelativeLayout {
    /**
     * The only message code the handler acts on; it makes the adapter redraw from its current
     * data.
     */
    static final int MSG_UPDATE_LIST = 0;
    /**
     * Holds the share popup built by showSharePopup; each call replaces it, and its button
     * listeners dismiss whichever dialog the field holds at that moment.
     */
    Dialog mDialog;
    protected Context context;
    /**
     * Holds the name-entry dialog from commDialog; each call replaces it, in the same way as
     * mDialog.
     */
    private Dialog dialog;

    protected static final String TAG = ExpressEaseContactList.class.getSimpleName();
    protected List<YlaLoveVo> contactList;
    protected ListView listView;
    protected boolean showSiderBar;
    protected EaseSidebar sidebar;
    protected ExpressEaseContactAdapter adapter;
    protected int primaryColor;
    protected int primarySize;
    protected Drawable initialLetterBg;
    protected int initialLetterColor;
    /**
     * Built with no explicit Looper, so it runs on the looper of the thread that constructs the
     * widget; refresh() can therefore be called from another thread and the adapter still updates
     * there.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_LIST:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    public ExpressEaseContactList(Context context) {
        super(context);
        init(context, null);
    }

    public ExpressEaseContactList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ExpressEaseContactList(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is ignored; this delegates to the two-argument constructor, so the styled
        // attributes come only from attrs.
        this(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // The values are read from the EaseContactList styleable. Missing attributes default to
        // color 0 and size 0, and the sidebar is shown.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EaseContactList);
        primaryColor = ta.getColor(R.styleable.EaseContactList_ctsListPrimaryTextColor, 0);
        primarySize = ta.getDimensionPixelSize(R.styleable.EaseContactList_ctsListPrimaryTextSize, 0);
        showSiderBar = ta.getBoolean(R.styleable.EaseContactList_ctsListShowSiderBar, true);
        initialLetterBg = ta.getDrawable(R.styleable.EaseContactList_ctsListInitialLetterBg);
        initialLetterColor = ta.getColor(R.styleable.EaseContactList_ctsListInitialLetterColor, 0);
        ta.recycle();

        // Inflates with this widget as the parent, so the list and sidebar become its children;
        // the findViewById calls below only work after this.
        LayoutInflater.from(context).inflate(R.layout.expease_widget_contact_list, this);
        listView = (ListView) findViewById(R.id.list);
        listView.setDivider(null);
        sidebar = (EaseSidebar) findViewById(R.id.sidebar);
        // The sidebar is hidden only here or through setShowSiderBar; when the attribute is
        // missing it stays visible.
        if (!showSiderBar) {
            sidebar.setVisibility(View.GONE);
        }
    }


    /**
     * init list
     *
     * @param contactList
     */
    public void init(final List<YlaLoveVo> contactList) {
        // The list is kept by reference and shared with the adapter, so the click handler reads
        // the same list the adapter shows.
        this.contactList = contactList;
        adapter = new ExpressEaseContactAdapter(context, 0, contactList);
        // Passes the text color, size, letter background and letter color read in init(Context,
        // AttributeSet) to the new adapter; values left at 0 pass through unchanged.
        adapter.setPrimaryColor(primaryColor)
                .setPrimarySize(primarySize)
                .setInitialLetterBg(initialLetterBg)
                .setInitialLetterColor(initialLetterColor);

        listView.setAdapter(adapter);
        if (showSiderBar) {
            // The sidebar is linked to the list only if it is shown at this moment; making it
            // visible later with setShowSiderBar does not link it.
            sidebar.setListView(listView);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not treated as a contact, and every other position maps one back:
                // tapping position 3 opens the dialog for contactList.get(2).
                if (position != 0) {
                    // Passing false means a touch outside this dialog does not close it.
                    commDialog(contactList.get(position - 1).getUid(), contactList.get(position - 1).getCellPhone(), false);
                }
            }
        });
    }

    /**
     * Builds a full-screen dialog with QZone, QQ and cancel buttons; each button dismisses the
     * popup, and the two share buttons first start a share that carries touid, cellphone and
     * content through to shareSuccess.
     */
    public void showSharePopup(final String touid, final String cellphone, final String content) {
        mDialog = new Dialog(context, R.style.Dialog_Fullscreen);
        View view = View.inflate(context, R.layout.popwindow_share, null);
        Button popwindow_share_qzone = (Button) view.findViewById(R.id.popwindow_share_qzone);
        Button popwindow_share_qq = (Button) view.findViewById(R.id.popwindow_share_qq);
        Button popwindow_share_cancel = (Button) view.findViewById(R.id.popwindow_share_cancel);
        //找到qzone分享按钮，让p跳转到分享页面
        popwindow_share_qzone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share is started before the popup is dismissed; its outcome arrives later
                // through the UMShareListener callbacks.
                shareQZone(touid, cellphone, content);
                mDialog.dismiss();
            }
        });

        //找到qq分享按钮，让跳转到分享页面
        popwindow_share_qq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareQQ(touid, cellphone, content);
                mDialog.dismiss();
            }
        });
        // 取消
        popwindow_share_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(view);
        // Unlike the name dialog, this popup can be closed by touching outside it.
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The popup's width comes from the window width reported by ConstUtils.
        int width = ConstUtils.getInstance(context).getWindowWdith(context);
        lp.width = width;
        mDialog.show();
    }


    /**
     * 调用友盟第三发分享
     */
    public void shareQQ(final String toud, final String cellphone, final String scontent) {
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[1];
        displaylist[0] = SHARE_MEDIA.QQ;
        UMImage image = new UMImage(context, "http://cache.example/sys/unni/logo.png");
        // The context is cast to Activity, so the widget must be created with an Activity context
        // or this throws ClassCastException.
        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ).withText("超好玩，一起来玩吧。。。").withTitle("源来爱").withTargetUrl("http://url.cn/2HaVlId")
                .withMedia(image).setCallback(new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                YLALog.e(TAG, "shareQQ onResult 2");
                YLAToast.showShortToast(context, "分享成功");
                // Only a successful share is reported to the server; onError and onCancel just
                // log.
                shareSuccess("qq", toud, cellphone, scontent);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                YLALog.e(TAG, "shareQQ onError 2");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                YLALog.e(TAG, "shareQQ onCancel 2");
            }
        }).share();
    }

    /**
     * Follows the same path as shareQQ, but on the QZONE platform with different text, title and
     * target URL; success reports shareType "qzone".
     */
    private void shareQZone(final String sqztouid, final String sqzcellphone, final String sqzcontent) {
        UMImage image = new UMImage(context, "http://cache.example/sys/unni/logo.png");
        new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QZONE).withText("一起来玩啊~").withTitle("我在玩源来爱")
                .withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.elvato.yuanlaiaiapp#opened")
                .withMedia(image).setCallback(new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                YLALog.e(TAG, "qzone onResult 2");
                YLAToast.showShortToast(context, "分享成功");
                shareSuccess("qzone", sqztouid, sqzcellphone, sqzcontent);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                YLALog.e(TAG, "qzone onError 2");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                YLALog.e(TAG, "qzone onCancel 2");
            }
        }).share();
    }

    /**
     * 提交分享成功至服务器
     *
     * @param shareType
     */
    private void shareSuccess(String shareType, String stouid, String scellphone, String scontent) {
        // Without a network connection the share is not reported: the user gets the net_error
        // toast and no request is queued.
        if (!ConstUtils.isNetWorkConnected(context)) {
            YLAToast.showToast(context, context.getResources().getString(R.string.net_error));
        } else {
            Map<String, String> params = new HashMap<String, String>();
            // shareType travels as its own form parameter, while data holds the same JSON fields
            // that commExpress sends, with isflag fixed to "0".
            params.put("shareType", shareType);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("touid", stouid);
            jsonObject.put("touphone", scellphone);
            jsonObject.put("isflag", "0");
            jsonObject.put("realName", scontent);
            YLALog.e(TAG, "commExpress data=" + JSON.toJSONString(jsonObject));
            params.put("data", JSON.toJSONString(jsonObject));
            // The reply is only logged; nothing in the UI depends on it, and any Volley error
            // shows the "no network" toast.
            VolleyQueueController.getInstance(context).getRuquestQueue().add(new RequestHelper().PostRequest(InterfaceUrl.SQUARE_EXPRESS_SHARE, params
                    , new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    try {
                        YLALog.e(TAG, "resul=" + result);
                    } catch (Exception e) {
                        YLAToast.showToast(context, "请求失败，请稍侯重试");
                    }
                }
            }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    YLAToast.showToast(context, "暂无网络");
                }
            }));
        }

    }

    /**
     * 表白人信息
     */
    public void commDialog(final String touid, final String touphone, boolean cancelOutSid) {
        // Shows a fixed-size dialog where the user enters the name sent with this contact's uid
        // and phone; cancelOutSid controls whether a touch outside closes it.
        YLALog.e(TAG, "表白人信息 touphone=" + touphone + ",touid=" + touid);
        dialog = new Dialog(context, R.style.classdialog);
        View view = View.inflate(context, R.layout.express_ease_contant, null);
        TextView butnCancel = (TextView) view.findViewById(R.id.express_ease_content_cancel);
        TextView butnSure = (TextView) view.findViewById(R.id.express_ease_content_sure);
        final EditText editText = (EditText) view.findViewById(R.id.express_ease_content_edit);
        // Fills in the name entered last time, so repeated submissions need no retyping.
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
                // The name is saved before the request is sent, so it is kept whether or not the
                // server accepts it.
                YLASharedPref.getInstance().setlastExpressName(editText.getText().toString());
                commExpress(context, editText.getText().toString(), touphone, touid);
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The 300×220 dp size is converted to pixels for the screen's density, so the dialog has
        // the same physical size on each device.
        lp.width = ConstUtils.dp2px(context, 300);
        lp.height = ConstUtils.dp2px(context, 220);
        // Writes the changed size back to the window; the width and height take effect through
        // this call.
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(cancelOutSid);
        dialog.show();
    }

    public void refresh() {
        // Posts the update message through the handler instead of calling notifyDataSetChanged
        // directly, so the adapter is only touched on the handler's thread.
        Message msg = handler.obtainMessage(MSG_UPDATE_LIST);
        handler.sendMessage(msg);
    }

    /**
     * 表白网络提交
     *
     * @param context
     * @param content
     * @param cellphone
     */
    private void commExpress(final Context context, final String content, final String cellphone, final String touid) {
        // Only one form parameter, "data", is sent: the JSON string built below with touid,
        // touphone, isflag "0" and realName.
        Map<String, String> params = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("touid", touid);
        jsonObject.put("touphone", cellphone);
        jsonObject.put("isflag", "0");
        jsonObject.put("realName", content);
        YLALog.e(TAG, "commExpress data=" + JSON.toJSONString(jsonObject));
        params.put("data", JSON.toJSONString(jsonObject));
        VolleyQueueController.getInstance(context).getRuquestQueue().add(new RequestHelper().PostRequest(InterfaceUrl.SQUARE_EXPRESS_DO, params
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    YLALog.e(TAG, "commExpress" + result);
                    // Any parse failure, or a reply without a flag field, makes the following
                    // lines throw and lands in the catch, which shows the retry toast.
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    String flag = jsonObject.getString(Constant.flag);
                    String err_desc = jsonObject.getString(Constant.error_msg);
                    String err_code = jsonObject.getString(Constant.err_code);
                    // Success is decided only by the flag field; err_code and err_desc are read
                    // but used only on failure.
                    if (flag.equals(Constant.success)) {
                        YLAToast.showToast(context, "已表白");
                    } else {
                        // Only error code 415 leads to the share popup. Any other failure code
                        // shows the server's message. If the failure reply has no err_code, the
                        // catch shows the retry toast.
                        if (err_code.equals("415")) {
                            // The same touid, cellphone and content are handed to the popup, so a
                            // successful share later posts them again with the share type.
                            showSharePopup(touid, cellphone, content);
                        } else {
                            YLAToast.showToast(context, err_desc);
                        }
                    }
                } catch (Exception e) {
                    YLAToast.showToast(context, "请求失败，请稍侯重试");
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Every Volley error, whatever its cause, shows the same "no network" toast.
                YLAToast.showToast(context, "暂无网络");
            }
        }));
    }

    public void filter(CharSequence str) {
        // Delegates to the adapter's Filter, which works asynchronously; adapter is null until
        // init(List) runs, so calling this earlier throws NullPointerException.
        adapter.getFilter().filter(str);
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Only changes visibility; it does not update the showSiderBar field and does not link the
     * sidebar to the list.
     */
    public void setShowSiderBar(boolean showSiderBar) {
        if (showSiderBar) {
            sidebar.setVisibility(VISIBLE);
        } else {
            sidebar.setVisibility(GONE);
        }
    }

}
