/*
 * Shows the user's friends in an EaseContactList. They are fetched from CONTANT_PHONES with status
 * "1", and the raw result JSON is saved in YLASharedPref for use when offline. A reload is
 * triggered by onResume, pull-to-refresh, refresh(), or a CONTACT_LIST broadcast; an
 * ADDFRIEND_TOAST broadcast only refreshes the list's unread state. Each load rebuilds
 * mYlaFriendsVos as one placeholder row followed by the fetched friends. onCreateView must run
 * initView before any load, because getContantList uses mContext and the views it sets. The
 * receiver registered in onCreate and the connection listener added in setUpView are both removed
 * in onDestroy.
 */
package com.elvato.yuanlaiaiapp.view.main;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseBaseFragment;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.YLASharedPref;
import com.elvato.yuanlaiaiapp.model.entity.YlaFriendsVo;
import com.elvato.yuanlaiaiapp.model.utils.ConstUtils;
import com.elvato.yuanlaiaiapp.model.utils.Constant;
import com.elvato.yuanlaiaiapp.model.utils.Validator;
import com.elvato.yuanlaiaiapp.model.utils.YLALog;
import com.elvato.yuanlaiaiapp.model.utils.YLAToast;
import com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl;
import com.elvato.yuanlaiaiapp.model.volley.RequestHelper;
import com.elvato.yuanlaiaiapp.model.volley.VolleyQueueController;
import com.elvato.yuanlaiaiapp.presenter.utils.PermissionsChecker;
import com.elvato.yuanlaiaiapp.view.contact.ContactSearchActivity;
import com.elvato.yuanlaiaiapp.view.widget.contactList.EaseContactList;
import com.elvato.yuanlaiaiapp.view.widget.listener.SwpipeListViewOnScrollListener;
import com.sybetia.core.entity.data.YlaUserPhone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContantListFragment extends EaseBaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String TAG = getClass().getSimpleName();
    public ContantListFragment() {

    }

    private String mParam1;
    private String mParam2;
    /**
     * Set only when the chat connection drops with error 206 or 207; nothing in this class reads
     * it back.
     */
    protected boolean isConflict;
    private boolean isRequireCheck;
    private ProgressDialog proDialog;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<YlaUserPhone> mYlaUserPhones;
    /**
     * Rows handed to contactListLayout. After each load that reaches init, index 0 holds the
     * placeholder row and the friends follow.
     */
    private List<YlaFriendsVo> mYlaFriendsVos;
    private Context mContext;
    EaseContactList contactListLayout;
    private View cView;
    /**
     * Registered on the host activity in onCreate and unregistered in onDestroy, so both calls
     * must see the same instance.
     */
    private MyBroadcastReceiver myReceiver;
    private PermissionsChecker mPermissionsChecker; // 权限检测器

    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_CONTACTS,};

    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案
    private static final int REQUEST_CODE = 0;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ContantListFragment.
     */
    public static ContantListFragment newInstance(String param1, String param2) {
        // The two strings travel in the arguments Bundle, so they survive re-creation of the
        // fragment, and onCreate reads them back.
        ContantListFragment fragment = new ContantListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        setMyReceiver(new MyBroadcastReceiver());
        // One receiver serves both actions; onReceive tells them apart by the action string.
        IntentFilter filter = new IntentFilter(Constant.CONTACT_LIST);
        filter.addAction(Constant.ADDFRIEND_TOAST);
        // Android 13 起动态注册须声明是否接收其他应用的广播；这两个广播只来自本应用
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(myReceiver, filter);
        }
    }

    @Override
    protected void initView() {
        // The Context is taken from the host activity, so later toasts and requests depend on the
        // fragment being attached.
        mContext=getActivity();
        contactListLayout = (EaseContactList) cView.findViewById(R.id.list_contacts);
        listView = contactListLayout.getListView();
        swipeRefreshLayout=(SwipeRefreshLayout)cView.findViewById(R.id.contact_swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light
        );
        contact_search=(TextView)cView.findViewById(R.id.contact_search);
        mYlaUserPhones=new ArrayList<>();
        mYlaFriendsVos=new ArrayList<>();
        mPermissionsChecker=new PermissionsChecker(getActivity());
        isRequireCheck=true;
        contact_search.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.contact_search:
                startActivity(new Intent(getActivity(), ContactSearchActivity.class));
                break;
        }
    }

    @Override
    protected void setUpView() {
        // Pairs with removeConnectionListener in onDestroy, so the client does not keep calling
        // into a destroyed fragment.
        EMClient.getInstance().addConnectionListener(connectionListener);
    }
    /**
     * Empty here; as a protected hook, a subclass can override it to react on the UI thread.
     */
    protected void onConnectionDisconnected() {

    }

    protected void onConnectionConnected() {
    }
    protected EMConnectionListener connectionListener = new EMConnectionListener() {

        @Override
        public void onDisconnected(int error) {
            // 207: account removed, 206: logged in on another device
            if (error == 207 || error == 206) {
                // In this case only the flag is set; no UI-thread hook runs.
                isConflict = true;
            } else {
                // Work is posted with runOnUiThread so the overridable hooks can safely change
                // views.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        onConnectionDisconnected();
                    }
                });
            }
        }

        @Override
        public void onConnected() {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    onConnectionConnected();
                }
            });
        }
    };

    private EaseContactListItemClickListener listItemClickListener;
    private TextView contact_search;

    /**
     * set contact list item click listener
     * @param listItemClickListener
     */
    public void setContactListItemClickListener(EaseContactListItemClickListener listItemClickListener) {
        this.listItemClickListener = listItemClickListener;
    }
    private void initListener() {

        // The inner scroll callbacks are empty, so only the wrapper's handling of
        // swipeRefreshLayout has any effect.
        listView.setOnScrollListener(new SwpipeListViewOnScrollListener(swipeRefreshLayout,
                new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    }
                }));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getContantList();
                // The swipe spinner stops as soon as the request is queued. The progress dialog
                // shown by getContantList covers the wait, and onResponse also clears refreshing.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }
    public interface EaseContactListItemClickListener {
        /**
         * onclick event for contact list
         * @param user  the contact whose item is clicked
         */
        void onListItemClicked(EaseUser user);
    }

    /**
     * Stores the receiver that onCreate registers and onDestroy unregisters.
     */
    public void setMyReceiver(MyBroadcastReceiver myReceiver) {
        this.myReceiver = myReceiver;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView and initListener need cView, so they run only after inflation; initListener
        // also needs listView and swipeRefreshLayout from initView.
        cView= inflater.inflate(R.layout.fragment_contant_list, container, false);
        initView();
        initListener();
        return cView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to this screen, in addition to the other triggers.
        getContantList();
    }
    protected void showProgress() {
        // One dialog is created lazily and reused; the loading layout, though, is inflated again
        // on each call.
        if(proDialog==null){
            proDialog=new ProgressDialog(getActivity(), R.style.classdialog);
        }
        View v = View
                .inflate(getActivity(), R.layout.loading_window, null);//加载自定义的布局文件
        proDialog.show();
        // The content view is set after show() because the dialog builds its own layout when it is
        // first shown, which would replace a view set before that.
        proDialog.setContentView(v);
        proDialog.setCanceledOnTouchOutside(false);
    }
    protected void dismissProgress() {
        // Does nothing when no dialog exists yet or it is already hidden, so response handlers can
        // call it without checking.
        if(proDialog!=null){
            if(proDialog.isShowing()){
                proDialog.dismiss();
            }
        }
    }
    @Override
    public void onDestroy() {

        super.onDestroy();
        // These undo the listener and receiver registrations from setUpView and onCreate.
        EMClient.getInstance().removeConnectionListener(connectionListener);
        getActivity().unregisterReceiver(myReceiver);

    }

    /**
     * Called by the home screen: reloads the list.
     */
    public void refresh() {
        getContantList();
    }

    public void getContantList() {
        // Offline, a cached copy is shown only if one was saved earlier; otherwise the list keeps
        // whatever it showed before.
        if (!ConstUtils.isNetWorkConnected(mContext)) {
            YLAToast.showToast(mContext, mContext.getResources().getString(R.string.net_error));
            // 离线时显示上次缓存的好友
            String cached = YLASharedPref.getInstance().getLocalContants();
            if (!Validator.isEmpty(cached)) {
                // The cache holds only the server's result array, so the placeholder row is added
                // here before the cached friends, keeping the same layout as an online load.
                mYlaFriendsVos.clear();
                mYlaFriendsVos.add(new YlaFriendsVo("", "新的好友"));
                mYlaFriendsVos.addAll(JSON.parseArray(cached, YlaFriendsVo.class));
                contactListLayout.init(mYlaFriendsVos);
            }
        } else {
            showProgress();
            // The list is cleared when the request starts, not when the reply arrives, so the
            // reply's items are appended after the single placeholder added below.
            if (mYlaFriendsVos != null && mYlaFriendsVos.size() > 0) {
                mYlaFriendsVos.clear();
            }
            YlaFriendsVo ylaFriendsVo = new YlaFriendsVo();
            ylaFriendsVo.setNickName("新的好友");
            ylaFriendsVo.setUpic("");
            mYlaFriendsVos.add(ylaFriendsVo);
            Map<String, String> params = new HashMap<>();
            params.put("status", "1");
            VolleyQueueController.getInstance(mContext).getRuquestQueue().add(new RequestHelper().PostRequest(InterfaceUrl.CONTANT_PHONES, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        String flag = jsonObject.getString(Constant.flag);
                        String err_desc = jsonObject.getString(Constant.error_msg);
                        if (flag.equals(Constant.success)) {
                            YLALog.e(TAG, "T =" + result);
                            // The raw result string is saved before parsing, so it is what the
                            // offline branch later parses.
                            YLASharedPref.getInstance().setLocalContants(jsonObject.getString(Constant.result));
                            // For example, a reply with 3 friends gives 4 rows: the placeholder at
                            // index 0 and the friends at 1 to 3.
                            mYlaFriendsVos.addAll(JSON.parseArray(jsonObject.getString(Constant.result), YlaFriendsVo.class));
                        } else {
                            YLAToast.showToast(mContext, err_desc);
                        }
                        // This runs even when the flag reports failure, so the list then shows
                        // only the placeholder row.
                        contactListLayout.init(mYlaFriendsVos);
                        swipeRefreshLayout.setRefreshing(false);
                        dismissProgress();
                    } catch (Exception e) {
                        dismissProgress();
                        YLAToast.showToast(mContext, "请求失败，请稍侯重试");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Transport errors close the dialog but leave the list as it was, apart from
                    // the clearing done before the request.
                    dismissProgress();
                    YLAToast.showToast(mContext, "暂无网络");
                }
            }));
        }
    }


    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constant.CONTACT_LIST)) {
                // The "statu" extra is read with a default of 0, but the reload does not depend on
                // it.
                int statu = intent.getIntExtra("statu", 0);
                getContantList();
            } else if (intent.getAction().equals(Constant.ADDFRIEND_TOAST)) {
                YLALog.e(TAG, "addfriend_toast");
                // Only the unread display is refreshed; no network request is made.
                contactListLayout.refreshUnRread();
            }
        }
    }
}
