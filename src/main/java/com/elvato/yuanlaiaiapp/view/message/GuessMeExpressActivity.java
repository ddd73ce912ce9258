/*
 * Shows a paged list of entries from other users fetched from the server, and opens a different
 * follow-up screen when a row is tapped. getMyExpress posts a page number and the saved cellphone,
 * then either replaces the shared mYlaLoveVos list (first page) or appends to it (later pages)
 * before refreshing the adapter. Scrolling to the bottom shows a footer, increments pageNum
 * through onLoadingMore, and rolls pageNum back if that request fails; hideFooterView clears the
 * isLoadingMore guard afterwards. A row tap posts the row's lid to a second endpoint and branches
 * on the row's status. For status 0 this downloads a picture, shrinks it to a JPEG byte array and
 * passes it with the server result to the next screen.
 */
package com.elvato.yuanlaiaiapp.view.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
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
import com.elvato.yuanlaiaiapp.view.widget.refreshlistview.OnRefreshListener;
import com.sybetia.core.entity.data.GuessPerson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own load-more callback (onLoadingMore) and wires pull-to-refresh, scroll paging and
 * row taps in initView; onClick and onDownPullRefresh are empty.
 */
public class GuessMeExpressActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener {
    /**
     * Set to this in initView and used for toasts, network checks, inflation and request queue
     * access.
     */
    Context mContext;
    String TAG = "GuessMeExpressActivity";
    ListView guessmeexpress_list;
    /**
     * Backing list shared by reference with mMyMessageAdapter, so every change to it must be
     * followed by notifyDataSetChanged or a new adapter; row positions index straight into it.
     */
    List<YlaLoveVo> mYlaLoveVos;
    /**
     * Created lazily on the first successful list response, not in initView.
     */
    MyMessageAdapter mMyMessageAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View footerView;
    /**
     * Natural height of the footer, measured once; its negative is used as top padding to hide the
     * footer.
     */
    private int footerViewHeight;
    /**
     * Written by onScroll and read by onScrollStateChanged to decide between load-more and the top
     * branch.
     */
    private boolean isScrollToBottom;
    private boolean isScrollToTop;
    /**
     * Guard against overlapping load-more requests: set when the footer is shown and cleared only
     * in hideFooterView.
     */
    private boolean isLoadingMore = false;
    TextView guessmeexpress_nodata;
    /**
     * 1-based page index sent as pageNo; reset to 1 on refresh and on resume, and pre-incremented
     * for each load-more.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, since initView looks up views from this
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guess_me_express);
        initView();
    }

    private void initView() {
        // Must be assigned before initFooterView, which inflates the footer with mContext.
        mContext = this;
        mYlaLoveVos = new ArrayList<>();
        guessmeexpress_list = (ListView) findViewById(R.id.guessmeexpress_list);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.guessmeexpress_swipe);
        guessmeexpress_nodata = (TextView) findViewById(R.id.guessmeexpress_nodata);
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        // The footer is added here, before any adapter is set, since older Android versions need
        // addFooterView to run before setAdapter; the adapter is only attached later in
        // getMyExpress.
        initFooterView();
        // The wrapper does the paging and swipe enabling; the inner listener passed to it does
        // nothing.
        guessmeexpress_list.setOnScrollListener(new SwpipeListViewOnScrollListener(swipeRefreshLayout, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        }));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts at page 1 with isLoadingMore false, so the response
                // replaces the list instead of appending.
                pageNum = 1;
                getMyExpress(pageNum, false);
                // The spinner is turned off as soon as the request is queued, not when it
                // finishes; the progress shown by getMyExpress covers the wait.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        guessmeexpress_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                showProgress();
                // The list has no header views and its footer is not selectable, so position is a
                // direct index into mYlaLoveVos. The status passed is the row's cached status, not
                // one from the response.
                getRadomPeos(mYlaLoveVos.get(position).getLid(), mYlaLoveVos.get(position).getStatus(), position);

            }
        });
    }

    @Override
    protected void onResume() {
        // Runs after onCreate too, so the first page is loaded here rather than in onCreate.
        // Coming back from any of the follow-up screens reloads page 1 and replaces the list.
        super.onResume();
        pageNum = 1;
        getMyExpress(pageNum, false);
    }

    /**
     * 询问成功以后  服务器会随机加入一个 人物
     */
    private void getRadomPeos(final String lid, final int status, final int position) {
        // The caller has already shown progress, so every exit path, including the offline one,
        // must dismiss it.
        if (!ConstUtils.isNetWorkConnected(mContext)) {
            dismissProgress();
            YLAToast.showToast(mContext, mContext.getResources().getString(R.string.net_error));
        } else {
            Map<String, String> params = new HashMap<>();
            // Only the row's lid is sent; the branch taken later depends on the status captured
            // from the tapped row.
            params.put("lid", lid);
            VolleyQueueController.getInstance(mContext).getRuquestQueue().add(
                    new RequestHelper().PostRequest(InterfaceUrl.MESSAGE_EXPRESS_RADOM_LIST, params,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(final String result) {
                                    // Any exception thrown while parsing, for example from a
                                    // missing result object, falls to the outer catch, which
                                    // dismisses progress and shows a retry toast.
                                    try {
                                        JSONObject jsonObject = JSONObject.parseObject(result);
                                        String flag = jsonObject.getString(Constant.flag);
                                        String err_desc = jsonObject.getString(Constant.error_msg);
                                        final String jresult = jsonObject.getString(Constant.result);
                                        JSONObject rJson = JSONObject.parseObject(jresult);
                                        YLALog.e(TAG, "result=" + result);
                                        // list and upic are read before the flag is checked, so a
                                        // failure response without a parsable result also ends in
                                        // the catch rather than showing err_desc.
                                        final String list = rJson.getString("list");
                                        final String upic = rJson.getString("upic");
                                        if (flag.equals(Constant.success)) {
                                            YLALog.e(TAG, "T =" + result);
                                            switch (status) {
                                                case 0:
                                                    try {
                                                        JSON.parseObject(jresult);
                                                        // Status 0 needs a non-empty list of persons; with
                                                        // none it goes to GuessFailedActivity with the same
                                                        // extras that status 6 uses.
                                                        List<GuessPerson> mGuessPersons = JSON.parseArray(list, GuessPerson.class);
                                                        YLALog.e(TAG, "express to me list.size =" + (mGuessPersons == null ? 0 : mGuessPersons.size()));
                                                        if(mGuessPersons==null||mGuessPersons.size()==0){
                                                            startActivity(new Intent(GuessMeExpressActivity.this,GuessFailedActivity.class).putExtra("lid",lid).putExtra("guessMe", true));
                                                        }else {
                                                            // The image download is asynchronous, so progress is
                                                            // already dismissed further down before
                                                            // onLoadingComplete runs; that callback dismisses
                                                            // again before starting GuessActivity.
                                                            ImageLoader.getInstance().loadImage(upic, new ImageLoadingListener() {
                                                                @Override
                                                                public void onLoadingStarted(String imageUri, View view) {
                                                                    YLALog.e(TAG, "onLoadingStarted ");
                                                                }

                                                                @Override
                                                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                                    YLALog.e(TAG, "onLoadingFailed ");
                                                                }

                                                                @Override
                                                                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                                                    try {
                                                                        YLALog.e(TAG, "onLoadingComplete startactivity jresult=" + jresult + ",lid=" + lid);
                                                                        // Logs the decoded in-memory size in KB, e.g.
                                                                        // rowBytes 400 times height 100 gives 40000 / 1024 =
                                                                        // 39.
                                                                        YLALog.e(TAG, ",bitmap=" + (bitmap.getRowBytes() * bitmap.getHeight() / 1024));
                                                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                                        // compressImageExpress returns a bitmap decoded
                                                                        // again from its JPEG bytes, so the compression
                                                                        // shrinks detail, not pixel dimensions.
                                                                        Bitmap tBitmap = compressImageExpress(bitmap);
                                                                        YLALog.e(TAG, ",tBitmap=" + (tBitmap.getRowBytes() * tBitmap.getHeight() / 1024));
                                                                        // The byte array is a JPEG of the decoded bitmap at
                                                                        // quality 30, so it stays near the 20 KB JPEG target.
                                                                        tBitmap.compress(Bitmap.CompressFormat.JPEG, 30, stream);
                                                                        byte[] byteArray = stream.toByteArray();
                                                                        dismissProgress();
                                                                        // uinfo carries the whole result JSON string,
                                                                        // including list and upic, and bitmap carries the
                                                                        // JPEG bytes, so GuessActivity gets everything
                                                                        // without another request.
                                                                        startActivity(new Intent(GuessMeExpressActivity.this, GuessActivity.class)
                                                                                .putExtra("uinfo", jresult).putExtra("lid", lid).putExtra("bitmap", byteArray).putExtra("guessme", true));
                                                                    } catch (Exception ex) {
                                                                        // Any failure here, such as a null bitmap from
                                                                        // decoding, only logs and shows a toast; no screen
                                                                        // is opened.
                                                                        YLALog.e(TAG, "guessme error =" + ex.toString());
                                                                        YLAToast.showShortToast(mContext, "请求失败，请稍侯重试");
                                                                    }
                                                                }

                                                                @Override
                                                                public void onLoadingCancelled(String imageUri, View view) {
                                                                    YLALog.e(TAG, "onLoadingCancelled ");
                                                                }
                                                            });
                                                        }
                                                    } catch (Exception e) {
                                                        YLAToast.showShortToast(mContext, "请求失败，请稍侯重试");
                                                    }
                                                    break;
                                                case 1:
                                                    // Statuses 1 and 3 show the same notification dialog
                                                    // with no buttons or callback.
                                                    commDialogNotify("表白成功", "", false, "", "", null);
                                                    break;
                                                case 2://2:已忽略
                                                    YLAToast.showShortToast(mContext, "已忽略，不可再操作");
                                                    break;
                                                case 3:
                                                    commDialogNotify("表白成功", "", false, "", "", null);
                                                    break;
                                                case 4://4:考虑中
                                                    // Status 4 sends the tapped row itself, serialized
                                                    // as JSON, to GuessSuccessActivity instead of using
                                                    // the response.
                                                    YLALog.e(TAG, "考虑中=" + JSON.toJSONString(mYlaLoveVos.get(position)));
                                                    startActivity(new Intent(GuessMeExpressActivity.this, GuessSuccessActivity.class).putExtra("ginfo", JSON.toJSONString(mYlaLoveVos.get(position))));
                                                    break;
                                                case 5:
                                                    startActivity(new Intent(GuessMeExpressActivity.this, MyLoversActivity.class));
                                                    break;
                                                case 6:
                                                    startActivity(new Intent(GuessMeExpressActivity.this, GuessFailedActivity.class).putExtra("lid", lid).putExtra("guessMe", true));
                                                    break;
                                                case 7:
                                                    commDialogNotify("关系已解除", "", false, "", "", null);
                                                    break;
                                                default:
                                                    break;
                                            }
                                            // Progress is dismissed on every success branch here,
                                            // and again on the following lines after either
                                            // branch.
                                            dismissProgress();
                                        } else {
                                            dismissProgress();
                                            YLAToast.showToast(mContext, err_desc);
                                        }
                                        dismissProgress();
                                    } catch (Exception e) {
                                        dismissProgress();
                                        YLAToast.showToast(mContext, "请求失败，请稍侯重试");
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Transport errors (timeouts, HTTP errors) come here instead of the
                            // response listener, and only dismiss progress and show a toast.
                            YLALog.e(TAG, volleyError.toString());
                            dismissProgress();
                            YLAToast.showToast(mContext, "暂无网络");
                        }
                    }));
        }
    }

    /**
     * 图片压缩方法
     */
    public Bitmap compressImageExpress(Bitmap image) {
        // Tries JPEG qualities until the output is at most 20 KB or the quality falls to 5 or
        // below. The first pass uses 40. After that, options goes 50, 40, 30, 20, then from 10 to
        // 7; at 7 it drops by 10 and then 3 more to -6, so the next loop check stops at the size
        // test or the options <= 5 break. Qualities tried are therefore 40, 50, 40, 30, 20, 7 at
        // most.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        int options = 50;
        // Integer division means anything under 21504 bytes counts as 20 KB or less and ends the
        // loop.
        while (baos.toByteArray().length / 1024 > 20) {
            if (options <= 5) {
                break;
            }
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
            if (options <= 10) {
                options -= 3;
            }
        }

        // Decodes the last JPEG written into a new Bitmap; the input bitmap is left as it was.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * Marks this category as read on the server with objType G. It is called after every
     * successful non-empty list load.
     */
    private void readUnReadMsg() {
        if (!ConstUtils.isNetWorkConnected(mContext)) {
            YLAToast.showToast(mContext, mContext.getResources().getString(R.string.net_error));
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("objType", "G");
            VolleyQueueController.getInstance(mContext).getRuquestQueue().add(
                    new RequestHelper().PostRequest(InterfaceUrl.SQUARE_UNREAD_READED, params,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(final String result) {

                                    YLALog.e(TAG, "有人猜我喜欢ta 已读 result=" + result);
                                    // The local counters are reset whenever the server answers,
                                    // whatever the response body says.
                                    YLASharedPref.getInstance().setNOTIFY_NUM("0");
                                    YLASharedPref.getInstance().setMessageGuessMe(0);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            YLAToast.showToast(mContext, "暂无网络");
                        }
                    }));
        }
    }

    /**
     * The isLoadingMore parameter shadows the field of the same name; inside the callbacks only
     * the parameter decides whether to append and whether to roll back pageNum.
     */
    private void getMyExpress(int page, final boolean isLoadingMore) {
        if (!ConstUtils.isNetWorkConnected(mContext)) {
            YLAToast.showToast(mContext, mContext.getResources().getString(R.string.net_error));
        } else {
            // Progress is shown only when a request is actually sent; the offline branch shows a
            // toast and leaves pageNum as the caller set it.
            showProgress();
            Map<String, String> params = new HashMap<>();
            params.put("pageNo", "" + page);
            // The saved cellphone is sent with each page request alongside pageNo.
            params.put("cellphone", YLASharedPref.getInstance().getCellphone());
            VolleyQueueController.getInstance(mContext).getRuquestQueue().add(
                    new RequestHelper().PostRequest(InterfaceUrl.MESSAGE_EXPRESS_OTHER, params,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(final String result) {
                                    try {
                                        JSONObject jsonObject = JSONObject.parseObject(result);
                                        String flag = jsonObject.getString(Constant.flag);
                                        String err_desc = jsonObject.getString(Constant.error_msg);
                                        dismissProgress();
                                        if (flag.equals(Constant.success)) {
                                            YLALog.e(TAG, "T =" + result);
                                            // Page 1 loads clear the list first so a refresh
                                            // replaces rows; load-more pages append to the
                                            // existing rows.
                                            if (!isLoadingMore) {
                                                if (mYlaLoveVos.size() > 0) {
                                                    mYlaLoveVos.clear();
                                                }
                                            }
                                            mYlaLoveVos.addAll(JSON.parseArray(jsonObject.getString(Constant.result), YlaLoveVo.class));
                                            // Later loads reuse the same adapter, which already
                                            // points at mYlaLoveVos, so notifyDataSetChanged is
                                            // enough.
                                            if (mMyMessageAdapter == null) {
                                                mMyMessageAdapter = new MyMessageAdapter(mContext, mYlaLoveVos, false);
                                                guessmeexpress_list.setAdapter(mMyMessageAdapter);
                                            } else {
                                                mMyMessageAdapter.notifyDataSetChanged();
                                            }
                                            // An empty result after a refresh hides the list and
                                            // shows the no-data text; the mark-as-read call is
                                            // only made when rows exist.
                                            if (mYlaLoveVos == null || mYlaLoveVos.size() == 0) {
                                                guessmeexpress_nodata.setVisibility(View.VISIBLE);
                                                guessmeexpress_list.setVisibility(View.GONE);
                                            } else {
                                                guessmeexpress_nodata.setVisibility(View.GONE);
                                                guessmeexpress_list.setVisibility(View.VISIBLE);
                                                readUnReadMsg();
                                            }
                                        } else {
                                            // A load-more page that failed is asked for again next time.
                                            if (isLoadingMore) pageNum--;
                                            YLAToast.showToast(mContext, err_desc);
                                        }
                                        dismissProgress();
                                    } catch (Exception e) {
                                        // Any parse failure rolls back a load-more page number the
                                        // same way a server failure does, so the next scroll asks
                                        // for that page again.
                                        if (isLoadingMore) pageNum--;
                                        dismissProgress();
                                        YLAToast.showToast(mContext, "请求失败，请稍侯重试");
                                    }
                                    // Runs after both success and failure, hiding the footer and
                                    // clearing the isLoadingMore field so the next bottom scroll
                                    // can load again.
                                    hideFooterView();
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Network errors undo the pre-increment from onLoadingMore, e.g.
                            // pageNum 3 goes back to 2.
                            if (isLoadingMore) pageNum--;
                            dismissProgress();
                            YLALog.e(TAG, volleyError.toString());
                            hideFooterView();
                            YLAToast.showToast(mContext, "暂无网络");
                        }
                    }));
        }
    }

    @Override
    public void onClick(View view) {

    }

    public void hideFooterView() {
        // Hiding by padding keeps the footer attached, so getCount still includes it.
        footerView.setPadding(0, -footerViewHeight, 0, 0);
        isLoadingMore = false;
    }

    private void initFooterView() {
        footerView = View.inflate(mContext, R.layout.listview_footer, null);
        // measure(0, 0) uses unspecified size specs, giving the footer's natural height before it
        // is ever laid out.
        footerView.measure(0, 0);
        footerViewHeight = footerView.getMeasuredHeight();
        // A negative top padding equal to the measured height pushes the footer out of view while
        // it stays attached to the list. Setting the padding to 0 shows it again. It is not
        // selectable, so a tap on it reaches no item listener.
        footerView.setPadding(0, -footerViewHeight, 0, 0);
        guessmeexpress_list.addFooterView(footerView, null, false);
    }

    /**
     * Wraps another scroll listener: it turns pull-to-refresh on only at the top of the list,
     * flags the top and bottom positions, and starts load-more when scrolling stops or flings at
     * the bottom.
     */
    class SwpipeListViewOnScrollListener implements AbsListView.OnScrollListener {

        private SwipeRefreshLayout mSwipeView;
        private AbsListView.OnScrollListener mOnScrollListener;

        /**
         * With this constructor the delegate stays null, which onScroll checks before forwarding.
         */
        public SwpipeListViewOnScrollListener(SwipeRefreshLayout swipeView) {
            mSwipeView = swipeView;
        }

        public SwpipeListViewOnScrollListener(SwipeRefreshLayout swipeView, AbsListView.OnScrollListener onScrollListener) {
            mSwipeView = swipeView;
            mOnScrollListener = onScrollListener;
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            // 滚动到底部自动加载
            if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
                // Only one load-more runs at a time: the flag is set here and cleared by
                // hideFooterView when the request ends or when offline.
                if (isScrollToBottom && !isLoadingMore) {
                    isLoadingMore = true;
                    footerView.setPadding(0, 0, 0, 0);
                    // Selecting the position equal to getCount scrolls to the end so the
                    // just-revealed footer is visible.
                    guessmeexpress_list.setSelection(guessmeexpress_list.getCount());
                    if (ConstUtils.isNetWorkConnected(mContext)) {
                        onLoadingMore();
                    } else {
                        hideFooterView();
                        YLAToast.showToast(mContext,
                                getResources().getString(R.string.net_error));
                    }
                } else if (isScrollToTop && !isLoadingMore) {
                    // This branch shows the refresh spinner and calls onLoadingMore, which sends
                    // the same next-page request as the bottom branch.
                    swipeRefreshLayout.setRefreshing(true);
                    if (ConstUtils.isNetWorkConnected(mContext)) {
                        onLoadingMore();
                    } else {
                        YLAToast.showToast(mContext,
                                getResources().getString(R.string.net_error));
                    }
                }

            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // 当ListView是第一个时，swipeView enable,否则disable
            View firstView = absListView.getChildAt(firstVisibleItem);
            // Pull-to-refresh is enabled only when the first visible item is position 0 and either
            // no child was found at that index or its top sits at 0; otherwise it is disabled.
            if ((firstVisibleItem == 0)
                    && (firstView == null || firstView.getTop() == 0)) {
                mSwipeView.setEnabled(true);
            } else {
                mSwipeView.setEnabled(false);
            }
            // 轮询调用组合的onScroll方法
            if (mOnScrollListener != null) {
                mOnScrollListener.onScroll(absListView, firstVisibleItem,
                        visibleItemCount, totalItemCount);
            }
            // 判断是否最后一个可见的Item
            if (guessmeexpress_list.getLastVisiblePosition() == (totalItemCount - 1)) {
                isScrollToBottom = true;
                isScrollToTop = false;
            } else if (guessmeexpress_list.getFirstVisiblePosition() == (firstVisibleItem - 1)) {
                isScrollToBottom = false;
                isScrollToTop = true;
            } else {
                isScrollToBottom = false;
                isScrollToTop = false;
            }
        }
    }

    /**
     * Swipe refresh is handled by the SwipeRefreshLayout listener in initView, so this callback
     * does nothing.
     */
    @Override
    public void onDownPullRefresh() {

    }

    @Override
    public void onLoadingMore() {
        // Pre-increment sends the next page, e.g. pageNum 1 requests page 2; getMyExpress rolls it
        // back if that request fails.
        getMyExpress(++pageNum, true);
    }

    /**
     * Finishes the activity; the View parameter fits the signature required for an XML onClick
     * handler.
     */
    public void back(View view) {
        this.finish();
    }
}
