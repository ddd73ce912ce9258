/*
 * Binds a list of square posts (YlaSquareVo) into reusable list rows. Each row shows the poster's
 * head and name, text, school, time, pictures or a video, likes and replies, and wires taps to
 * actions. Those actions post requests through the shared Volley queue: liking and unliking,
 * replying, deleting a reply, and deleting or reporting a post. Each success callback edits the
 * affected post inside mYlaSquares by the row position captured at bind time, then calls refresh
 * so every visible row is bound again. The reply popup, the dialogs, the current holder and the
 * static lastClickTime throttle are held in fields shared across all rows.
 */
package com.elvato.yuanlaiaiapp.view.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.elvato.yuanlaiaiapp.model.utils.FormatUtils;
import com.elvato.yuanlaiaiapp.model.utils.LoadImg;
import com.elvato.yuanlaiaiapp.model.utils.Validator;
import com.elvato.yuanlaiaiapp.model.utils.YLALog;
import com.elvato.yuanlaiaiapp.model.utils.YLAToast;
import com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl;
import com.elvato.yuanlaiaiapp.model.volley.RequestHelper;
import com.elvato.yuanlaiaiapp.model.volley.VolleyQueueController;
import com.elvato.yuanlaiaiapp.view.square.MySquareActivity;
import com.elvato.yuanlaiaiapp.view.square.PlayVideoActivity;
import com.elvato.yuanlaiaiapp.view.square.PrevewPhoto;
import com.elvato.yuanlaiaiapp.view.widget.myGridView.MyGridView;
import com.elvato.yuanlaiaiapp.view.widget.noScrollListView.NoScorllListView;
import com.sybetia.core.entity.data.YlaLikes;
import com.sybetia.core.entity.data.YlaReply;
import com.sybetia.core.entity.data.YlaUsers;
import com.sybetia.core.entity.data.vo.ImgUrl;
import com.sybetia.core.entity.data.vo.YlaSquareVo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every row is bound again from scratch on each getView call. The listeners it attaches capture
 * the row position i and that row's YlaSquareVo. The network callbacks below later index
 * mYlaSquares with that captured position, so the list must not be reordered by other code while a
 * request is in flight.
 */
public class MySquareAdapter extends BaseAdapter {
    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    String TAG = this.getClass().getSimpleName();
    /**
     * activity receives weak.get() once in the constructor and keeps that reference; the only use
     * of activity is in showPopup, which gets a LayoutInflater from it.
     */
    private WeakReference<Activity> weak;
    final Activity activity;
    /**
     * Used to inflate rows, load images, read resources, start activities and obtain the Volley
     * queue.
     */
    Context mContext;
    /**
     * Holder of the row most recently passed through getView; showReplyBox anchors the reply popup
     * on this holder's square_item_menu view, whichever row that is.
     */
    SquareHolder mSquareHolder;

    /**
     * Backing list for getCount and getItem; the request callbacks set and remove entries in
     * place, then hand the same list to refresh.
     */
    List<YlaSquareVo> mYlaSquares;
    /**
     * Set by the post-level reply handlers just before showReplyBox is called.
     */
    public YlaSquareVo mYlaSquareVo;
    /**
     * Static, so every adapter instance shares it and each constructor call replaces it;
     * showDelPopup and commDialog inflate their dialog layouts with it.
     */
    private static LayoutInflater inflater;
    /**
     * Static, so the 800 ms send throttle in isFastDoubleClick is shared by all adapter instances;
     * it starts at 0, which lets the first send through.
     */
    protected static long lastClickTime;

