/*
 * Shows one user's square: a header with that user's avatar, name and school above a paged list of
 * their posts, fetched from the square endpoint. For another user it also shows an add-friend or
 * send-message button, chosen by a relation code in the response. onCreate reads the owner id,
 * initView wires the views, and preViewData loads page 1. Later pages come from the scroll
 * listener through onLoadingMore, and a swipe reloads page 1. pageNum, isLoadingMore, the footer
 * padding, isf and ylaUsers are shared between these paths, and each Volley callback ends by
 * calling hideFooterView.
 */
package com.elvato.yuanlaiaiapp.view.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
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
import com.elvato.yuanlaiaiapp.activity.BaseActivity;
import com.elvato.yuanlaiaiapp.view.ChatActivity;
import com.elvato.yuanlaiaiapp.view.adapter.SquareAdapter;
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
 * Acts as its own click listener for the buttons wired in initView, and as the OnRefreshListener
 * whose onLoadingMore fetches the next page.
 */
public class MySquareActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {

    /**
     * Static, so it holds the last inflater assigned by any instance; initView sets it before
     * inflating the header.
     */
    private static LayoutInflater inflater;
    /**
     * Footer is hidden by a negative top padding equal to footerViewHeight, and shown by setting
     * the padding back to zero.
     */
    private View footerView;
    private int footerViewHeight;
    /**
     * Both flags are written by the scroll listener's onScroll and read in onScrollStateChanged to
     * choose between loading more and refreshing.
     */
    private boolean isScrollToBottom;
    private boolean isScrollToTop;

    CircleImageView mysquare__header_head;
    ImageView mysquare_header_bgimg;
    TextView mysquare_nickname;
    TextView mysquare_school;
    Button mysquare_addfriend;
    Button mysquare_message;
    RelativeLayout mysquare_set;
    TextView mysquare_title;
    private Context mContext;
    /**
     * Id of the square's owner, replaced in onCreate by the "fid" extra and sent as "ouid" and
     * "fuid" in requests; comparing it with the signed-in uid decides whether this is the user's
     * own square.
     */
    private String fid = "0";
    View headView;
    String TAG = getClass().getSimpleName();

    private boolean isLoadingMore = false; // 是否正在加载更多
    /**
     * Field page counter; preViewData's parameter of the same name shadows it, so only
     * onLoadingMore and the swipe handler change this field.
     */
    private int pageNum = 1; // 当前页数
    private SquareAdapter mSquareAdapter;
    private List<YlaSquareVo> mYlaSquares; // 广场数据
    private ListView mysquare_list;
    TextView mysquare_send;
    RelativeLayout mysquare_send_rlay;
    LineEditView mysquare_edit;
    TextView mysquare_nodata;
    /**
     * From the "isgf" extra; when true the add-friend button starts hidden on another user's
     * square.
     */
    boolean isGFriend = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SwipeRefreshLayout mysquare_swipe;
    /**
     * Signed-in user parsed from shared preferences; null when parsing fails.
     */
    YlaUsers mYlaUsers = null;
    /**
     * Relation code from the last response: 0 shows add friend, 1 turns the button into send
     * message, 2 hides it. onClick uses the same code.
     */
    int isf = 0;
    /**
     * Square owner parsed from the last successful response; read by the header click and the
     * send-message branch.
     */
    YlaUsers ylaUsers = null;

