/*
 * Shows the signed-in user's own square posts in a list topped by a profile header, loading them
 * page by page from one server endpoint. preViewData is the only data path: page 1 replaces the
 * list, and later pages are appended. Each successful response fills the header's name, school and
 * avatar, the adapter and the no-data label. Page 1 is reloaded when the view is created, on
 * onResume, on swipe refresh and on a double tap of the title bar. Later pages come from the
 * scroll listener, and the fields pageNum, isLoadingMore and the two scroll flags coordinate these
 * callers.
 */
package com.elvato.yuanlaiaiapp.view.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.YLASharedPref;
import com.elvato.yuanlaiaiapp.model.utils.ConstUtils;
import com.elvato.yuanlaiaiapp.model.utils.Constant;
import com.elvato.yuanlaiaiapp.model.utils.LoadImg;
import com.elvato.yuanlaiaiapp.model.utils.Validator;
import com.elvato.yuanlaiaiapp.model.utils.YLALog;
import com.elvato.yuanlaiaiapp.model.utils.YLAToast;
import com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl;
import com.elvato.yuanlaiaiapp.model.volley.RequestHelper;
import com.elvato.yuanlaiaiapp.model.volley.VolleyQueueController;
import com.elvato.yuanlaiaiapp.view.adapter.SquareAdapter;
import com.elvato.yuanlaiaiapp.view.square.PrevewPhoto;
import com.elvato.yuanlaiaiapp.activity.SetingActivity;
import com.elvato.yuanlaiaiapp.view.widget.LineEditView;
import com.elvato.yuanlaiaiapp.view.widget.circleImageView.CircleImageView;
import com.elvato.yuanlaiaiapp.view.widget.refreshlistview.OnRefreshListener;
import com.sybetia.core.entity.data.YlaUsers;
import com.sybetia.core.entity.data.vo.ImgUrl;
import com.sybetia.core.entity.data.vo.YlaSquareVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的广场，我自己的广场
 * Use the {@link MineFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MineFragment extends Fragment implements View.OnClickListener, OnRefreshListener,View.OnTouchListener {
    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Profile header row from mysquare_head; it is added to the list only when the adapter is
     * first created in preViewData.
     */
    View headView;
    private String mParam1;
    private String mParam2;
    String TAG = getClass().getSimpleName();

    private Context mContext;
    /**
     * Static, so one inflater is shared by every instance of this fragment; initView reassigns it
     * from the current context.
     */
    private static LayoutInflater inflater;
    private ListView mine_list;
    private SquareAdapter mSquareAdapter;
    /**
     * Backing list handed to SquareAdapter; a page-1 response clears and refills it, a load-more
     * response appends to it.
     */
    private List<YlaSquareVo> mYlaSquares;
    View view;
    private ProgressDialog proDialog;
    //重新发送
    RelativeLayout mine_send_rlay;
    TextView mine_send;
    //输入框
    LineEditView mine_edit;
    //设置
    RelativeLayout mine_set;
    //头部显示
    TextView mine_title;
    //顶部图片
    RelativeLayout mine_title_rlay ;
    ImageView mine_header_bgimg ;
    CircleImageView mine__header_head ;
    TextView mine_nickname ;
    TextView mine_school ;
    //暂无数据
    TextView mine_nodata ;

    private OnFragmentInteractionListener mListener;
    //上接刷新下拉加载更多
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Guard set by the scroll listener before a next-page request and cleared only by
     * hideFooterView, so a second load-more cannot start while one is pending.
     */
    private boolean isLoadingMore = false;
    /**
     * Last page number requested. Example: after page 2 loads, onLoadingMore makes it 3; if that
     * request fails it drops back to 2, so the next scroll asks for page 3 again.
     */
    private int pageNum = 1;
    //加载更多所需
    private boolean isScrollToBottom ;
    private boolean isScrollToTop ;
    /**
     * Footer is kept in the list but pushed out of sight by a negative top padding of
     * footerViewHeight.
     */
    private View footerView;
    private int footerViewHeight;
    //当前用户信息
    YlaUsers mYlaUsers ;
    ImgUrl mServerImage ;

    private SwipeRefreshLayout mine_swipe ;


    public MineFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MineFragment.
     */
    public static MineFragment newInstance(String param1, String param2) {
        // Arguments go through a Bundle so the platform can restore them when it recreates the
        // fragment.
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built with the plain constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_mine, null);
        // mContext must be set before initView, which uses it for inflating and for every request
        // and toast.
        mContext = getActivity();
        // The dialog opened here is closed by preViewData on no network, on any response or on any
        // request error.
        showProgress();
        initView();
        return view;
    }

    private void initView() {
        inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headView = inflater.inflate(R.layout.mysquare_head, null);
        mine_list = (ListView) view.findViewById(R.id.mine_list);
        mine_send_rlay = (RelativeLayout) view.findViewById(R.id.mine_send_rlay) ;
        mine_send = (TextView) view.findViewById(R.id.mine_send);
        mine_edit = (LineEditView) view.findViewById(R.id.mine_edit);
        mine_set = (RelativeLayout) view.findViewById(R.id.mine_set);
        mine_title = (TextView) view.findViewById(R.id.mine_title);
        mine_nodata = (TextView) view.findViewById(R.id.mine_nodata);
        mine_title_rlay = (RelativeLayout) view.findViewById(R.id.mine_title_rlay) ;
        //头部显示顶部图片设置布局
        mine_set.setOnClickListener(this);
        // Title bar touches feed the double-tap detector in onTouch.
        mine_title_rlay.setOnTouchListener(this);
        mine_header_bgimg = (ImageView) headView.findViewById(R.id.mysquare_header_bgimg);
        mine__header_head = (CircleImageView) headView.findViewById(R.id.mysquare__header_head);
        mine_nickname = (TextView) headView.findViewById(R.id.mysquare_nickname);
        mine_school = (TextView) headView.findViewById(R.id.mysquare_school);
        // The resend bar starts hidden; nothing shown in this class makes it visible again.
        mine_send_rlay.setVisibility(View.GONE);//但是默认隐藏重新发送布局
        mine_send.setOnClickListener(this);//重新发送点击监听
        // Any parse failure is only logged, leaving mYlaUsers unchanged.
        try{
            mYlaUsers = JSON.parseObject(YLASharedPref.getInstance().getUserInfo(),YlaUsers.class) ;
        }catch (Exception e){
            YLALog.e(TAG,"ylausers error");
        }
        // A tap on the avatar opens PrevewPhoto with a JSON array holding one URL and a start
        // index of 0.
        mine__header_head.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // A null mYlaUsers, an unparsable picture JSON or a null ImgUrl throws here, and
                // the catch opens the same preview with a list holding one empty string.
                try{
                    List<String> tpathc = new ArrayList<>() ;
                    ImgUrl imgUrl = JSON.parseObject(mYlaUsers.getUpicUrl(),ImgUrl.class) ;
                    YLALog.e(TAG,"imgUrl.getM_url==="+imgUrl.getM_url());
                    tpathc.add(imgUrl.getM_url()) ;
                    Intent intent = new Intent(mContext,PrevewPhoto.class) ;
                    intent.putExtra("photo",JSON.toJSONString(tpathc)) ;
                    intent.putExtra("current", 0);
                    mContext.startActivity(intent);
                }catch (Exception e){
                    List<String> tpathc = new ArrayList<>() ;
                    tpathc.add("") ;
                    Intent intentc = new Intent(mContext,PrevewPhoto.class) ;
                    intentc.putExtra("photo",JSON.toJSONString(tpathc)) ;
                    intentc.putExtra("current", 0);
                    mContext.startActivity(intentc);
                }
            }

        });

        // The list must exist before the first request, because the response callbacks write into
        // it.
        mYlaSquares = new ArrayList<>();

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mine_swipe);
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);

        // Header and footer views are added before setAdapter is first called, which ListView on
        // older platform versions requires.
        initFooterView();

        // The wrapper listener does the swipe enabling and load-more work; the inner listener
        // passed to it is empty.
        mine_list.setOnScrollListener(new SwpipeListViewOnScrollListener(swipeRefreshLayout, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        }));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is switched off right after the request is queued, not when the
                // response arrives.
                pageNum = 1 ;
                preViewData(1,false);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // onResume runs after this on first display and requests page 1 again; both responses
        // replace the list, because isLoadingMore is false.
        preViewData(1,false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment restarts from page 1.
        pageNum = 1 ;
        preViewData(1,false);
    }

    public void onButtonPressed(Uri uri) {
        // Forwards only when a host listener has been set; onDetach sets it back to null.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the settings row is matched here; other ids fall through to default.
        switch (view.getId()) {
            case R.id.mine_set:
                startActivity(new Intent(getActivity(), SetingActivity.class));
                break;
            default:
                break;
        }
    }

    private void initFooterView() {
        footerView = View.inflate(mContext, R.layout.listview_footer, null);
        // Measuring with 0, 0 means both specs are UNSPECIFIED, giving the footer's natural
        // height. Example: a 60px footer gets top padding -60 and takes no visible space.
        footerView.measure(0, 0);
        footerViewHeight = footerView.getMeasuredHeight();
        footerView.setPadding(0, -footerViewHeight, 0, 0);
        mine_list.addFooterView(footerView);
    }

    public void hideFooterView() {
        // Clearing isLoadingMore here is what lets the next bottom scroll start another load-more.
        footerView.setPadding(0, -footerViewHeight, 0, 0);
        isLoadingMore = false;
    }

    @Override
    public void onDownPullRefresh() {

    }

    @Override
    public void onLoadingMore() {
        // Pre-increment, so the request uses the new value: with pageNum 1 this asks for page 2.
        preViewData(++pageNum, true);
    }

    //获取我的广场数据，重要！默认ouid和uid一样
    public void preViewData(int pageNum,final boolean isLoadingMore){
        // With no network nothing is sent, so the footer and the isLoadingMore flag are left as
        // they were.
        if (!ConstUtils.isNetWorkConnected(mContext)) {
            dismissProgress();
            YLAToast.showToast(mContext,
                    mContext.getResources().getString(R.string.net_error));
        } else {
            Map<String, String> params = new HashMap<String, String>();
            // uid and ouid are both the stored user id, so the endpoint returns this user's own
            // posts.
            params.put("uid",YLASharedPref.getInstance().getUid()) ;
            params.put("ouid", YLASharedPref.getInstance().getUid()) ;
            // This pageNum is the parameter, which shadows the field. The field changes only
            // through the page-1 reloads, onLoadingMore and a failed load-more.
            params.put("pageNo",pageNum+"");
            VolleyQueueController.getInstance(mContext).getRuquestQueue().add(new RequestHelper() .PostRequest(InterfaceUrl.SQUARE_USERS, params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                // The result field holds a nested JSON string that is parsed a
                                // second time. If flag is missing, flag.equals throws, and the
                                // catch below treats the response as a failure.
                                JSONObject jsonObject = JSONObject.parseObject(result) ;
                                final String flag = jsonObject.getString(Constant.flag);
                                String error_msg = jsonObject.getString(Constant.error_msg);
                                String err_code = jsonObject.getString(Constant.err_code) ;
                                JSONObject strlist = JSONObject.parseObject(jsonObject.getString(Constant.result)) ;
                                if (flag.equals(Constant.success)) {
                                    YLALog.e(TAG,"T ="+result) ;
                                    //获取该用户信息填充头部
                                    YlaUsers ylaUsers = JSON.parseObject(strlist.getString(Constant.user),YlaUsers.class) ;
                                    if(ylaUsers != null){
                                        mine_school.setText(ylaUsers.getUschoolStr());
                                        mine_nickname.setText(ylaUsers.getUnickName());
                                        // An empty picture field loads the default head image.
                                        // Otherwise the small s_url from the parsed ImgUrl is
                                        // loaded, with the default image passed as both fallback
                                        // arguments.
                                        if(Validator.isEmpty(ylaUsers.getUpicUrl())){
                                            LoadImg.load(mContext,R.mipmap.yla_default_head2,mine__header_head);
                                        }else{
                                            ImgUrl mServerImage = JSON.parseObject(ylaUsers.getUpicUrl(),ImgUrl.class);
                                            if(mServerImage != null){
                                                LoadImg.load(mContext, mServerImage.getS_url() , R.mipmap.yla_default_head2, R.mipmap.yla_default_head2, mine__header_head);
                                            }else {
                                                LoadImg.load(mContext,R.mipmap.yla_default_head2,mine__header_head);
                                            }
                                        }
                                    }
                                    List<YlaSquareVo> tmYlaSquares = JSON.parseArray(strlist.getString(Constant.list),YlaSquareVo.class);
                                    // A non-empty page hides the no-data label before the list is
                                    // filled.
                                    if (tmYlaSquares != null && tmYlaSquares.size()>0) {
                                        mine_nodata.setVisibility(View.GONE);
                                        if(isLoadingMore){
                                            mYlaSquares.addAll(tmYlaSquares) ;
                                        }else{
                                            mYlaSquares.clear();
                                            mYlaSquares.addAll(tmYlaSquares) ;
                                        }
                                        // The first successful response creates the adapter and
                                        // adds the header once, so the header appears only after
                                        // data arrives. Later responses just hand the same list to
                                        // refresh.
                                        if (mSquareAdapter == null) {
                                            mSquareAdapter = new SquareAdapter(getActivity(),mContext,mYlaSquares,false);
                                            mine_list.addHeaderView(headView);
                                            mine_list.setAdapter(mSquareAdapter);
                                        } else {
                                            mSquareAdapter.refresh(mYlaSquares);
                                        }
                                    }else{//刷新数据为空
                                        // An empty page still creates the adapter, so the header
                                        // is shown even with no posts.
                                        if (mSquareAdapter == null){
                                            mSquareAdapter = new SquareAdapter(getActivity(),mContext,mYlaSquares,false) ;
                                            mine_list.addHeaderView(headView);
                                            mine_list.setAdapter(mSquareAdapter);
                                        }else{
                                            mSquareAdapter.refresh(mYlaSquares);
                                        }
                                        // An empty next page only shows a toast. An empty page-1
                                        // reload shows the no-data label, and the list keeps
                                        // whatever it already held, since it is not cleared on
                                        // this path.
                                        if(isLoadingMore){//加载更多数据为空
                                            YLAToast.showToast(mContext,
                                                    "没有更多数据了");
                                        }else{
                                            mine_nodata.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else if(flag.equals("F")){
                                    // A flag of "F" only logs the current list size, with no
                                    // toast.
                                    YLALog.e(TAG,"square size = "+mYlaSquares.size()) ;
                                }else {
                                    YLAToast.showToast(mContext,
                                            "没有更多数据了");
                                }
                                // A load-more page that failed is asked for again next time.
                                if (!flag.equals(Constant.success) && isLoadingMore) MineFragment.this.pageNum-- ;
                                // Every response outcome hides the footer, which also clears
                                // isLoadingMore, and closes the progress dialog.
                                hideFooterView();
                                dismissProgress();
                            }catch (Exception e){
                                // A response that cannot be parsed counts as a failed page, so a
                                // load-more rolls pageNum back as on a failure flag.
                                if (isLoadingMore) MineFragment.this.pageNum-- ;
                                hideFooterView();
                                dismissProgress();
                                YLAToast.showToast(mContext,"请求失败，请稍侯重试");
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            YLALog.e(TAG, volleyError.toString());
                            // Network or server errors undo the load-more increment in the same
                            // way as a failed flag.
                            if (isLoadingMore) MineFragment.this.pageNum-- ;
                            hideFooterView();
                            dismissProgress();
                            YLAToast.showToast(mContext,"暂无网络");
                        }
                    }
            ));
        }
    }
    /**
     * 滚动的监听
     */
    class SwpipeListViewOnScrollListener implements AbsListView.OnScrollListener {
        /**
         * The swipe layout to enable or disable, and an optional listener whose onScroll calls are
         * forwarded.
         */
        private SwipeRefreshLayout mSwipeView;
        private AbsListView.OnScrollListener mOnScrollListener;

        /**
         * 构造器
         * @param swipeView swipeview
         * @param onScrollListener 滚动回调
         */
        public SwpipeListViewOnScrollListener(SwipeRefreshLayout swipeView, AbsListView.OnScrollListener onScrollListener) {
            mSwipeView = swipeView;
            mOnScrollListener = onScrollListener;
        }

        /**
         * 构造器
         * @param swipeView SwipeRefresh
         */
        public SwpipeListViewOnScrollListener(SwipeRefreshLayout swipeView) {
            // This constructor leaves mOnScrollListener null, which onScroll checks before
            // forwarding.
            mSwipeView = swipeView;
        }

        /**
         * 滚动的状态
         *
         * @param view       listview的view
         * @param scrollState 滚动的state
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The request decision is taken only when scrolling settles or flings, using the flags
            // set by the most recent onScroll.
            if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
                if (isScrollToBottom && !isLoadingMore) {//向下拖动达到请求数据的条件,加载更多
                    // Order matters: the guard is set first, the footer is shown at full height,
                    // and the list jumps to its last row so the footer is in view before the
                    // request is sent.
                    isLoadingMore = true;
                    footerView.setPadding(0, 0, 0, 0);
                    //滚动到底部
                    mine_list.setSelection(mine_list.getCount());
                    if(ConstUtils.isNetWorkConnected(mContext)){//有网络
                        onLoadingMore();
                    }else{//无网络显示提示
                        // Without network the footer is hidden again, which also resets the guard.
                        hideFooterView();
                        YLAToast.showToast(mContext,
                                getResources().getString(R.string.net_error));
                    }
                }else if(isScrollToTop && !isLoadingMore){//滚动到顶部
                    //显示刷新状态
                    swipeRefreshLayout.setRefreshing(true);
                    //加载更多
                    if(ConstUtils.isNetWorkConnected(mContext)){//有网络
                        onLoadingMore();
                    }else{//无网络显示提示
                        YLAToast.showToast(mContext,
                                getResources().getString(R.string.net_error));
                    }
                }
            }
        }

        /**
         * 当滚动时候的
         *
         * @param view             list的view
         * @param firstVisibleItem 第一个view
         * @param visibleItemCount 可见的条目数目
         * @param totalItemCount   总条目
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            //开启下拉刷新
            View firstView = view.getChildAt(firstVisibleItem);
            // Pull-to-refresh is enabled only when the first adapter row is at index 0 and its top
            // edge touches the list top, so a drag in mid-list scrolls the list instead.
            if (firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0)) {
                mSwipeView.setEnabled(true);
            } else {
                mSwipeView.setEnabled(false);
            }

            if (mOnScrollListener != null) {
                // The forwarded call runs before the edge flags are recomputed.
                mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            // totalItemCount includes the header and the footer. Example: 10 posts plus header and
            // footer give 12 items, so the bottom is reached when the last visible position is 11.
            if(mine_list.getLastVisiblePosition() == (totalItemCount - 1)){
                isScrollToBottom = true ;
                isScrollToTop = false ;
            }else  if(mine_list.getFirstVisiblePosition() == (firstVisibleItem - 1)){//向上滑动getFirstVisiblePosition()
                isScrollToTop = true ;
                isScrollToBottom = false ;
            }else{
                isScrollToBottom = false ;
                isScrollToTop = false ;
            }

        }
    }

    /**
     * 当点击时候计数
     */
    private int count;
    /**
     * Millisecond timestamps of the first and second touch of a possible double tap.
     */
    private long firstClick;
    private long lastClick;
    /**
     * 触屏监听
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Example: a down at 1000 ms sets firstClick; a down at 1200 ms makes count 2 with
                // a 200 ms gap, so it reloads. A down at 1400 ms instead is 400 ms late, so count
                // resets and 1400 becomes the new first tap.
                if (firstClick != 0 && System.currentTimeMillis() - firstClick > 300) {
                    count = 0;
                }
                count++;
                // A third tap within 300 ms of the first takes count to 3 and triggers nothing
                // until a later tap resets the count.
                if (count == 1) {
                    firstClick = System.currentTimeMillis();
                } else if (count == 2) {
                    lastClick = System.currentTimeMillis();
                    //两次点击小于300ms 也就是连续点击
                    if (lastClick - firstClick < 300) {
                        //刷新并回到顶部
                        pageNum = 1 ;
                        preViewData(1,false);
                        // Jumps to position 0 right after queuing the reload, without waiting for
                        // the response.
                        mine_list.setSelection(0);
                    }
                }
                break;
            default:break;
        }
        // Returning true consumes every touch on the title bar, so no other touch or click
        // handling on it receives these events.
        return true;
    }
    /**
     * 与宿主交互的回调
     */
    public interface OnFragmentInteractionListener {
        /**
         * Hook for the host activity; onButtonPressed is the only caller shown.
         */
        void onFragmentInteraction(Uri uri);
    }
    /**
     * 显示进度条
     */
    protected void showProgress() {
        // One dialog is created and reused by later calls.
        if (proDialog == null) {
            proDialog = new ProgressDialog(getActivity(),R.style.classdialog);
        }
        View v = View.inflate(getActivity(),R.layout.loading_window,null);
        // The custom layout is set after show() because the dialog installs its own content when
        // it is first shown, which would replace a view set earlier.
        proDialog.show();
        proDialog.setContentView(v);//设置加载进度条
        proDialog.setCanceledOnTouchOutside(false);
    }
    /**
     * 删除进度条
     */
    protected void dismissProgress() {
        // Does nothing when the dialog was never created or is already closed, so several response
        // paths can call it in turn.
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference once the fragment leaves its activity.
        mListener = null;
    }
}