    /**
     * ctx supplies the activity used for the reply popup's inflater; context is used for
     * everything else. squareList is kept by reference, not copied, so later edits made here are
     * visible to the caller's list.
     */
    public MySquareAdapter(Activity ctx, Context context,
            List<YlaSquareVo> squareList) {
        weak = new WeakReference<>(ctx);
        activity = weak.get();
        this.mContext = context;
        this.mYlaSquares = squareList;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The request callbacks pass mYlaSquares itself after editing it in place, so here the
     * reference usually stays the same and notifyDataSetChanged alone makes the list rebind its
     * visible rows.
     */
    public void refresh(List<YlaSquareVo> ylaSquares) {
        this.mYlaSquares = ylaSquares;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // mYlaSquares must be non-null, since size() is called on it without a check.
        return mYlaSquares.size();
    }

    @Override
    public YlaSquareVo getItem(int i) {

        return mYlaSquares.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift when squareDel removes an earlier post.
        return i;
    }

    boolean isRectRev = true;

    /**
     * Rows are recycled, so each visibility and text set below is made in both branches; otherwise
     * a reused view would keep the previous post's state.
     */
    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {

        // Only a freshly inflated row needs its child views looked up; a recycled row brings its
        // holder back through the view tag.
        if (convertView == null) {

            mSquareHolder = new SquareHolder();
            convertView = View.inflate(mContext, R.layout.list_cell_layout,
                    null);

            mSquareHolder.square_item_head = (ImageView) convertView
                    .findViewById(R.id.square_item_head);

            mSquareHolder.square_item_name = (TextView) convertView
                    .findViewById(R.id.square_item_name);
            mSquareHolder.square_item_content = (TextView) convertView
                    .findViewById(R.id.square_item_content);

            mSquareHolder.square_item_sex = (ImageView) convertView
                    .findViewById(R.id.square_item_sex);

            mSquareHolder.square_item_double = (ImageView) convertView
                    .findViewById(R.id.square_item_double);

            mSquareHolder.square_item_pngs = (MyGridView) convertView
                    .findViewById(R.id.square_item_pngs);

            mSquareHolder.square_item_place = (TextView) convertView
                    .findViewById(R.id.square_item_place);

            mSquareHolder.square_item_time = (TextView) convertView
                    .findViewById(R.id.square_item_time);

            mSquareHolder.square_item_zan = (TextView) convertView
                    .findViewById(R.id.square_item_zan);

            mSquareHolder.square_item_zanout = (TextView) convertView
                    .findViewById(R.id.square_item_zanout);

            mSquareHolder.square_item_revsquare = (TextView) convertView
                    .findViewById(R.id.square_item_revsquare);

            mSquareHolder.square_item_review = (NoScorllListView) convertView
                    .findViewById(R.id.square_item_review);

            mSquareHolder.square_item_menu = (RelativeLayout) convertView
                    .findViewById(R.id.square_item_menu);

            mSquareHolder.square_item_notify = (RelativeLayout) convertView
                    .findViewById(R.id.square_item_notify);

            mSquareHolder.square_item_notify_head = (ImageView) convertView
                    .findViewById(R.id.square_item_notify_head);

            mSquareHolder.square_item_notify_msg = (TextView) convertView
                    .findViewById(R.id.square_item_notify_msg);

            mSquareHolder.square_item_singlepng = (ImageView) convertView
                    .findViewById(R.id.square_item_singlepng);

            mSquareHolder.square_item_singlepngvideo = (ImageView) convertView
                    .findViewById(R.id.square_item_singlepngvideo);

            mSquareHolder.square_item_singleblock = (RelativeLayout) convertView
                    .findViewById(R.id.square_item_singleblock);

            // Stores the holder on the row so the else branch can reuse the lookups when this view
            // comes back as convertView.
            convertView.setTag(mSquareHolder);

        } else {
            mSquareHolder = (SquareHolder) convertView.getTag();

        }
        final YlaSquareVo ylaSquareVo = mYlaSquares.get(i);

        // An anonymous post (sendUnknown 1) never loads a remote head; it shows one of two bundled
        // heads, picked by comparing usex with "男". getUsex() must not be null, since equals is
        // called on it directly.
        if (ylaSquareVo.getSendUnknown() == 1) {
            if (ylaSquareVo
                    .getUsex().equals("男")) {
                mSquareHolder.square_item_head
                        .setImageResource(R.mipmap.yla_noname_nan);
            } else {
                mSquareHolder.square_item_head
                        .setImageResource(R.mipmap.yla_noname_nv);
            }
        } else {
            // Named posts without a head object or with an empty small URL fall back to the
            // default head image.
            if (ylaSquareVo.getPicUrl() != null && !Validator.isEmpty(ylaSquareVo
                    .getPicUrl().getS_url())) {
                LoadImg.load(mContext, ylaSquareVo.getPicUrl().getS_url(),
                        R.mipmap.yla_default_head, R.mipmap.yla_default_head,
                        mSquareHolder.square_item_head);
            } else {
                LoadImg.load(mContext, R.mipmap.yla_default_head,
                        mSquareHolder.square_item_head);
            }
        }

        // The same sendUnknown flag picks the name: 1 shows the anonymous nickname, any other
        // value shows the normal nickname.
        if (ylaSquareVo.getSendUnknown() == 1) {
            mSquareHolder.square_item_name
                    .setText(ylaSquareVo.getUnnickName());
        } else {
            mSquareHolder.square_item_name
                    .setText(ylaSquareVo.getUnickName());
        }

        mSquareHolder.square_item_content
                .setText(ylaSquareVo.getSquareTxt());
        mSquareHolder.square_item_place
                .setText(ylaSquareVo.getSchoolStr());
        mSquareHolder.square_item_time
                .setText(ylaSquareVo.getCreateTimeStr());

        // For stype 3 the media list is built here with exactly one entry, the video's ImgUrl, so
        // a video post always takes the single-item branch below; any other stype uses the post's
        // picture list as is.
        boolean isVideo = false;
        List<ImgUrl> piclist;
        if (ylaSquareVo.getStype() == 3) {
            piclist = new ArrayList<>();
            piclist.add(ylaSquareVo.getVideoUrl());
            isVideo = true;
        } else {
            piclist = ylaSquareVo.getListPicUrl();

        }
        // Three layouts result from the list size: zero or null hides all media views, one entry
        // uses the single block, and two or more use the grid. For example, three pictures go to
        // the grid, one picture to the single block.
        if (piclist != null && piclist.size() > 0) {
            // The grid gets a new DynaSiglPngAdapter on every bind, with isVideo passed through;
            // the single-item views are hidden so a recycled row cannot show both layouts.
            if (piclist.size() > 1) {
                mSquareHolder.square_item_pngs.setVisibility(View.VISIBLE);
                mSquareHolder.square_item_pngs
                        .setAdapter(new DynaSiglPngAdapter(mContext, piclist,
                                isVideo));
                mSquareHolder.square_item_singleblock.setVisibility(View.GONE);
                mSquareHolder.square_item_singlepng.setVisibility(View.GONE);
                mSquareHolder.square_item_singlepngvideo
                        .setVisibility(View.GONE);

            } else {
                // Single item: the grid is hidden and the single image and its block are shown.
                mSquareHolder.square_item_pngs.setVisibility(View.GONE);
                mSquareHolder.square_item_singlepng.setVisibility(View.VISIBLE);
                mSquareHolder.square_item_singleblock
                        .setVisibility(View.VISIBLE);

                if (piclist != null && piclist.size() > 0) {

                    // The image is only loaded when the small URL is non-empty; the loading colour
                    // resource is used as both the placeholder and the error image.
                    if (!Validator.isEmpty(piclist.get(0).getS_url())) {

                        LoadImg.load(mContext, piclist.get(0).getS_url(),
                                R.color.dyna_loading_color,
                                R.color.dyna_loading_color,
                                mSquareHolder.square_item_singlepng);

                    }
                }

                // The video overlay on the single image shows only for stype 3.
                if (ylaSquareVo.getStype() == 3) {
                    mSquareHolder.square_item_singlepngvideo
                            .setVisibility(View.VISIBLE);
                } else {
                    mSquareHolder.square_item_singlepngvideo
                            .setVisibility(View.GONE);
                }
                // A single video opens the player with its ImgUrl JSON under "net_path". A single
                // picture opens the previewer with a one-item JSON array and index 0.
                mSquareHolder.square_item_singlepng
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (ylaSquareVo.getStype() == 3) {
                                    Intent vIntent = new Intent(mContext,
                                            PlayVideoActivity.class);
                                    vIntent.putExtra("net_path", JSON.toJSONString(ylaSquareVo
                                            .getVideoUrl()));
                                    mContext.startActivity(vIntent);
                                } else {
                                    List<String> tpath = new ArrayList<>();
                                    tpath.add(ylaSquareVo
                                            .getListPicUrl().get(0).getM_url());
                                    Intent intent = new Intent(mContext,
                                            PrevewPhoto.class);
                                    intent.putExtra("photo",
                                            JSON.toJSONString(tpath));
                                    intent.putExtra("current", 0);
                                    mContext.startActivity(intent);
                                }
                            }
                        });

            }

        } else {
            // No media at all: all four media views are hidden.
            mSquareHolder.square_item_pngs.setVisibility(View.GONE);
            mSquareHolder.square_item_singleblock.setVisibility(View.GONE);
            mSquareHolder.square_item_singlepng.setVisibility(View.GONE);
            mSquareHolder.square_item_singlepngvideo.setVisibility(View.GONE);
        }

        // Sex icon uses the same "男" comparison as the anonymous head, so any other value,
        // including an empty string, shows the second icon.
        if (ylaSquareVo.getUsex().equals("男")) {
            mSquareHolder.square_item_sex
                    .setImageResource(R.mipmap.square_nan);
        } else {
            mSquareHolder.square_item_sex.setImageResource(R.mipmap.square_nv);
        }
        // Any nonzero isloves value shows the double icon; zero hides it.
        if (ylaSquareVo.getIsloves() != 0) {
            mSquareHolder.square_item_double.setVisibility(View.VISIBLE);
            mSquareHolder.square_item_double
                    .setImageResource(R.mipmap.square_double);
        } else {
            mSquareHolder.square_item_double.setVisibility(View.GONE);
        }
        // The label comes from islikes, and the click handler below tests the same field at tap
        // time. The like and unlike callbacks set islikes to 1 or 0 and then refresh, so the label
        // and the next action follow the server's answer.
        if (ylaSquareVo.getIslikes() > 0) {
            mSquareHolder.square_item_zanout.setText("取消赞");
        } else {
            mSquareHolder.square_item_zanout.setText("点赞");
        }
        // A plain tap either cancels this user's like or sends a named like (isunknown 0),
        // depending on islikes.
        mSquareHolder.square_item_zanout
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (ylaSquareVo.getIslikes() > 0) {
                            zanCurSquareCancel(mContext, i, ylaSquareVo,
                                    mSquareHolder.square_item_zanout);

                        } else {
                            zanCurSquare(mContext, ylaSquareVo, 0, i,
                                    mSquareHolder.square_item_zanout);
                        }
                    }
                });

        mSquareHolder.square_item_zanout
                .setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View view) {
                        // 长按匿名赞
                        zanCurSquare(mContext, ylaSquareVo, 1, i,
                                mSquareHolder.square_item_zanout);
                        // Returning true consumes the long press, so the plain click listener does
                        // not also fire.
                        return true;
                    }
                });

        // Builds the likes line. For example, unlikesNum 2 with likers A and B gives "匿名赞2,A,B".
        // With unlikesNum 2 and no likers it gives "匿名赞2,", and with no likes at all it stays
        // empty.
        StringBuffer likes = new StringBuffer();

        if (ylaSquareVo.getUnlikesNum() > 0) {
            likes.append("匿名赞" + ylaSquareVo.getUnlikesNum() + ",");
        }

        List<YlaLikes> likeslist = ylaSquareVo.getListLikes();
        if (likeslist != null && likeslist.size() > 0) {
            for (int j = 0; j < likeslist.size(); j++) {
                if (j > 0) {
                    likes.append("," + likeslist.get(j).getUnickName());
                } else {
                    likes.append(likeslist.get(j).getUnickName());
                }
            }
        }

        mSquareHolder.square_item_zan.setText(likes);
        // An empty likes line hides the view, so rows without likes take no space.
        if (Validator.isEmpty(likes.toString())) {
            mSquareHolder.square_item_zan.setVisibility(View.GONE);
        } else {
            mSquareHolder.square_item_zan.setVisibility(View.VISIBLE);
        }
        // Replying to the post itself: the reply target is null, so sendRev fills in the sqid of
        // the post at position i. The hint shows whichever nickname the post was published under.
        mSquareHolder.square_item_revsquare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mYlaSquareVo = ylaSquareVo;

                if (mYlaSquareVo.getSendUnknown() == 1) {
                    showReplyBox("回复 " + mYlaSquareVo.getUnnickName() + ":", i,false, null);
                } else {
                    showReplyBox("回复 " + mYlaSquareVo.getUnickName() + ":", i,false, null);
                }

            }
        });
        // 长按匿名回复
        mSquareHolder.square_item_revsquare.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mYlaSquareVo = ylaSquareVo;
                if (mYlaSquareVo.getSendUnknown() == 1) {
                    showReplyBox("匿名回复 " + mYlaSquareVo.getUnnickName() + ":",i, true, null);
                } else {
                    showReplyBox("匿名回复 " + mYlaSquareVo.getUnickName() + ":",i, true, null);
                }
                // Long press opens the same box but with isNi true, so sendRev sends the reply as
                // anonymous.
                return true;
            }
        });
        // Tapping the head of an anonymous post only shows a toast; for a named post it opens
        // MySquareActivity with the poster's uid as the "fid" extra.
        mSquareHolder.square_item_head
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        if (ylaSquareVo.getSendUnknown() == 1) {
                            // 匿名
                            YLAToast.showToast(
                                    mContext,
                                    mContext.getResources().getString(
                                            R.string.square_ano_replay));
                        } else {
                            mContext.startActivity(new Intent(mContext,
                                    MySquareActivity.class).putExtra("fid",
                                    ylaSquareVo.getUid()));
                        }
                    }
                });

        // Built once per bind from the same media list used for the layout; a null list gives an
        // empty list. The grid handler passes it, together with the tapped position, to the
        // previewer.
        final List<String> imgPhoto = piclist == null ? new ArrayList<String>()
                : FormatUtils.listMinDouHao(piclist);

        mSquareHolder.square_item_pngs
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView,
                            View view, int position, long l) {
                        // A video post opens the player with the video's ImgUrl JSON. A picture
                        // post opens the previewer at the tapped index.
                        if (ylaSquareVo.getStype() == 3) {
                            Intent vIntent = new Intent(mContext,
                                    PlayVideoActivity.class);
                            vIntent.putExtra("net_path", JSON.toJSONString(ylaSquareVo
                                    .getVideoUrl()));
                            mContext.startActivity(vIntent);
                        } else {
                            Intent intent = new Intent(mContext,
                                    PrevewPhoto.class);
                            intent.putExtra("photo",
                                    JSON.toJSONString(imgPhoto));
                            intent.putExtra("current", position);
                            mContext.startActivity(intent);
                        }
                    }
                });
        // An empty adapter is still set when there are no replies, so a recycled row drops the
        // previous post's replies.
        final List<YlaReply> replyList = ylaSquareVo.getListReply();
        if (replyList == null || replyList.size() <= 0) {
            mSquareHolder.square_item_review.setAdapter(new SquareRevAdapterOri(mContext,
                    new ArrayList<YlaReply>()));
        } else {
            SquareRevAdapterOri squareRevAdapter = new SquareRevAdapterOri(
                    mContext, replyList);
            mSquareHolder.square_item_review.setAdapter(squareRevAdapter);
        }
        // A reply whose uid equals the stored user's uid offers deletion; any other reply opens a
        // reply box aimed at that reply. replyList can be null here only when the adapter above
        // was given an empty list, in which case there are no items to tap.
        mSquareHolder.square_item_review.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView,
                                    View view, int revpos, long l) {
                // 是否是自己发的评论
                if (replyList.get(revpos).getUid().equals(YLASharedPref.getInstance().getUid())) {
                    showdelRev(i,ylaSquareVo,revpos);
                } else {
                    YLALog.e(TAG,"replyList.get(revpos)="+replyList.get(revpos).getSqid()+",con="+( replyList.get(revpos).getRtxt()));
                    showReplyBox("回复:" + replyList.get(revpos).getNickName() + ":",i, false,replyList.get(revpos));
                }

            }
        });

        // Long press always opens an anonymous reply aimed at the pressed reply, whoever wrote it.
        mSquareHolder.square_item_review.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position , long id) {
                showReplyBox("匿名回复 " + replyList.get(position).getNickName() + ":",i, true,replyList.get(position));
                return true;
            }
        });
        // isSelf is true when the post at position i belongs to the stored user; it decides
        // whether the dialog offers delete or report.
        mSquareHolder.square_item_menu
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        showDelPopup(mSquareHolder.square_item_menu, i,
                                mYlaSquares.get(i).getUid()
                                        .equals(YLASharedPref.getInstance().getUid()));
                    }
                });

        return convertView;
    }

    /**
     * Shared by showDelPopup and commDialog; each call replaces it, so dismissCommDialog and the
     * cancel buttons act on the most recently built dialog.
     */
    Dialog dialog;
    /**
     * 举报或者删除某条信息
     *
     * @param parent
     * @param pos
     */
    private void showDelPopup(View parent, final int pos, final boolean isSelf) {
        // A new full-screen dialog is built on every menu tap.
        dialog = new Dialog(mContext, R.style.Dialog_Fullscreen);
        View view = inflater.inflate(R.layout.popwindow_jubao, null);

        TextView square_jubao = (TextView) view.findViewById(R.id.square_jubao);
        TextView square_cancel = (TextView) view
                .findViewById(R.id.square_cancel);
        // The action label is chosen from isSelf: "删除" for the user's own post, "举报" otherwise.
        if (isSelf) {
            square_jubao.setText("删除");
        } else {
            square_jubao.setText("举报");
        }

        square_jubao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog is dismissed right after the request is queued, without waiting for
                // the response.
                if (isSelf) {
                    squareDel(pos);
                } else {
                    squareJuBao(pos);
                }
                dialog.dismiss();
            }

        });
        square_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        // lp.width is given the window width reported by ConstUtils before the dialog is shown.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int width = ConstUtils.getInstance(mContext).getWindowWdith(mContext);
        lp.width = width;
        dialog.show();

    }
    /**
     * The popup is shown first, and the keyboard toggle is then posted to run 100 ms later, after
     * the popup's EditText has requested focus.
     */
    public void showReplyBox(String content, int position, boolean isNi, YlaReply ylaReply) {
        showPopup(mSquareHolder.square_item_menu, content ,position, isNi, ylaReply);//键盘
        popupInputMethodWindow();//键盘
    }
    /**
     * On confirm, the dialog is closed before the delete request is queued. pos selects the post
     * in mYlaSquares and revpos selects the reply within that post's reply list.
     */
    public void showdelRev(final int pos, final YlaSquareVo ylaSquareVo, final  int revpos){
        commDialog(mContext.getResources().getString(R.string.dyna_del_rev), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissCommDialog();
                dynaDelRev(pos, ylaSquareVo,revpos);
            }
        }, true);
    }
    /**
     * Cancel always dismisses; the confirm button runs only the given listener, so that listener
     * must close the dialog itself, as showdelRev does through dismissCommDialog. A null or empty
     * title shows as an empty string.
     */
    public void commDialog(String titleStr, View.OnClickListener listener,
                           boolean cancelOutSid) {
        dialog = new Dialog(mContext, R.style.classdialog);
        View view = inflater.inflate(R.layout.alert_clear_cache, null);

        TextView butnCancel = (TextView) view
                .findViewById(R.id.set_dialog_clearcache_cancel);
        TextView butnSure = (TextView) view
                .findViewById(R.id.set_dialog_clearcache_sure);
        TextView title = (TextView) view.findViewById(R.id.title);

        title.setText(TextUtils.isEmpty(titleStr) ? "" : titleStr);

        butnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        butnSure.setOnClickListener(listener);

        dialog.setContentView(view);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog is fixed at 250 by 140 dp, converted to pixels for this device by
        // ConstUtils.dp2px.
        lp.width = ConstUtils.dp2px(mContext, 250);
        lp.height = ConstUtils.dp2px(mContext, 140);
        dialog.getWindow().setAttributes(lp);

        dialog.setCanceledOnTouchOutside(cancelOutSid);
        dialog.show();
    }
    /**
     * Safe to call when no dialog was ever built or it is already closed.
     */
    protected void dismissCommDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    /**
     * 删除当前发布的回复
     */
    private void dynaDelRev(final int pos, final YlaSquareVo ylaSquareVo, final  int revpos) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", YLASharedPref.getInstance().getUid());
        params.put("rid", ylaSquareVo
                .getListReply().get(revpos).getRid());
        VolleyQueueController
                .getInstance(mContext)
                .getRuquestQueue()
                .add(new RequestHelper().PostRequest(
                        InterfaceUrl.SQUARE_DEL_REV, params,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String result) {

                                try {

                                    YLALog.e(TAG, "del=" + result);
                                    JSONObject jsonObject = JSONObject
                                            .parseObject(result);
                                    String flag = jsonObject
                                            .getString(Constant.flag);

                                    jsonObject
                                            .getString(Constant.error_msg);

                                    // Only a flag equal to Constant.success changes local state;
                                    // any other flag leaves the reply in place.
                                    if (flag.equals(Constant.success)) {
                                        ylaSquareVo
                                        .getListReply().remove(revpos);
                                        List<YlaReply> ylaReplies = ylaSquareVo
                                                .getListReply();
                                        ylaSquareVo.setListReply(ylaReplies);
                                        mYlaSquares.set(pos, ylaSquareVo);
                                        refresh(mYlaSquares);

                                    }

                                } catch (Exception e) {

                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }));

    }
    /**
     * Holds the most recent reply popup so dismissPop can close it once sendRev succeeds.
     */
    PopupWindow popWindow;

    /**
     * Builds a full-width input bar, 60 dp tall, for one reply. pos and reply are captured by the
     * send button and passed unchanged to sendRev.
     */
    private void showPopup(View parent,String content, final int pos,
            final boolean isNi, final YlaReply reply) {

        View view = ((LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popwindow_pinglun, null);
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ConstUtils.dp2px(mContext, 60), true);
        final TextView butnSend = (TextView) view
                .findViewById(R.id.dynasigld_send);

        final EditText editText = (EditText) view
                .findViewById(R.id.dynasigld_edit);
        // Focus is requested so the keyboard toggled by popupInputMethodWindow types into this
        // field. content becomes the hint, not the text.
        editText.setFocusable(true);
        editText.requestFocus();
        editText.setHint(content);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i,
                    int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2,
                    int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Both branches set the same text, colour and background; only the empty-text
                // branch also applies the common_padding_xx padding.
                if (butnSend != null) {
                    if (Validator.isEmpty(editText.getText().toString())) {
                        butnSend.setTextColor(Color.BLACK);
                        butnSend.setText("发送");
                        int padding = mContext.getResources().getDimensionPixelSize(
                                R.dimen.common_padding_xx);
                        butnSend.setPadding(padding, padding, padding, padding);
                        butnSend.setBackgroundResource(R.drawable.comm_btn_bg_sel);
                    } else {
                        butnSend.setText("发送");
                        butnSend.setTextColor(Color.BLACK);

                        butnSend.setBackgroundResource(R.drawable.comm_btn_bg_sel);
                    }
                }

            }
        });

        butnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty input is ignored. A throttled tap shows a toast and keeps the popup open
                // with the text. An accepted tap sends; the popup closes once the server takes the
                // reply, and stays open with the text when sending fails.
                if (!TextUtils.isEmpty(editText.getText().toString())) {

                    if (isFastDoubleClick()) {

                        YLAToast.showToast(mContext, mContext.getResources()
                                .getString(R.string.rev_too_much));

                    } else {
                        // isNi becomes sendRev's anonymous flag; reply is null when the popup was
                        // opened from the post rather than from one of its replies.
                        if (isNi) {
                            sendRev(editText.getText().toString(), true, reply,pos);
                        } else {
                            sendRev(editText.getText().toString(), false,
                                    reply,pos);
                        }

                    }
                }

            }
        });
        popWindow.setAnimationStyle(R.style.intput_popwindow_anim_style);
        // The popup is focusable so the EditText can receive keyboard input; outside touches are
        // not passed through as dismiss events.
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        // A non-null background drawable gives the popup a background to draw and lets it react to
        // the back key on older Android versions.
        popWindow.setBackgroundDrawable(new BitmapDrawable());

        // Resize mode lets the bottom-anchored bar move above the keyboard instead of being
        // covered by it.
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The parent view only supplies a window token; the bar is placed at the bottom of that
        // window.
        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        // Returning false means no touch is intercepted; every event reaches the popup's views as
        // usual.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return false;
            }
        });

    }

    /**
     * 举报
     */
    private void squareJuBao(final int pos) {
        Map<String, String> params = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", YLASharedPref.getInstance().getUid());
        jsonObject.put("objId", mYlaSquares.get(pos)
                .getSqid());
        jsonObject.put("objType", "s");
        jsonObject.put("tuid", mYlaSquares.get(pos).getUid());
        params.put("data", JSON.toJSONString(jsonObject));
        VolleyQueueController
                .getInstance(mContext)
                .getRuquestQueue()
                .add(new RequestHelper().PostRequest(
                        InterfaceUrl.SQUARE_JUBAO, params,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String result) {

                                try {

                                    YLALog.e(TAG, result);
                                    JSONObject jsonObject = JSONObject
                                            .parseObject(result);
                                    String flag = jsonObject
                                            .getString(Constant.flag);

                                    jsonObject
                                            .getString(Constant.error_msg);

                                    if (flag.equals(Constant.success)) {

                                        YLAToast.showToast(mContext, "举报成功");

                                    }

                                } catch (Exception e) {
                                    YLAToast.showToast(mContext, "请求失败，请稍侯重试");
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        }));
    }

    /**
     * 删除动态
     */
    private void squareDel(final int pos) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sqid", mYlaSquares.get(pos).getSqid());
        VolleyQueueController
                .getInstance(mContext)
                .getRuquestQueue()
                .add(new RequestHelper().PostRequest(InterfaceUrl.SQUARE_DEL,
                        params, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String result) {

                                try {

                                    YLALog.e(TAG, result);
                                    JSONObject jsonObject = JSONObject
                                            .parseObject(result);
                                    String flag = jsonObject
                                            .getString(Constant.flag);

                                    jsonObject
                                            .getString(Constant.error_msg);

                                    // The removal happens only after the server reports success,
                                    // so a refused delete leaves the post on screen.
                                    if (flag.equals(Constant.success)) {
                                        // refresh list
                                        mYlaSquares.remove(pos);
                                        refresh(mYlaSquares);

                                    }

                                } catch (Exception e) {
                                    YLAToast.showToast(mContext, "请求失败，请稍侯重试");
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        }));
    }

    /**
     * 发表评论和给评论回复
     *
     * @param content
     * @param anonyous
     * @param ylaReply
     */
    private void sendRev(final String content, final boolean anonyous,
                         final YlaReply ylaReply, final int pos) {
        Map<String, String> params = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", YLASharedPref.getInstance().getUid());
        jsonObject.put("rtxt", content);
        // isunknown is written as the number 1 when anonymous and as the string "0" otherwise.
        jsonObject.put("isunknown", anonyous ? 1 : "0");

        // User info is parsed again from the stored JSON on every send; the nickname sent matches
        // the anonymous flag.
        YlaUsers ylaUsers = JSON.parseObject(
                YLASharedPref.getInstance().getUserInfo(), YlaUsers.class);
        jsonObject.put("nickName", anonyous ? ylaUsers
                .getUnnickName() : ylaUsers.getUnickName());

        if (ylaReply != null) {
            jsonObject.put("puid", ylaReply.getUid());
            jsonObject.put("pnickName", ylaReply.getNickName());
            jsonObject.put("sqid", ylaReply.getSqid());
            jsonObject.put("prid", ylaReply.getRid());
            jsonObject.put("pisunknown", ylaReply.getIsunknown());
            YLALog.e(TAG," ylaReply.getPnickName()="+ylaReply.getNickName()+",puid="+ylaReply.getUid());
        } else {
            jsonObject.put("sqid", mYlaSquares.get(pos)
                    .getSqid());
            jsonObject.put("prid", "");
        }

        params.put("data", JSON.toJSONString(jsonObject));
        VolleyQueueController
                .getInstance(mContext)
                .getRuquestQueue()
                .add(new RequestHelper().PostRequest(
                        InterfaceUrl.SQUARE_SINGL_REV, params,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String result) {

                                try {

                                    YLALog.e(TAG, result);
                                    JSONObject jsonObject = JSONObject
                                            .parseObject(result);
                                    String flag = jsonObject
                                            .getString(Constant.flag);

                                    String jsonRes = jsonObject
                                            .getString(Constant.error_msg);

                                    // On success, the server's result field is parsed as the new
                                    // reply and appended to the target row. A null reply list is
                                    // replaced with a fresh list holding just that reply, and the
                                    // popup closes. A refusal shows the server's message.
                                    if (flag.equals(Constant.success)) {
                                        // 评论后更新当前动态
                                        YlaSquareVo rylaSquareVotmp = mYlaSquares
                                                .get(pos);
                                        YLALog.i(TAG, "T =" + result);
                                        List<YlaReply> replyList = rylaSquareVotmp
                                                .getListReply();
                                        YlaReply ylaReply = JSON
                                                .parseObject(
                                                        jsonObject.getString(Constant.result),
                                                        YlaReply.class);
                                        // Every branch ends with the list holding the new reply;
                                        // only a null list is replaced with a new one, and
                                        // setListReply then stores it on the post.
                                        if (replyList != null
                                                && replyList.size() > 0) {
                                            replyList.add(ylaReply);
                                        } else {
                                            if (replyList == null) {
                                                replyList = new ArrayList<>();
                                                replyList.add(ylaReply);
                                            } else {
                                                replyList.add(ylaReply);
                                            }

                                        }
                                        rylaSquareVotmp
                                                .setListReply(replyList);
                                        mYlaSquares.set(
                                                pos, rylaSquareVotmp);
                                        refresh(mYlaSquares);
                                        // Closing the popup only on success means a refused or
                                        // failed reply keeps the typed text.
                                        dismissPop();

                                    } else {
                                        // A refusal shows the server's error_msg text as the
                                        // toast.
                                        YLAToast.showToast(mContext, jsonRes);
                                    }

                                } catch (Exception e) {
                                    YLAToast.showToast(mContext, "请求失败，请稍侯重试");
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                YLAToast.showToast(mContext, "请求失败，请稍侯重试");
                            }
                        }));

    }

    /**
     * Safe to call when no popup exists or it is already closed.
     */
    private void dismissPop() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }

    /**
     * 发送频率限制
     *
     * @return true 距上次发送不足800毫秒 false 可以发送
     */
    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Created lazily on the first keyboard toggle and reused afterwards.
     */
    InputMethodManager imm;
    /**
     * Created with no arguments, so it posts to the Looper of the thread that constructs the
     * adapter.
     */
    Handler handler = new Handler();

    /**
     * The 100 ms delay lets showPopup finish showing the popup and focusing its EditText before
     * the keyboard is toggled.
     */
    private void popupInputMethodWindow() {

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (imm == null) {

                    imm = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);

                }

                // toggleSoftInput shows the keyboard when it is hidden and hides it when it is
                // shown, so the result depends on the keyboard state at that moment.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            }

        }, 100);

    }

    /**
     * 赞当前动态
     *
     * @param ylaSquareVo
     */
    private void zanCurSquare(final Context mtx,
                              final YlaSquareVo ylaSquareVo, final int isunknow, final int pos,
                              final TextView zan) {
        if (!ConstUtils.isNetWorkConnected(mtx)) {
            YLAToast.showToast(mtx, mtx.getResources()
                    .getString(R.string.net_error));
        } else {
            Map<String, String> params = new HashMap<String, String>();
            JSONObject jsonObject = new JSONObject();
            YlaUsers tylusers = JSON.parseObject(YLASharedPref.getInstance()
                    .getUserInfo(), YlaUsers.class);
            // The named nickname is always sent; the anonymous nickname is added only for an
            // anonymous like. isunknown goes out as the string "0" or "1".
            jsonObject.put("sqid", ylaSquareVo.getSqid());
            jsonObject.put("uid", YLASharedPref.getInstance().getUid());
            jsonObject.put("unickName", tylusers.getUnickName());
            if (isunknow == 1) {
                jsonObject.put("unnickName", tylusers.getUnnickName());
            }
            jsonObject.put("isunknown", isunknow + "");
            params.put("data", JSON.toJSONString(jsonObject));
            YLALog.e(TAG, "sqid=" + ylaSquareVo.getSqid() + ",uid="
                    + YLASharedPref.getInstance().getUid() + ",unickName="
                    + ylaSquareVo.getUnickName() + ",unnickName="
                    + ylaSquareVo.getUnnickName() + ",isun=" + isunknow);
            VolleyQueueController
                    .getInstance(mtx)
                    .getRuquestQueue()
                    .add(new RequestHelper().PostRequest(
                            InterfaceUrl.SQUARE_SINGL_ZAN, params,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String result) {

                                    try {

                                        YLALog.e(TAG, result);
                                        final JSONObject jsonObject = JSONObject
                                                .parseObject(result);
                                        String flag = jsonObject
                                                .getString(Constant.flag);

                                        jsonObject
                                                .getString(Constant.error_msg);

                                        if (flag.equals(Constant.success)) {
                                            // 点赞后更新当前动态

                                            YLALog.i(TAG, "T =" + result);
                                            // An anonymous like changes only the local counter,
                                            // for example from 2 to 3, and leaves islikes and the
                                            // liker list as they were, so the tap label does not
                                            // change.
                                            if (isunknow == 1) {
                                                YLAToast.showToast(mtx, "匿名赞");
                                                int anonum = ylaSquareVo
                                                        .getUnlikesNum();
                                                ylaSquareVo
                                                        .setUnlikesNum(anonum + 1);
                                                mYlaSquares.set(
                                                        pos, ylaSquareVo);
                                                refresh(mYlaSquares);

                                            } else {
                                                // A named like replaces the liker list with the
                                                // array in the server's result field and sets
                                                // islikes to 1, so the next tap on the row sends an
                                                // unlike.
                                                List<YlaLikes> ylaLikes = JSON
                                                        .parseArray(
                                                                jsonObject
                                                                        .getString(Constant.result),
                                                                YlaLikes.class);
                                                ylaSquareVo
                                                        .setListLikes(ylaLikes);
                                                ylaSquareVo.setIslikes(1);
                                                mYlaSquares.set(
                                                        pos, ylaSquareVo);
                                                refresh(mYlaSquares);

                                            }

                                        }

                                    } catch (Exception e) {
                                        YLAToast.showToast(mtx,
                                                "请求失败，请稍侯重试");
                                    }

                                    // Runs after the try block, so the raw response is logged
                                    // whether or not it parsed.
                                    Log.i(TAG, result);

                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Any Volley error, whatever its cause, shows the same
                                    // no-network toast.
                                    Log.i(TAG, error.toString());
                                    // 赞失败
                                    YLAToast.showToast(mtx,
                                            "暂无网络");
                                }
                            }));
        }
    }

    /**
     * 取消赞 当前动态
     *
     * @param ylaSquareVo
     */
    private void zanCurSquareCancel(final Context mtx, final int pos,
                                    final YlaSquareVo ylaSquareVo, final TextView view) {
        if (!ConstUtils.isNetWorkConnected(mtx)) {
            YLAToast.showToast(mtx, mtx.getResources()
                    .getString(R.string.net_error));
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sqid", ylaSquareVo.getSqid());
            params.put("uid", YLASharedPref.getInstance().getUid());
            VolleyQueueController
                    .getInstance(mtx)
                    .getRuquestQueue()
                    .add(new RequestHelper().PostRequest(
                            InterfaceUrl.SQUARE_SINGL_ZAN_CANCEL, params,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String result) {

                                    try {

                                        YLALog.e(TAG, result);
                                        final JSONObject jsonObject = JSONObject
                                                .parseObject(result);
                                        String flag = jsonObject
                                                .getString(Constant.flag);

                                        jsonObject
                                                .getString(Constant.error_msg);

                                        if (flag.equals(Constant.success)) {
                                            YLALog.i(TAG, "T =" + result);

                                            // cancel zan

                                            List<YlaLikes> ylaLikes = JSON
                                                    .parseArray(
                                                            jsonObject
                                                                    .getString(Constant.result),
                                                            YlaLikes.class);
                                            ylaSquareVo.setIslikes(0);
                                            ylaSquareVo.setListLikes(ylaLikes);
                                            mYlaSquares.set(pos,
                                                    ylaSquareVo);
                                            refresh(mYlaSquares);
                                        }

                                    } catch (Exception e) {
                                        YLAToast.showToast(mtx, "请求失败，请稍侯重试");
                                    }

                                    Log.i(TAG, result);

                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.i(TAG, error.toString());
                                    // 取消赞失败
                                    YLAToast.showToast(mtx,
                                            "暂无网络");
                                }
                            }));
        }
    }

    /**
     * Child views of one inflated row, looked up once in getView and reused through the view tag
     * whenever the row is recycled.
     */
    public class SquareHolder {
        ImageView square_item_head;
        ImageView square_item_sex;
        ImageView square_item_double;
        TextView square_item_name;
        TextView square_item_content;
        TextView square_item_place;
        TextView square_item_time;
        TextView square_item_zan;
        TextView square_item_zanout;
        TextView square_item_revsquare;
        NoScorllListView square_item_review;
        RelativeLayout square_item_menu;
        RelativeLayout square_item_notify;
        ImageView square_item_notify_head;
        TextView square_item_notify_msg;
        MyGridView square_item_pngs;
        ImageView square_item_singlepng;
        ImageView square_item_singlepngvideo;
        RelativeLayout square_item_singleblock;
    }

}
