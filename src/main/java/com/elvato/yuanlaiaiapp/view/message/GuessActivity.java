/*
 * Runs one guessing round as a stack of swipeable cards, built from the JSON and the image bytes
 * passed in the launching Intent. initView parses the "uinfo" JSON into a GuessPerson list plus
 * count and position. It hands that same list to CardAdapter and to the fling listener, so
 * removing the head entry in a swipe also drops the top card. A right swipe submits a "T" guess
 * and lowers the blur level that CardAdapter reads back from YLASharedPref; if the head entry's
 * istrue is "T", it opens the success page. A left swipe submits "F" and keeps the blur level, and
 * reaching count or emptying the list opens the failure page. A ViewPager of four guide images
 * covers the cards the first time the page is shown, or whenever guess_explain is tapped.
 */
package com.elvato.yuanlaiaiapp.view.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.elvato.yuanlaiaiapp.activity.BaseActivity;
import com.elvato.yuanlaiaiapp.view.widget.viewpager.ViewPagerFixed;
import com.elvato.yuanlaiaiapp.view.widget.StrokeTextView;
import com.elvato.yuanlaiaiapp.view.widget.blurredview.BlurredView;
import com.elvato.yuanlaiaiapp.view.widget.guessview.SwipeFlingAdapterView;
import com.sybetia.core.entity.data.GuessPerson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Draws cards from the adapter and reports swipes and scroll progress to the listener set in
     * initData.
     */
    private SwipeFlingAdapterView flingContainer;
    private CardAdapter adapter;
    /**
     * initView replaces this with the parsed list, and that one instance is then held by
     * CardAdapter and by initData's callbacks as al, so a removal through any of them shows in
     * all.
     */
    private List<GuessPerson> mGuessPersons = new ArrayList<>();
    ImageView big_imgview_out;
    RelativeLayout guessglidepng_close;

    Context mContext;
    String result;
    String lid;
    String upic = "";
    int count;
    /**
     * count is the round total and position the starting place, both from the JSON; curPos starts
     * at position and grows by one per exit, and each exit handler compares it against count.
     */
    int position;
    int curPos = 0;
    /**
     * Blur level shared with CardAdapter through YLASharedPref; clarity is shown as 100 minus
     * this, so 99 shows 1%, and after two right swipes 97 shows 3%.
     */
    int blurNum = 99;
    boolean guessMe = false;
    TextView guess_add_one;
    TextView guess_explain;
    private Animation animation;
    private ImageView left;
    private ImageView right;
    private int i;
    private YlaLoveVo mYlaLoveVo;

    private ViewPagerFixed pager;
    private final int sleepTime = 2000;
    String TAG = this.getClass().getSimpleName();
    Bitmap bitmap;
    private List<View> viewList = new ArrayList<View>();
    /**
     * One guide page is inflated per entry, so the guide has four pages.
     */
    int[] glideres = new int[]{R.mipmap.guess_glide01, R.mipmap.guess_glide02, R.mipmap.guess_glide03, R.mipmap.guess_glide04};
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guess);
        // Passing the same value as flags and mask turns hardware acceleration on for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        showProgress();
        initView();
    }

    /**
     * Holds the selected card during onScroll, and is also overwritten by
     * GuidePageAdapter.instantiateItem.
     */
    View view = null;

    private void initView() {
        mContext = this;
        YLALog.e(TAG, "come in");
        result = getIntent().getStringExtra("uinfo");//获取猜谁通知发送过来的数据
        lid = getIntent().getStringExtra("lid");//获取猜谁通知发送过来的数据
        guessMe = getIntent().getBooleanExtra("guessme", false);//获取猜谁通知发送过来的数据

        // The decoded image is the picture every card blurs; the Intent must carry a "bitmap" byte
        // array, since its length is read directly.
        byte[] byteArray = getIntent().getByteArrayExtra("bitmap");
        bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        JSONObject jOb = JSON.parseObject(result);
        // The JSON must hold list, upic, count and position; count and position are unboxed into
        // int fields, so either key missing throws.
        mGuessPersons = JSON.parseArray(jOb.getString("list"), GuessPerson.class);
        upic = jOb.getString("upic");
        count = jOb.getInteger("count");
        position = jOb.getInteger("position");
        curPos = position;
        //假如总数小于自己所在的位置，则跳入失败通知页面
        if (count < position) {
            // This activity finishes here, so it does not stay on the back stack beneath the
            // failed page.
            startActivity(new Intent(this, GuessFailedActivity.class).putExtra("lid", lid).putExtra("guessMe", guessMe).putExtra("uresult", result));
            finish();
            return;
        }
        guess_add_one = (TextView) findViewById(R.id.guess_add_one);
        guess_explain = (TextView) findViewById(R.id.guess_explain);
        left = (ImageView) findViewById(R.id.left);
        right = (ImageView) findViewById(R.id.right);
        animation = AnimationUtils.loadAnimation(mContext, R.anim.welcome_loading);
        curPos = position;
        // Resets the stored blur level to 99, so cards start fully blurred whatever an earlier
        // round left in the preference.
        YLASharedPref.getInstance().setBlurNum(blurNum);
        // count goes in as text so each card can show "sort/count".
        adapter = new CardAdapter(mContext, mGuessPersons, bitmap, "" + count, position);

        flingContainer = (SwipeFlingAdapterView) findViewById(R.id.frame);
        flingContainer.setAdapter(adapter);

        // Passes mGuessPersons itself, so al inside the callbacks is the adapter's list.
        initData(mGuessPersons);//设置快滑监听

        dismissProgress();

        guess_explain.setOnClickListener(this);
        // Fills viewList before GuidePageAdapter is attached, which reads its pages and page count
        // from that list.
        initImages();

        pager = (ViewPagerFixed) findViewById(R.id.guess_viewpager);
        pager.setAdapter(new GuidePageAdapter());
        // The flag is cleared once the guide is shown, so it appears on its own only the first
        // time; later it opens only from guess_explain.
        if (YLASharedPref.getInstance().getIsFirstGuess()) {
            pager.setVisibility(View.VISIBLE);
            YLASharedPref.getInstance().setIsFirstGuess(false);
        }
    }

    /***
     * 添加viewpager引导图
     */
    public void initImages() {
        for (int i = 0; i < this.glideres.length; i++) {
            // Each page is a new inflation; big_imgview_out and guessglidepng_close end up
            // pointing at the last page, but every page's close listener hides the whole pager.
            View view = LayoutInflater.from(this).inflate(R.layout.guess_glidepng, null);
            big_imgview_out = (ImageView) view.findViewById(R.id.guessglidepng_one);
            // The int overload uses a 0 to 255 scale, so 220 leaves the guide image mostly opaque.
            big_imgview_out.setAlpha(220);
            guessglidepng_close = (RelativeLayout) view.findViewById(R.id.guessglidepng_close);

            big_imgview_out.setImageResource(glideres[i]);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            YLALog.e(TAG, "displayMetrics width=" + dm.widthPixels + ",height=" + dm.heightPixels);
            guessglidepng_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setVisibility(View.GONE);
                }
            });
            viewList.add(view);
        }
    }

    /***
     * 快划的相关监听设置
     */
    private void initData(final List<GuessPerson> al) {

        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                // Only refreshes the view; the head entry is actually removed in the exit
                // callbacks below.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                //左滑时的监听
                //当前位置等于总数时跳入失败通知页面
                try {
                    YLALog.e(TAG, "onLeftCardExit");
                    // Trace with count 3: curPos 3 opens the failure page; curPos 2 sends the
                    // guess, removes the head entry and becomes 3; a curPos above count does
                    // nothing.
                    if (curPos <= count) {
                        if (curPos == count) {
                            startActivity(new Intent(GuessActivity.this, GuessFailedActivity.class).putExtra("lid", lid).putExtra("guessMe", guessMe).putExtra("uresult", result));
                            finish();
                        } else {
                            //向左滑时模糊度不变
                            YLASharedPref.getInstance().setBlurNum(blurNum);
                            YLALog.e(TAG,"onLeftCardExit blurNum="+blurNum);
                            // Reads the head entry's pid before al.remove(0) below, so the guess
                            // goes out for the card that was just swiped.
                            guess(mGuessPersons.get(0).getPid() + "", "F");
                        }
                        if (al != null && al.size() > 0) {
                            al.remove(0);
                            adapter.notifyDataSetChanged();
                            curPos++;
                        } else {
                            //没人时
                            startActivity(new Intent(GuessActivity.this, GuessFailedActivity.class).putExtra("lid", lid).putExtra("guessMe", guessMe).putExtra("uresult", result));
                            finish();
                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling the swipe simply closes the page.
                    finish();
                }
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                //右滑时的监听
                //当前位置等于总数时跳入失败通知页面
                try {
                    // The "+1" animation plays on every right exit, before the count check.
                    showAddOne();
                    if (curPos <= count) {
                        if (curPos == count) {
                            startActivity(new Intent(GuessActivity.this, GuessFailedActivity.class).putExtra("lid", lid).putExtra("guessMe", guessMe).putExtra("uresult", result));
                            finish();
                        } else {
                            guess(mGuessPersons.get(0).getPid() + "", "T");
                            // The guess is posted first, then the head entry's own istrue decides
                            // the outcome; the success page receives that entry serialized as JSON
                            // in "ginfo".
                            if (mGuessPersons.get(0).getIstrue().equals("T")) {
                                YLAToast.showToast(mContext, "猜对了");
                                startActivity(new Intent(GuessActivity.this, GuessSuccessActivity.class).putExtra("ginfo", JSON.toJSONString(mGuessPersons.get(0))).putExtra("guessme", guessMe));
                                finish();
                            } else {
                                YLAToast.showToast(mContext, "不是TA");
                            }
                            if (al != null && al.size() > 0) {
                                //位置加一，模糊度减一
                                al.remove(0);
                                curPos++;
                                // The new level is stored before notifyDataSetChanged, so cards
                                // rebound by getView read the lowered blur.
                                blurNum -= 1;
                                YLASharedPref.getInstance().setBlurNum(blurNum);
                                adapter.notifyDataSetChanged();
                            } else {
                                startActivity(new Intent(GuessActivity.this, GuessFailedActivity.class).putExtra("lid", lid).putExtra("guessMe", guessMe).putExtra("uresult", result));
                                finish();
                            }
                        }
                    }
                } catch (Exception e) {
                    finish();
                }
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
            }

            @Override
            public void onScroll(final float scrollProgressPercent) {
                //根据滑动进度设置左右指示的透明度
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            view = flingContainer.getSelectedView();
                            // Negative progress lights the right indicator with its magnitude and
                            // positive progress lights the left one; for example, -0.4 gives right
                            // 0.4 and left 0.
                            view.findViewById(R.id.item_swipe_right_indicator).setAlpha(scrollProgressPercent < 0 ? -scrollProgressPercent : 0);
                            view.findViewById(R.id.item_swipe_left_indicator).setAlpha(scrollProgressPercent > 0 ? scrollProgressPercent : 0);
                        } catch (Exception ex) {
                            // When no card is selected or a lookup fails, the exception is logged
                            // and this indicator update is skipped.
                            YLALog.e(TAG, "ex=" + ex.toString());
                            try {
                                Thread.sleep(100);
                            } catch (Exception ex1) {
                                YLALog.e(TAG, "ex2=" + ex1.toString());
                            }
                        }
                    }
                });
            }
        });

        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swipes the top card by code, which ends in the same onLeftCardExit path as a
                // manual swipe; right() below does the same for onRightCardExit.
                left();
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right();
            }
        });
    }

    private void showAddOne() {
        guess_add_one.setVisibility(View.VISIBLE);
        // The label uses the welcome_loading animation loaded in initView and is hidden again by
        // the delayed runnable.
        guess_add_one.startAnimation(animation);
        // The Handler binds to the looper of the calling thread, so the hide runs on that thread
        // 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                guess_add_one.setVisibility(View.GONE);
            }
        }, 1000);    //1秒后隐藏
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guess_explain:
                // Reopens the guide pager on request after the first-time display.
                pager.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Binds each GuessPerson to a card that shows the shared image at the blur level stored in
     * YLASharedPref.
     */
    public class CardAdapter extends BaseAdapter {
        private String upic;
        private Context mContext;
        private List<GuessPerson> mCardList;
        Bitmap mBitmap;
        String cSize;
        int cpos;
        LayoutInflater inflater;

        /**
         * sAll is shown after the slash on each card; curpos is kept in cpos.
         */
        public CardAdapter(Context context, List<GuessPerson> al, Bitmap bitmap, String sAll, int curpos) {
            this.mContext = context;
            this.mCardList = al;
            this.mBitmap = bitmap;
            this.cSize = sAll;
            this.cpos = curpos;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            // Size of the shared list, so the count drops each time an exit handler removes the
            // head entry.
            return this.mCardList.size();
        }

        @Override
        public GuessPerson getItem(int position) {
            return this.mCardList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        //显示卡片的内容
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Inflates and caches the child views only for a new card; recycled views reuse the
            // holder stored in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.mCardImageView = (BlurredView) convertView.findViewById(R.id.helloText);
                viewHolder.mCardName = (TextView) convertView.findViewById(R.id.card_name);
                viewHolder.mCardImageNum = (TextView) convertView.findViewById(R.id.card_image_num);
                viewHolder.mCardYear = (TextView) convertView.findViewById(R.id.card_year);
                viewHolder.blur_num = (TextView) convertView.findViewById(R.id.blur_num);
                viewHolder.blur_curpos = (StrokeTextView) convertView.findViewById(R.id.blur_curpos);
                viewHolder.image_item = (ImageView) convertView.findViewById(R.id.image_item);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            cpos++;
            GuessPerson card_item = mCardList.get(position);
            // For example, a stored level of 99 gives "清晰度：1%".
            viewHolder.blur_num.setText("清晰度：" + (100 - YLASharedPref.getInstance().getBlurNum()) + "%");
            viewHolder.mCardImageView.setBlurredImg(mBitmap);
            viewHolder.mCardImageView.showBlurredView();
            // The level is read at every bind, so a rebind after notifyDataSetChanged reflects the
            // latest blurNum.
            viewHolder.mCardImageView.setBlurredLevel(YLASharedPref.getInstance().getBlurNum());
            viewHolder.mCardName.setText(card_item.getNickName());
            // Shows the entry's sort value against the round total, for example "3/10".
            viewHolder.blur_curpos.setText(card_item.getSort() + "/" + cSize);

            return convertView;
        }


        class ViewHolder {
            BlurredView mCardImageView;
            TextView mCardName;
            TextView mCardYear;
            TextView mCardImageNum;
            TextView mCardTitle;
            TextView blur_num;
            StrokeTextView blur_curpos;
            ImageView image_item;
        }

    }


    public void right() {
        try {
            //向右滑
            flingContainer.getTopCardListener().selectRight();
        } catch (Exception ex) {

        }

    }

    public void left() {
        try {
            //向左滑
            flingContainer.getTopCardListener().selectLeft();
        } catch (Exception ex) {
            YLALog.e(TAG, "left error=" + ex.toString());
        }

    }

    /**
     * Posts pid, lid and the guess type, "T" or "F", to MESSAGE_EXPRESS_QUERY on the shared Volley
     * queue; with no network it only shows a toast and queues nothing.
     */
    private void guess(final String pid, String type) {
        if (!ConstUtils.isNetWorkConnected(mContext)) {
            YLAToast.showToast(mContext, mContext.getResources().getString(R.string.net_error));
        } else {
            final Map<String, String> params = new HashMap<String, String>();
            params.put("pid", pid);
            params.put("lid", lid);
            params.put("type", type);
            VolleyQueueController queue = VolleyQueueController.getInstance(mContext);
            RequestHelper r_h = new RequestHelper();
            // The request runs asynchronously and its answer only decides which toast appears; the
            // swipe handlers move on without waiting for it.
            queue.getRuquestQueue().add(
                    r_h.PostRequest(InterfaceUrl.MESSAGE_EXPRESS_QUERY, params, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject res = JSONObject.parseObject(response);
                                String flag = res.getString(Constant.flag);
                                String err_desc = res.getString(Constant.error_msg);

                                // A flag equal to Constant.success shows nothing; any other flag
                                // shows the server's error text, and an unparsable body shows the
                                // retry message.
                                if (flag.equals(Constant.success)) {//链接成功
                                } else {
                                    YLAToast.showToast(mContext, err_desc);
                                }

                            } catch (Exception ex) {
                                YLAToast.showToast(mContext, "请求失败，请稍侯重试");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Every Volley error, whatever its cause, is reported with the same
                            // no-network toast.
                            YLAToast.showToast(mContext, "暂无网络");
                        }
                    })
            );
        }
    }

    /**
     * Closes the page; the View parameter matches the click-handler signature.
     */
    public void back(View v) {
        finish();
    }

    /**
     * Serves the prebuilt guide views from viewList, adding and removing the same instances rather
     * than creating new ones.
     */
    class GuidePageAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Also overwrites the activity's shared view field with the page being added.
            view = viewList.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View pageView, Object object) {
            // Identity comparison holds because instantiateItem returns the page view itself as
            // the key.
            return pageView == object;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

    }
}