    /**
     * Intent extras must be read before initView, which compares fid with the signed-in uid and
     * would otherwise see the default "0".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_square);
        fid = getIntent().getStringExtra("fid");
        isGFriend = getIntent().getBooleanExtra("isgf", false);
        mContext = MySquareActivity.this;

        initView();
        preViewData(1, false);
    }

    /**
     * Finds views in two places: header views come from headView, which is added to the list only
     * after the first successful response, and the rest come from the activity layout.
     */
    private void initView() {
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headView = inflater.inflate(R.layout.mysquare_head, null);

        mysquare_list = (ListView) findViewById(R.id.mysquare_list);
        mysquare_send_rlay = (RelativeLayout) findViewById(R.id.mysquare_send_rlay);
        mysquare_send = (TextView) findViewById(R.id.mysquare_send);
        mysquare_edit = (LineEditView) findViewById(R.id.mysquare_edit);
        mysquare_nodata = (TextView) findViewById(R.id.mysquare_nodata);

        mysquare_header_bgimg = (ImageView) headView.findViewById(R.id.mysquare_header_bgimg);
        mysquare__header_head = (CircleImageView) headView.findViewById(R.id.mysquare__header_head);
        mysquare_nickname = (TextView) headView.findViewById(R.id.mysquare_nickname);
        mysquare_school = (TextView) headView.findViewById(R.id.mysquare_school);
        mysquare_addfriend = (Button) findViewById(R.id.mysquare_addfriend);
        mysquare_message = (Button) findViewById(R.id.mysquare_message);
        mysquare_set = (RelativeLayout) findViewById(R.id.mysquare_set);
        mysquare_title = (TextView) findViewById(R.id.mysquare_title);

        // The send bar stays hidden until showSendRlay is called.
        mysquare_send_rlay.setVisibility(RelativeLayout.GONE);

        mysquare_send.setOnClickListener(this);
        mysquare_addfriend.setOnClickListener(this);
        mysquare_message.setOnClickListener(this);
        mysquare_set.setOnClickListener(this);

        // Created once here and reused; later loads clear or append to this same list, which the
        // adapter is given.
        mYlaSquares = new ArrayList<YlaSquareVo>();
        try {
            // A malformed stored profile is logged and leaves mYlaUsers null, so chat launches
            // send an empty own avatar.
            mYlaUsers = JSON.parseObject(YLASharedPref.getInstance()
                    .getUserInfo(), YlaUsers.class);
        } catch (Exception e) {
            YLALog.e(TAG, "myusers json parse error");
            mYlaUsers = null;
        }

        // ==================================
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mysquare_swipe);

