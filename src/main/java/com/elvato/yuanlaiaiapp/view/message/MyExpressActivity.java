/*
 * Lists YlaLoveVo records fetched page by page with a POST to MESSAGE_MY_EXPRESS, and answers a
 * tap on a record with a dialog or another screen chosen by the record's status. initView wires
 * the views and starts the first load. Pulling down reloads page one and replaces the list, while
 * reaching the bottom makes the inner scroll listener show a footer and ask for pageNum + 1, which
 * is appended to the same list. The isLoadingMore field is set when a bottom load-more starts and
 * cleared by hideFooterView after its reply or error, so the bottom trigger does not start a
 * second one while one is pending. After any non-empty page, readUnReadMsg marks messages read and
 * zeroes the stored unread counters.
 */
package com.elvato.yuanlaiaiapp.view.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.elvato.yuanlaiaiapp.view.adapter.MyMessageAdapter;
import com.elvato.yuanlaiaiapp.view.square.ExpressActivity;
import com.elvato.yuanlaiaiapp.view.widget.refreshlistview.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyExpressActivity extends BaseActivity implements OnRefreshListener {
    ListView myexpress_list;
    MyMessageAdapter mMyMessageAdapter;
    TextView myexpress_nodata;
    Context mContext;
    /**
     * Backing list for MyMessageAdapter, cleared and refilled in place and never reassigned after
     * initView; tap positions index into it directly because the only footer sits after the last
     * item.
     */
    List<YlaLoveVo> mYlaLoveVos;
    String TAG = "MyExpressActivity";
    private SwipeRefreshLayout swipeRefreshLayout;
    private View footerView;
    /**
     * Measured footer height, used as negative top padding to push the footer out of sight.
     */
    private int footerViewHeight;
    /**
     * Set in onScroll from the visible positions and read in onScrollStateChanged to pick between
     * loading more and refreshing.
     */
    private boolean isScrollToTop;
    /**
     * Guards against a second bottom load-more while one is pending; set by the scroll listener,
     * cleared by hideFooterView.
     */
    private boolean isLoadingMore = false;
    private boolean isScrollToBottom;
    /**
     * Last page number asked for; onLoadingMore raises it before the request and a failed
     * load-more lowers it again, e.g. 2 falls back to 1 so the next bottom scroll asks for 2 once
     * more.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_express);
        initView();
    }

    private void initView() {
        // mContext must be set first, because initFooterView inflates with it and every request
        // and toast uses it.
        mContext = this;
        mYlaLoveVos = new ArrayList<>();
        myexpress_list = (ListView) findViewById(R.id.myexpress_list);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.myexpress_swipe);
        myexpress_nodata = (TextView) findViewById(R.id.myexpress_nodata);
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);

        initFooterView();

        myexpress_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Status picks the reaction: 0 and 2 share the same two-reason dialog, 1 and 3
                // share the success dialog, 4 and 7 show title-only dialogs, 5 opens
                // MyLoversActivity and 6 offers a button to ExpressActivity; any other value does
                // nothing.
                int status = mYlaLoveVos.get(position).getStatus();
                switch (status) {
                    case 0:
                        commDialogNotify("对方未处理", "有2种原因导致对方未处理：\n1、对方未注册源来爱产品。\n2、对方选择“当做没看见”",
                                false, "", "", null);
                        break;
                    case 1:
                        commDialogNotify("表白成功", "", false, "", "", null);
                        break;
                    case 2:
                        commDialogNotify("对方未处理", "有2种原因导致对方未处理：\n1、对方未注册源来爱产品。\n2、对方选择“当做没看见”",
                                false, "", "", null);
                        break;
                    case 3:
                        commDialogNotify("表白成功", "", false, "", "", null);
                        break;
                    case 4:
                        commDialogNotify("对方考虑中", "", false, "", "", null);
                        break;
                    case 5:
                        Intent intent = new Intent(MyExpressActivity.this, MyLoversActivity.class);
                        startActivity(intent);
                        break;
                    case 6:
                        // The button finishes this screen after opening ExpressActivity, so going
                        // back does not return to this list.
                        commDialogNotify("对方已错过", "我们给Ta推送了30个熟人。你参差在其中，对方并未猜出来是你对Ta表白。你可以选择再次表白。", false, "去表白", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MyExpressActivity.this, ExpressActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        break;
                    case 7:
                        commDialogNotify("关系已解除", "", false, "", "", null);
                        break;
                }
            }
        });

        // The wrapper does the swipe enabling and paging; the inner listener has empty bodies and
        // only ever receives onScroll.
        myexpress_list.setOnScrollListener(new SwpipeListViewOnScrollListener(swipeRefreshLayout, new AbsListView.OnScrollListener() {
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
                // Resetting pageNum makes later load-more requests count on from page one, and
                // passing false makes the reply replace the list.
                pageNum = 1;
                getMyExpress(1, false);
                // The spinner is stopped right away rather than when the reply arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        getMyExpress(1, false);
    }


    /**
     * The isLoadingMore parameter hides the field of the same name. The parameter only picks
     * append or replace and whether a failure steps pageNum back, and the field is reset by
     * hideFooterView.
     */
    private void getMyExpress(final int page, final boolean isLoadingMore) {

        // Without a network no request is made, so no progress, footer reset or pageNum step-back
        // happens here; the scroll listener checks the network itself before calling
        // onLoadingMore.
        if (!ConstUtils.isNetWorkConnected(mContext)) {
            YLAToast.showToast(mContext, mContext.getResources().getString(R.string.net_error));
        } else {
            Map<String, String> params = new HashMap<>();
            // The page goes out as a string, e.g. page 3 becomes "3".
            params.put("pageNo", "" + page);
            showProgress();
            RequestHelper mRequestHelper = new RequestHelper();
            VolleyQueueController.getInstance(mContext).getRuquestQueue().add(mRequestHelper.PostRequest(InterfaceUrl.MESSAGE_MY_EXPRESS, params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                JSONObject jsonObject = JSONObject.parseObject(result);
                                String flag = jsonObject.getString(Constant.flag);
                                String err_desc = jsonObject.getString(Constant.error_msg);
                                // Progress is dismissed only after the flag and error text are
                                // read; if parsing throws first, the catch block dismisses it
                                // instead.
                                dismissProgress();
                                if (flag.equals(Constant.success)) {
                                    YLALog.e(TAG, "T =" + result);

                                    // A refresh or first load clears the list before adding, while
                                    // a load-more appends, so page 2's items follow page 1's.
                                    if (!isLoadingMore && mYlaLoveVos.size() > 0) {
                                        mYlaLoveVos.clear();
                                    }
                                    mYlaLoveVos.addAll(JSON.parseArray(jsonObject.getString(Constant.result), YlaLoveVo.class));

                                    // The first successful reply creates the adapter over
                                    // mYlaLoveVos; later replies only notify it, since the same
                                    // list object is mutated.
                                    if (mMyMessageAdapter == null) {
                                        mMyMessageAdapter = new MyMessageAdapter(mContext, mYlaLoveVos, true);
                                        myexpress_list.setAdapter(mMyMessageAdapter);
                                    } else {
                                        mMyMessageAdapter.notifyDataSetChanged();
                                    }
                                    // An empty reply on a refresh leaves the list empty and shows
                                    // the no-data text; an empty load-more page leaves the earlier
                                    // items on screen.
                                    if (mYlaLoveVos == null || mYlaLoveVos.size() == 0) {
                                        myexpress_nodata.setVisibility(View.VISIBLE);
                                        myexpress_list.setVisibility(View.GONE);
                                    } else {
                                        myexpress_list.setVisibility(View.VISIBLE);
                                        myexpress_nodata.setVisibility(View.GONE);
                                        // Runs after every non-empty page, load-more pages
                                        // included.
                                        readUnReadMsg();
                                    }

                                } else {
                                    // A load-more page that failed is asked for again next time.
                                    if (isLoadingMore) pageNum--;
                                    YLAToast.showToast(mContext, err_desc);
                                }
                            } catch (Exception e) {
                                if (isLoadingMore) pageNum--;
                                dismissProgress();
                                YLAToast.showToast(mContext, "请求失败，请稍侯重试");
                            }
                            // Reached after success, an error flag or an exception alike, so the
                            // footer hides and the isLoadingMore field is cleared on each of these
                            // paths.
                            hideFooterView();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            YLALog.e(TAG, error.toString());
                            // Transport errors step pageNum back and reset the footer the same way
                            // a failed reply does.
                            if (isLoadingMore) pageNum--;
                            dismissProgress();
                            hideFooterView();
                            YLAToast.showToast(mContext, "暂无网络");
                        }
                    }));
        }
    }

    private void readUnReadMsg() {

        if (!ConstUtils.isNetWorkConnected(mContext)) {
            YLAToast.showToast(mContext, mContext.getResources().getString(R.string.net_error));
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("objType", "M");
            RequestHelper mRequestHelper = new RequestHelper();
            VolleyQueueController.getInstance(mContext).getRuquestQueue().add(mRequestHelper.PostRequest(InterfaceUrl.SQUARE_UNREAD_READED, params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String result) {

                            // The reply body is only logged; both stored counters are zeroed
                            // whatever the server answers.
                            YLALog.e(TAG, "有人向我表白 已读 result=" + result);

                            //设置未读为0
                            YLASharedPref.getInstance().setNOTIFY_NUM("0");
                            YLASharedPref.getInstance().setMessageExpress(0);

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On error the stored counters are left unchanged.
                            YLAToast.showToast(mContext, "暂无网络");
                        }
                    }));
        }
    }

    public void hideFooterView() {
        // Negative top padding equal to the measured height pulls the footer out of view while it
        // stays attached to the list.
        footerView.setPadding(0, -footerViewHeight, 0, 0);
        isLoadingMore = false;
    }

    private void initFooterView() {
        footerView = View.inflate(mContext, R.layout.listview_footer, null);

        // Zero measure specs mean UNSPECIFIED, giving the footer's natural height before any
        // layout pass.
        footerView.measure(0, 0);
        footerViewHeight = footerView.getMeasuredHeight();
        footerView.setPadding(0, -footerViewHeight, 0, 0);

        // The footer is added here, before the first reply sets the adapter. It is not selectable,
        // so a tap on it reaches no item listener.
        myexpress_list.addFooterView(footerView, null, false);
    }


    @Override
    public void onDownPullRefresh() {

    }

    @Override
    public void onLoadingMore() {
        // Raised before the call so the request asks for the next page; getMyExpress steps it back
        // if that page fails.
        pageNum++;
        getMyExpress(pageNum, true);
    }

    /**
     * Wraps another scroll listener: onScroll keeps pull-to-refresh enabled only while the list is
     * at its top and records whether the end is visible, and onScrollStateChanged uses that record
     * to start a load-more when scrolling goes idle or into a fling.
     */
    class SwpipeListViewOnScrollListener implements AbsListView.OnScrollListener {
        private AbsListView.OnScrollListener mOnScrollListener;
        private SwipeRefreshLayout mSwipeView;

        /**
         * With this constructor mOnScrollListener stays null, which onScroll checks before
         * forwarding.
         */
        public SwpipeListViewOnScrollListener(SwipeRefreshLayout swipeView) {
            mSwipeView = swipeView;
        }

        public SwpipeListViewOnScrollListener(SwipeRefreshLayout swipeView, AbsListView.OnScrollListener onScrollListener) {
            mSwipeView = swipeView;
            mOnScrollListener = onScrollListener;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
                if (isScrollToBottom && !isLoadingMore) {
                    // The field is set before the request, so a second idle event while waiting
                    // does nothing until hideFooterView clears it.
                    isLoadingMore = true;
                    // Zero padding shows the footer, and selecting the count, which includes the
                    // footer, scrolls it into view.
                    footerView.setPadding(0, 0, 0, 0);
                    myexpress_list.setSelection(myexpress_list.getCount());
                    if (ConstUtils.isNetWorkConnected(mContext)) {
                        onLoadingMore();
                    } else {
                        // With no network the footer is hidden and isLoadingMore cleared at once,
                        // since no reply will come to do it.
                        hideFooterView();
                        YLAToast.showToast(mContext, getResources().getString(R.string.net_error));
                    }

                } else if (isScrollToTop && !isLoadingMore) {
                    swipeRefreshLayout.setRefreshing(true);
                    if (ConstUtils.isNetWorkConnected(mContext)) {
                        onLoadingMore();
                    } else {
                        YLAToast.showToast(mContext, getResources().getString(R.string.net_error));
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            View firstView = view.getChildAt(firstVisibleItem);
            if (firstVisibleItem == 0 && (firstView == null || firstView.getTop() == 0)) {
                // Swipe refresh is enabled only at the top, so a downward drag mid-list scrolls
                // instead of refreshing.
                mSwipeView.setEnabled(true);
            } else {
                mSwipeView.setEnabled(false);
            }

            if (mOnScrollListener != null) {
                mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            //为了判断是在ListView的底部 所以要加减一个Item。
            if (myexpress_list.getLastVisiblePosition() == totalItemCount - 1) {
                // totalItemCount counts the footer, so the bottom is reached when the footer's
                // position is visible; e.g. 10 items plus the footer give a total of 11 and a last
                // visible position of 10.
                isScrollToBottom = true;
                isScrollToTop = false;
            } else if (myexpress_list.getFirstVisiblePosition() == firstVisibleItem - 1) {
                isScrollToBottom = false;
                isScrollToTop = true;
            } else {
                isScrollToBottom = false;
                isScrollToTop = false;
            }
        }
    }

    public void back(View view) {
        finish();
    }
}