        // Set the color scheme of the SwipeRefreshLayout by providing
        // 4 color resource ids
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);

        // ==================================
        // ListView Footer View
        initFooterView();

        // 为listview增加滚动事件
        mysquare_list
                .setOnScrollListener(new SwpipeListViewOnScrollListener(
                        swipeRefreshLayout, new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {

                    }
                }));

        // Pull-to-refresh always reloads page 1 and replaces the list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the field so the next onLoadingMore asks for page 2, not the page after
                // the last one loaded.
                pageNum = 1;
                preViewData(1, false);
                // Runs right after the request is queued, so the spinner stops before the response
                // arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Highlight Friend Layout
        if (fid.equals(YLASharedPref.getInstance().getUid())) {
            // Own square: no add-friend button, but the settings entry is shown. Another user's
            // square hides settings, and hides add friend too if isGFriend is set.
            mysquare_addfriend.setVisibility(View.GONE);
            mysquare_set.setVisibility(View.VISIBLE);
        } else {
            if (isGFriend) {
                mysquare_addfriend.setVisibility(View.GONE);
            }
            mysquare_set.setVisibility(View.GONE);
        }
    }

    /**
     * Only the settings and add-friend ids are handled; clicks on other views fall through the
     * switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mysquare_set:
                Intent set = new Intent(this, SetingActivity.class);
                startActivity(set);
                break;
            case R.id.mysquare_addfriend:
                // isf comes from the latest response; before any response it is 0, so a tap sends
                // a friend request.
                switch (isf) {
                    case 0:
                        addFriend();
                        break;
                    case 1:
                        // send msg
                        if (ylaUsers != null) {
                            Intent intent = new Intent(this, ChatActivity.class);
                            intent.putExtra("userId", ylaUsers.getUid());
                            // The remark, when set, is shown in place of the nickname, the same
                            // rule the header uses.
                            String showName = TextUtils.isEmpty(ylaUsers.getRemark()) ? ylaUsers
                                    .getUnickName() : ylaUsers.getRemark();
                            intent.putExtra("userName", showName);
                            // mYlaUsers is the signed-in user parsed from shared preferences in
                            // initView (null when that fails), and ylaUsers is the square owner
                            // from the last response. Chat gets both small avatar URLs.
                            ImgUrl imgUrl = mYlaUsers == null ? null : JSON.parseObject(mYlaUsers.getUpicUrl(), ImgUrl.class);
                            ImgUrl imgUrlUser = JSON.parseObject(ylaUsers.getUpicUrl(), ImgUrl.class);

                            intent.putExtra("userSelfHead", imgUrl == null ? "" : imgUrl.getS_url());
                            intent.putExtra("userOtherHead", imgUrlUser == null ? "" : imgUrlUser.getS_url());
                            startActivity(intent);
                        } else {
                            YLAToast.showShortToast(mContext,
                                    "当前用户信息有异常，请稍候再试.");
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    public void showSendRlay() {
        mysquare_send_rlay.setVisibility(RelativeLayout.VISIBLE);
    }

    /************************************* ListView Footer View加载更多控制 **********************************************/
    private void initFooterView() {
        // measure(0, 0) passes an unspecified spec for both axes, so the footer reports its
        // natural height. For example, a 60 px footer gets a top padding of -60 and takes no
        // visible space until loading starts.
        footerView = View.inflate(mContext, R.layout.listview_footer, null);
        footerView.measure(0, 0);
        footerViewHeight = footerView.getMeasuredHeight();
        footerView.setPadding(0, -footerViewHeight, 0, 0);
        mysquare_list.addFooterView(footerView);
    }

    /**
     * Collapses the footer and clears isLoadingMore, which is what lets the scroll listener
     * request another page. It runs on every outcome of preViewData and addFriend.
     */
    public void hideFooterView() {
        footerView.setPadding(0, -footerViewHeight, 0, 0);
        isLoadingMore = false;
    }

    @Override
    public void onDownPullRefresh() {
    }

    @Override
    public void onLoadingMore() {
        // Pre-increments the field, so after page 1 the request is for page 2, then 3, and so on.
        // The page number is not rolled back if the request fails.
        preViewData(++pageNum, true);
    }

    /************************************* 获取数据，并将广场数据更新到ListView中 **********************************************/
    public void preViewData(final int pageNum, final boolean isLoadingMore) {
        // With no network, only a toast is shown; the footer state is left as it is.
        if (!ConstUtils.isNetWorkConnected(mContext)) {
            YLAToast.showToast(mContext, mContext.getResources().getString(R.string.net_error));
        } else {
            // uid is the signed-in user, ouid is the square owner and pageNo starts at 1.
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", YLASharedPref.getInstance().getUid());
            params.put("ouid", fid);
            params.put("pageNo", pageNum + "");
            YLALog.e(TAG, "uid=" + YLASharedPref.getInstance().getUid() + ",ouid=" + fid + ",pageNo=" + pageNum);
            VolleyQueueController.getInstance(mContext).getRuquestQueue().add(new RequestHelper().PostRequest(InterfaceUrl.SQUARE_USERS, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    try {
                        YLALog.e(TAG, result);
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);
                        String flag = jsonObject.getString(Constant.flag);
                        jsonObject.getString(Constant.error_msg);
                        // The "result" member is itself parsed as an object holding the owner
                        // ("user"), the posts ("list") and the relation code ("isf").
                        JSONObject strlist = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.getString(Constant.result));

                        // request success
                        if (flag.equals(Constant.success)) {
                            YLALog.e(TAG, "preViewData T =" + result);

                            // Overwrites the owner on every successful page, including load-more
                            // pages, so the header is rebuilt each time.
                            ylaUsers = JSON.parseObject(strlist.getString(Constant.user), YlaUsers.class);

                            YLALog.e(TAG, "preViewData T strlist.getString(\"isf\") =" + strlist.getString("isf"));
                            final ImgUrl mServerImage = JSON.parseObject(ylaUsers.getUpicUrl(), ImgUrl.class);
                            if (ylaUsers != null) {
                                mysquare_school.setText(ylaUsers.getUschoolStr());
                                // Shows the remark when it is not empty, otherwise the nickname;
                                // the title uses the same name plus a suffix.
                                mysquare_nickname.setText(Validator.isEmpty(ylaUsers.getRemark()) ? ylaUsers.getUnickName() : ylaUsers.getRemark());
                                mysquare_title.setText((Validator.isEmpty(ylaUsers.getRemark()) ? ylaUsers.getUnickName() : ylaUsers.getRemark()) + "的广场");
                                if (mServerImage != null) {
                                    // Header uses the small image URL, with the default head as
                                    // placeholder and error image.
                                    LoadImg.load(mContext, mServerImage.getS_url(), R.mipmap.yla_default_head2, R.mipmap.yla_default_head2, mysquare__header_head);
                                } else {
                                    LoadImg.load(mContext, R.mipmap.yla_default_head2, mysquare__header_head);
                                }
                            }
                            // A new listener replaces the old one on each response. Tapping opens
                            // PrevewPhoto with a JSON array holding the medium URL and index 0, or
                            // an array holding one empty string when no image is known.
                            mysquare__header_head.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (ylaUsers != null && mServerImage != null) {
                                        List<String> tpath = new ArrayList<String>();
                                        tpath.add(mServerImage.getM_url());
                                        Intent intent = new Intent(mContext, PrevewPhoto.class);
                                        intent.putExtra("photo", JSON.toJSONString(tpath));
                                        intent.putExtra("current", 0);

                                        mContext.startActivity(intent);
                                    } else {
                                        List<String> tpath = new ArrayList<String>();
                                        tpath.add("");
                                        Intent intent = new Intent(mContext, PrevewPhoto.class);
                                        intent.putExtra("photo", JSON.toJSONString(tpath));
                                        intent.putExtra("current", 0);
                                        mContext.startActivity(intent);
                                    }

                                }
                            });

                            // Parsed from the "list" member as YlaSquareVo items; this page's
                            // items only.
                            List<YlaSquareVo> tmYlaSquares = JSON.parseArray(strlist.getString(Constant.list), YlaSquareVo.class);

                            // Load-more appends to the list and toasts when the page is empty; a
                            // first load or refresh replaces the whole list.
                            if (isLoadingMore) {
                                if (tmYlaSquares.isEmpty()) {
                                    YLAToast.showToast(mContext, "没有更多数据了");
                                }
                                mYlaSquares.addAll(tmYlaSquares);
                            } else {
                                mYlaSquares.clear();
                                mYlaSquares.addAll(tmYlaSquares);
                            }

                            // 更新adapter(重新生成listview或更新listview)
                            if (mSquareAdapter == null) {
                                // Only the first successful response creates the adapter, so the
                                // header is added exactly once and before setAdapter. Later
                                // responses call refresh with the same list.
                                mSquareAdapter = new SquareAdapter(MySquareActivity.this, mContext,
                                        mYlaSquares, true);
                                mysquare_list.addHeaderView(headView);
                                mysquare_list.setAdapter(mSquareAdapter);
                            } else {
                                mSquareAdapter.refresh(mYlaSquares);
                            }
                            // The empty-state text is shown only when no posts are loaded at all,
                            // not when a later page is empty.
                            if (mYlaSquares == null || mYlaSquares.size() == 0) {
                                mysquare_nodata.setVisibility(TextView.VISIBLE);
                            } else {
                                mysquare_nodata.setVisibility(TextView.GONE);
                            }
                            YLALog.e(TAG, "square size = " + mYlaSquares.size());

                            // Integer.valueOf throws on a missing or non-numeric code, which lands
                            // in the catch below after the list has already been updated.
                            isf = Integer.valueOf(strlist.getString("isf"));
                            switch (isf) {
                                case 0:
                                    mysquare_addfriend.setVisibility(View.VISIBLE);
                                    break;
                                case 1:
                                    // Code 1 keeps the button visible but relabels it, and onClick
                                    // then opens chat instead of sending a request.
                                    mysquare_addfriend.setVisibility(View.VISIBLE);
                                    mysquare_addfriend.setText("发消息");
                                    break;
                                case 2:
                                    mysquare_addfriend.setVisibility(View.GONE);
                                    break;
                                default:
                                    break;
                            }

                        } else {
                            YLALog.e(TAG, "请求失败");
                        }

                        // ListView部分代码
                        hideFooterView();
                        // ListView部分代码 End
                    } catch (Exception e) {
                        // Any parse or UI exception still clears isLoadingMore, so scrolling can
                        // retry later.
                        hideFooterView();
                        YLAToast.showToast(mContext, "请求失败，请稍侯重试");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport errors clear the loading state the same way as a normal response.
                    Log.e(TAG, error.toString());
                    hideFooterView();
                    YLAToast.showToast(mContext, "暂无网络");
                }
            }));
        }
    }

    /**
     * Sends a friend request from the signed-in user to fid. On success it shows a fixed tip;
     * otherwise it shows the server's error_msg. isf is not changed here, so the button keeps its
     * state until the next load.
     */
    public void addFriend() {
        if (!ConstUtils.isNetWorkConnected(mContext)) {
            YLAToast.showToast(mContext, mContext.getResources().getString(R.string.net_error));
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", YLASharedPref.getInstance().getUid());
            params.put("fuid", fid);
            // The request body has uid, the sender, and fuid, the target.
            VolleyQueueController.getInstance(mContext).getRuquestQueue().add(new RequestHelper().PostRequest(InterfaceUrl.CONTANT_ADD, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    try {
                        YLALog.e(TAG, result);
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);
                        String flag = jsonObject.getString(Constant.flag);
                        String err_desc = jsonObject.getString(Constant.error_msg);
                        // Parsed only so that a missing or malformed result object raises an
                        // exception and shows the failure toast.
                        com.alibaba.fastjson.JSONObject.parseObject(jsonObject.getString(Constant.result));

                        // request success
                        if (flag.equals(Constant.success)) {
                            YLAToast.showToast(mContext, getResources().getString(R.string.square_addf_tips));
                        } else {
                            YLAToast.showToast(mContext, err_desc);
                        }

                        // Also clears isLoadingMore, although this request never shows the footer.
                        hideFooterView();

                    } catch (Exception e) {
                        hideFooterView();
                        YLAToast.showToast(mContext, getResources().getString(R.string.comm_request_failed));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideFooterView();
                    YLAToast.showToast(mContext, getResources().getString(R.string.no_net));
                }
            }));
        }
    }

    public void back(View v) {
        finish();
    }

    // ==================================
    // SwpipeListViewOnScrollListener on ListView
    class SwpipeListViewOnScrollListener implements AbsListView.OnScrollListener {
        private SwipeRefreshLayout mSwipeView;
        private AbsListView.OnScrollListener mOnScrollListener;

        /**
         * Without a wrapped listener, onScroll only manages the swipe layout and the edge flags.
         */
        public SwpipeListViewOnScrollListener(SwipeRefreshLayout swipeView) {
            mSwipeView = swipeView;
        }

        /**
         * The wrapped listener gets only onScroll calls; scroll-state changes are handled here and
         * not forwarded.
         */
        public SwpipeListViewOnScrollListener(SwipeRefreshLayout swipeView,
                                              AbsListView.OnScrollListener onScrollListener) {
            mSwipeView = swipeView;
            mOnScrollListener = onScrollListener;
        }

        /**
         * Acts only when scrolling stops or flings: at the bottom it loads the next page, and at
         * the top it starts the refresh spinner. The isLoadingMore check keeps a second request
         * from starting while one is pending.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 当滚动到底部时，触发加载更多
            if (((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) || (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING))
                    && (isScrollToBottom) && (!isLoadingMore)) {
                // Set before the request so repeated idle/fling events cannot queue the same page
                // twice; hideFooterView clears it.
                isLoadingMore = true;
                // Zero padding shows the footer, and selecting the last position scrolls it into
                // view.
                footerView.setPadding(0, 0, 0, 0);
                mysquare_list.setSelection(mysquare_list.getCount());
                if (ConstUtils.isNetWorkConnected(mContext)) {
                    onLoadingMore();
                } else {
                    hideFooterView();
                    YLAToast.showToast(mContext, getResources().getString(R.string.net_error));
                }
            } else if (((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) || (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING))
                    && (isScrollToTop) && (!isLoadingMore)) {
                // This branch shows the spinner and calls onLoadingMore, so it asks for the next
                // page. It does not set isLoadingMore.
                swipeRefreshLayout.setRefreshing(true);
                if (ConstUtils.isNetWorkConnected(mContext)) {
                    onLoadingMore();
                } else {
                    YLAToast.showToast(mContext, getResources().getString(R.string.net_error));
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int first, int count, int total) {
            // Pull-to-refresh is enabled only when the first item is at index 0 and its child is
            // missing or flush with the top. This keeps a swipe from firing mid-list.
            View firstView = view.getChildAt(first);
            if ((first == 0) && ((firstView == null) || (firstView.getTop() == 0))) {
                mSwipeView.setEnabled(true);
            } else {
                mSwipeView.setEnabled(false);
            }

            if (mOnScrollListener != null) {
                mOnScrollListener.onScroll(view, first, count, total);
            }
            // loading more
            if (mysquare_list.getLastVisiblePosition() == (total - 1)) {
                // Bottom means the last visible position is the last adapter item. For example,
                // with 21 items (header, 19 posts, footer), a last visible position of 20 sets the
                // bottom flag.
                isScrollToBottom = true;
                isScrollToTop = false;
            } else if (mysquare_list.getFirstVisiblePosition() == (first - 1)) {
                isScrollToBottom = false;
                isScrollToTop = true;
            } else {
                isScrollToBottom = false;
                isScrollToTop = false;
            }
        }
    }
}
