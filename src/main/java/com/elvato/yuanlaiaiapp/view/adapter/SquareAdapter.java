/*
 * Binds a list of square posts to list rows and handles what a user can do on each row. getView
 * reuses rows through a SquareHolder stored as the view tag and fills in the header, text, media,
 * likes line and reply list. It also attaches listeners that call the network methods here, each
 * posting through VolleyQueueController. When a response carries the success flag, the callback
 * changes the post in the shared mYlaSquares list and calls refresh, which redraws the rows.
 * Replies are typed into a bottom PopupWindow that showReplyBox opens before toggling the soft
 * keyboard, and delete or report choices go through Dialogs kept in the single dialog field. The
 * user's two nicknames are read once, in the constructor, and sent with replies and likes.
 */
package com.elvato.yuanlaiaiapp.view.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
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
import com.elvato.yuanlaiaiapp.view.ChatActivity;
import com.elvato.yuanlaiaiapp.view.square.CenteredImageSpan;
import com.elvato.yuanlaiaiapp.view.square.MySquareActivity;
import com.elvato.yuanlaiaiapp.view.square.PlayVideoActivity;
import com.elvato.yuanlaiaiapp.view.square.PrevewPhoto;
import com.elvato.yuanlaiaiapp.view.widget.collapse.CollapsedTextView;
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

public class SquareAdapter extends BaseAdapter {
	/**
	 * Log tag used by every YLALog and Log call here, set from the runtime class's simple name.
	 */
	String TAG = getClass().getSimpleName();
	Context mContext;
	List<YlaSquareVo> mYlaSquares;
	/**
	 * Reassigned on every getView call to the holder of the row being bound. showReplyBox uses
	 * that holder's menu view only as the anchor that gives the bottom reply popup its window.
	 */
	SquareHolder mSquareHolder;
	/**
	 * Bounds are set in the constructor because setCompoundDrawables draws a drawable at its
	 * existing bounds. The like button uses the first drawable when the user has liked the post
	 * and the second when not.
	 */
	Drawable cancelZandrawable, dianZandrawable;
	/**
	 * Static, so each new adapter replaces it. showDelPopup and commDialog inflate their dialog
	 * layouts with it, while showPopup gets its own inflater from activity.
	 */
	private static LayoutInflater inflater;
	/**
	 * Set by the two reply-button listeners just before showReplyBox, and read only there to
	 * choose which nickname goes into the hint.
	 */
	public YlaSquareVo mYlaSquareVo;

	/**
	 * Created on the thread that constructs the adapter. popupInputMethodWindow posts its delayed
	 * keyboard toggle through it.
	 */
	Handler handler = new Handler();
	/**
	 * Holds the reply popup opened most recently; dismissPop closes it after sendRev succeeds.
	 */
	PopupWindow popWindow;
	/**
	 * Shared by showDelPopup and commDialog, so it always refers to the last dialog created;
	 * dismissCommDialog closes that one.
	 */
	Dialog dialog;
	InputMethodManager imm;
	private WeakReference<Activity> weak;
	/**
	 * showPopup uses this Activity to get its LayoutInflater.
	 */
	final Activity activity;
	/**
	 * Both names are filled from the stored user info in the constructor. sendRev puts one of them
	 * into nickName, and zanCurSquare sends them as unickName and unnickName; cNNickName is the
	 * one used for anonymous actions.
	 */
	String cNickName = "";
	String cNNickName = "";
	
	/**
	 * When true, tapping a named poster's head opens ChatActivity; when false it opens
	 * MySquareActivity for that poster.
	 */
	boolean isSingleSquare = false;// 是否是个人广场 true :个人广场

	/**
	 * Parsed once from the stored user info. The head click also reads its upicUrl so the chat
	 * screen gets the user's own head.
	 */
	YlaUsers mYlaUsers = null;

	/**
	 * The stored user info must parse to a non-null YlaUsers, because both nickname fields are
	 * read from it right away.
	 */
	public SquareAdapter(Activity ctx, Context context, List<YlaSquareVo> squareList,
			boolean isPersonal) {
		weak = new WeakReference<Activity>(ctx);
		activity = weak.get();
		this.mContext = context;
		this.mYlaSquares = squareList;
		this.isSingleSquare = isPersonal;
		inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		cancelZandrawable = mContext.getResources().getDrawable(R.mipmap.square_zan_done);
		dianZandrawable = mContext.getResources().getDrawable(R.mipmap.square_zan);
		cancelZandrawable.setBounds(0, 0, cancelZandrawable.getMinimumWidth(),
				cancelZandrawable.getMinimumHeight());
		dianZandrawable.setBounds(0, 0, dianZandrawable.getMinimumWidth(),
				dianZandrawable.getMinimumHeight());
		mYlaUsers = JSON.parseObject(YLASharedPref.getInstance().getUserInfo(), YlaUsers.class);
		cNickName = mYlaUsers.getUnickName();
		cNNickName = mYlaUsers.getUnnickName();
	}

	/**
	 * The network callbacks pass mYlaSquares itself after changing it, so for them this only
	 * triggers notifyDataSetChanged and a redraw.
	 */
	public void refresh(List<YlaSquareVo> ylaSquares) {
		this.mYlaSquares = ylaSquares;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Requires a non-null list, both from the constructor and from every refresh.
		return mYlaSquares.size();
	}

	@Override
	public YlaSquareVo getItem(int i) {
		return mYlaSquares.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is the position, so the id of an item changes when squareDel removes a post above
		// it.
		return i;
	}
	
	boolean isRectRev=true;

	/**
	 * Each call fully resets the recycled row for position i. Every view whose visibility depends
	 * on the post is set in every branch, so nothing from an earlier post stays visible. The
	 * listeners capture i and ylaSquareVo as they are at bind time.
	 */
	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		// On the first inflate the holder is stored as the view's tag; a recycled convertView
		// gives it back through getTag instead of running findViewById again.
		if (null == convertView) {
			mSquareHolder = new SquareHolder();
			convertView = View.inflate(mContext, R.layout.list_cell_layout, null);
			mSquareHolder.square_item_head = (ImageView) convertView
					.findViewById(R.id.square_item_head);
			mSquareHolder.square_item_name = (TextView) convertView
					.findViewById(R.id.square_item_name);
			mSquareHolder.square_item_content_coll = (CollapsedTextView) convertView
					.findViewById(R.id.square_item_content_coll);
			mSquareHolder.square_item_content_show = (TextView) convertView
					.findViewById(R.id.square_item_content_show);
			mSquareHolder.square_item_content_hide = (TextView) convertView
					.findViewById(R.id.square_item_content_hide);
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
			convertView.setTag(mSquareHolder);
		}else {
			mSquareHolder = (SquareHolder) convertView.getTag();
		}

		final YlaSquareVo ylaSquareVo = mYlaSquares.get(i);

		if (ylaSquareVo.getSendUnknown() == 1) {
			if (ylaSquareVo.getUsex().equals("男"))
				mSquareHolder.square_item_head.setImageResource(R.mipmap.yla_noname_nan);
			else
				mSquareHolder.square_item_head.setImageResource(R.mipmap.yla_noname_nv);
		} else {
			// A named post falls back to the default head when picUrl is null or its s_url is
			// empty; otherwise the default head is the placeholder and error image while s_url
			// loads.
			if (ylaSquareVo.getPicUrl() != null && !Validator.isEmpty(ylaSquareVo.getPicUrl().getS_url()))
				LoadImg.load(mContext, ylaSquareVo.getPicUrl().getS_url(),
						R.mipmap.yla_default_head, R.mipmap.yla_default_head,
						mSquareHolder.square_item_head);
			else
				LoadImg.load(mContext, R.mipmap.yla_default_head, mSquareHolder.square_item_head);

		}

		// Anonymous posts show unnickName and named posts show unickName; the reply hints and the
		// head click use the same rule.
		if (ylaSquareVo.getSendUnknown().intValue() == 1) { // 匿名用户
			mSquareHolder.square_item_name.setText(ylaSquareVo.getUnnickName());
		} else {
			mSquareHolder.square_item_name.setText(ylaSquareVo.getUnickName());
		}
		// The collapsed view shows the post text, and the separate show and hide views are hidden
		// on every bind.
		mSquareHolder.square_item_content_coll.setShowText(ylaSquareVo.getSquareTxt());
		mSquareHolder.square_item_content_show.setVisibility(View.GONE);
		mSquareHolder.square_item_content_hide.setVisibility(View.GONE);

		mSquareHolder.square_item_place.setText(ylaSquareVo.getSchoolStr());
		mSquareHolder.square_item_time.setText(ylaSquareVo.getCreateTimeStr());

		// For stype 3 the single videoUrl is wrapped in a one-item list and isVideo is set, so a
		// video takes the same single-item branch as a one-picture post. Other types use
		// listPicUrl, which may be null.
		final List<ImgUrl> piclist;
		boolean isVideo = false;
		if (ylaSquareVo.getStype() == 3) {
			piclist = new ArrayList<>();
			piclist.add(ylaSquareVo.getVideoUrl());
			isVideo = true;
		} else {
			piclist = ylaSquareVo.getListPicUrl();
		}
		// Three cases by item count: none hides all media views, more than one shows the grid, and
		// exactly one shows the single block; for a video the single block also shows the play
		// overlay.
		if (piclist == null || piclist.size() <= 0) {
			mSquareHolder.square_item_pngs.setVisibility(View.GONE);
			mSquareHolder.square_item_singleblock.setVisibility(View.GONE);
			mSquareHolder.square_item_singlepng.setVisibility(View.GONE);
			mSquareHolder.square_item_singlepngvideo.setVisibility(View.GONE);
		} else if (piclist.size() > 1) {
			mSquareHolder.square_item_pngs.setVisibility(View.VISIBLE);
			// A new grid adapter is built on every bind, because a recycled grid would otherwise
			// keep the previous post's pictures.
			mSquareHolder.square_item_pngs.setAdapter(new DynaSiglPngAdapter(mContext, piclist,
					isVideo));
			mSquareHolder.square_item_singleblock.setVisibility(View.GONE);
			mSquareHolder.square_item_singlepng.setVisibility(View.GONE);
			mSquareHolder.square_item_singlepngvideo.setVisibility(View.GONE);
		} else if (piclist.size() == 1) {
			mSquareHolder.square_item_pngs.setVisibility(View.GONE);
			mSquareHolder.square_item_singlepng.setVisibility(View.VISIBLE);
			mSquareHolder.square_item_singleblock.setVisibility(View.VISIBLE);
			// The thumbnail loads only when s_url is non-empty, with the loading color as both
			// placeholder and error image.
			if (piclist != null && piclist.size() > 0
					&& !Validator.isEmpty(piclist.get(0).getS_url())) {
				LoadImg.load(mContext, piclist.get(0).getS_url(), R.color.dyna_loading_color,
						R.color.dyna_loading_color, mSquareHolder.square_item_singlepng);
			}
			if (ylaSquareVo.getStype() == 3) {
				mSquareHolder.square_item_singlepngvideo.setVisibility(View.VISIBLE);
			} else {
				mSquareHolder.square_item_singlepngvideo.setVisibility(View.GONE);
			}
			// 显示图片或视频
			mSquareHolder.square_item_singlepng.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Video opens PlayVideoActivity with the videoUrl serialized as JSON. A
					// picture opens PrevewPhoto with a one-element list holding the first
					// picture's m_url, at index 0.
					if (ylaSquareVo.getStype() == 3) {// 视频
						Intent vIntent = new Intent(mContext, PlayVideoActivity.class);
						vIntent.putExtra("net_path",
								JSON.toJSONString(ylaSquareVo.getVideoUrl()));
						mContext.startActivity(vIntent);
					} else {// 图片
						List<String> tpath = new ArrayList<>();
						tpath.add(ylaSquareVo.getListPicUrl().get(0).getM_url());
						Intent intent = new Intent(mContext, PrevewPhoto.class);
						intent.putExtra("photo", JSON.toJSONString(tpath));
						intent.putExtra("current", 0);
						mContext.startActivity(intent);
					}
				}
			});
		} else {
			mSquareHolder.square_item_pngs.setVisibility(View.GONE);
			mSquareHolder.square_item_singleblock.setVisibility(View.GONE);
			mSquareHolder.square_item_singlepng.setVisibility(View.GONE);
			mSquareHolder.square_item_singlepngvideo.setVisibility(View.GONE);
		}

		if (ylaSquareVo.getUsex().equals("男")) {
			mSquareHolder.square_item_sex.setImageResource(R.mipmap.square_nan);
		} else {
			mSquareHolder.square_item_sex.setImageResource(R.mipmap.square_nv);
		}
		// Any non-zero isloves shows the badge and sets its image.
		if (ylaSquareVo.getIsloves() == 0) {
			mSquareHolder.square_item_double.setVisibility(View.GONE);
		} else {
			mSquareHolder.square_item_double.setVisibility(View.VISIBLE);
			mSquareHolder.square_item_double.setImageResource(R.mipmap.square_double);
		}

		// A positive islikes marks the post as liked by this user: the button gets the cancel text
		// and the done drawable, and its click sends a cancel instead.
		if (ylaSquareVo.getIslikes() > 0) {
			mSquareHolder.square_item_zanout.setText("取消赞");
			mSquareHolder.square_item_zanout.setCompoundDrawables(cancelZandrawable, null, null,
					null);
		} else {
			mSquareHolder.square_item_zanout.setText("点赞");
			mSquareHolder.square_item_zanout.setCompoundDrawables(dianZandrawable, null, null,
					null);
		}

		mSquareHolder.square_item_zanout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// islikes is read when the tap happens, not when the row was bound, so after a
				// refresh the same button switches between liking and cancelling.
				if (ylaSquareVo.getIslikes() > 0) {
					zanCurSquareCancel(mContext, i, ylaSquareVo,
							mSquareHolder.square_item_zanout);
				} else {
					zanCurSquare(mContext, ylaSquareVo, 0, i, mSquareHolder.square_item_zanout);
				}
			}
		});

		mSquareHolder.square_item_zanout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// A long press always sends an anonymous like (isunknow 1), whatever islikes is.
				// Returning true consumes the press, so no normal click follows it.
				zanCurSquare(mContext, ylaSquareVo, 1, i, mSquareHolder.square_item_zanout);
				return true;
			}
		});

		// Builds the plain likes text only to decide whether the likes line is shown; the visible
		// text comes from addClickablePart. Example: unlikesNum 2 with likers A and B gives
		// "匿名赞2,A,B"; with no anonymous likes and no likers it stays empty and the line is hidden.
		StringBuffer likes = new StringBuffer();
		StringBuffer likeIds = new StringBuffer();
		if (ylaSquareVo.getUnlikesNum() > 0) {
			likes.append("匿名赞" + ylaSquareVo.getUnlikesNum() + ",");
			likeIds.append("0,");
		}
		List<YlaLikes> likeslist = ylaSquareVo.getListLikes();
		if (likeslist != null && likeslist.size() > 0) {
			for (int j = 0; j < likeslist.size(); j++) {
				if (j > 0) {
					likes.append("," + likeslist.get(j).getUnickName());
					likeIds.append("," + likeslist.get(j).getUid());
				} else {
					likes.append(likeslist.get(j).getUnickName());
					likeIds.append(likeslist.get(j).getUid());
				}
			}
		}
		mSquareHolder.square_item_zan.setText(likes);
		// 赞

		if (Validator.isEmpty(likes.toString())) {
			mSquareHolder.square_item_zan.setVisibility(View.GONE);
		} else {
			mSquareHolder.square_item_zan.setVisibility(View.VISIBLE);
			// LinkMovementMethod lets the ClickableSpans from addClickablePart receive taps.
			mSquareHolder.square_item_zan.setMovementMethod(LinkMovementMethod.getInstance());
			mSquareHolder.square_item_zan.setText(addClickablePart(ylaSquareVo),
					TextView.BufferType.SPANNABLE);
		}

		// 评论 回复
		mSquareHolder.square_item_revsquare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Replying to the post itself passes a null reply, so sendRev sends the post's
				// sqid and an empty prid. The long-press version below does the same anonymously.
				mYlaSquareVo = ylaSquareVo;
				if (mYlaSquareVo.getSendUnknown() == 1) { // 匿名用户
					showReplyBox("回复 " + mYlaSquareVo.getUnnickName() + ":", i, false, null);
				} else {
					showReplyBox("回复 " + mYlaSquareVo.getUnickName() + ":", i, false, null);
				}
			}
		});
		mSquareHolder.square_item_revsquare.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				mYlaSquareVo = ylaSquareVo;
				if (mYlaSquareVo.getSendUnknown() == 1) { // 匿名用户
					showReplyBox("匿名回复 " + mYlaSquareVo.getUnnickName() + ":", i, true, null);
				} else {
					showReplyBox("匿名回复 " + mYlaSquareVo.getUnickName() + ":", i, true, null);
				}
				return true;
			}
		});

		mSquareHolder.square_item_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An anonymous poster's head only shows a toast, and opens no screen.
				if (ylaSquareVo.getSendUnknown() == 1) {// 匿名用户
					YLAToast.showToast(mContext,
							mContext.getResources().getString(R.string.square_unknow_square));
				} else {
					if (isSingleSquare) {
						Intent intent = new Intent(mContext, ChatActivity.class);
						intent.putExtra("userId", ylaSquareVo.getUid());
						intent.putExtra("userName", ylaSquareVo.getUnickName());

						// The user's upicUrl holds JSON and is parsed into ImgUrl. A null parse
						// result, or a post without picUrl, sends "" for that head instead of
						// s_url.
						ImgUrl imgUrl = JSON.parseObject(mYlaUsers.getUpicUrl(), ImgUrl.class);
						ImgUrl otherHead = null;
						if (ylaSquareVo.getPicUrl() != null) {
							otherHead = ylaSquareVo.getPicUrl();
						}
						intent.putExtra("userSelfHead", imgUrl == null ? "" : imgUrl.getS_url());
						intent.putExtra("userOtherHead", otherHead == null ? "" : otherHead
								.getS_url());
						mContext.startActivity(intent);
					} else { // 点击了别人的广场头像
						mContext.startActivity(new Intent(mContext, MySquareActivity.class)
								.putExtra("fid", ylaSquareVo.getUid()));
					}

				}
			}
		});

		// The path list handed to PrevewPhoto when a grid cell is tapped, built from piclist by
		// FormatUtils.listMinDouHao; it is empty when piclist is null.
		List<String> imgPhoto = piclist == null ? new ArrayList<String>()
				: FormatUtils.listMinDouHao(piclist);
		mSquareHolder.square_item_pngs
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position,
							long l) {
						// For a picture post the tapped grid position becomes the preview's
						// starting index, so tapping the third cell opens at index 2.
						if (ylaSquareVo.getStype() == 3) {// 视频
							Intent vIntent = new Intent(mContext, PlayVideoActivity.class);
							vIntent.putExtra("net_path", JSON.toJSONString(ylaSquareVo.getVideoUrl()));
							mContext.startActivity(vIntent);
						} else {// 图片
							YLALog.e(TAG, "setonItemClickListener 图片");
							Intent intent = new Intent(mContext, PrevewPhoto.class);
							intent.putExtra("photo", JSON.toJSONString(imgPhoto));
							intent.putExtra("current", position);
							mContext.startActivity(intent);
						}

					}
				});

		// A post without replies gets an adapter over a new empty list, so a recycled row never
		// keeps the previous post's replies.
		final List<YlaReply> replyList = ylaSquareVo.getListReply();// 评论列表
		SquareRevAdapterOri revAdapter = null;
		if (replyList == null || replyList.size() <= 0) {
			revAdapter = new SquareRevAdapterOri(mContext, new ArrayList<YlaReply>());
			mSquareHolder.square_item_review.setAdapter(revAdapter);
		} else {
			SquareRevAdapterOri squareRevAdapter = new SquareRevAdapterOri(mContext, replyList);
			mSquareHolder.square_item_review.setAdapter(squareRevAdapter);
		}

		mSquareHolder.square_item_review.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int revpos, long l) {
				// Comparing the reply's uid with the stored uid tells the user's own replies
				// apart: those open the delete confirmation, and other users' replies open a reply
				// box aimed at that reply. When replyList is null the adapter is empty, so this
				// listener never sees that null list.
				if (replyList.get(revpos).getUid().equals(YLASharedPref.getInstance().getUid())) {
					showdelRev(i, ylaSquareVo, revpos);
				} else {
					showReplyBox("回复:" + replyList.get(revpos).getNickName() + ":", i, false,
							replyList.get(revpos));
				}
			}
		});
		mSquareHolder.square_item_review
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view,
							final int position, long id) {
						// A long press starts an anonymous reply to the pressed reply, even when
						// it is the user's own.
						showReplyBox("匿名回复 " + replyList.get(position).getNickName() + ":", i, true,
								replyList.get(position));
						return true;
					}
				});

		mSquareHolder.square_item_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The post is the user's own when its uid equals the stored uid; that choice
				// decides whether the popup deletes or reports.
				showDelPopup(mSquareHolder.square_item_menu, i, mYlaSquares.get(i).getUid()
						.equals(YLASharedPref.getInstance().getUid()));
			}
		});

		return convertView;
	}

	/**
	 * Shows the popup first, then schedules the keyboard toggle, which runs after the popup's
	 * EditText has asked for focus.
	 */
	public void showReplyBox(String content, int position, boolean isNi, YlaReply ylaReply) {
		showPopup(mSquareHolder.square_item_menu, content, position, isNi, ylaReply);
		popupInputMethodWindow();
	}

	/**
	 * Builds the same likes text as getView behind a two-character prefix: the image span covers
	 * the "p" and the space keeps the text apart from the icon. Each named liker gets a
	 * ClickableSpan that starts where indexOf finds the name in the plain text, shifted by the
	 * prefix length of 2. Example: in "匿名赞2,A,B", B is at index 7, so its span covers 9 to 10 in
	 * the result.
	 */
	private SpannableStringBuilder addClickablePart(YlaSquareVo ylsqvo) {
		boolean isWithUnknow = false;
		StringBuffer likes = new StringBuffer();
		StringBuffer likeIds = new StringBuffer();
		if (ylsqvo.getUnlikesNum() > 0) {
			likes.append("匿名赞" + ylsqvo.getUnlikesNum() + ",");
			likeIds.append("0,");
			isWithUnknow = true;
		}
		List<YlaLikes> likeslist = ylsqvo.getListLikes();
		if (likeslist != null && likeslist.size() > 0) {
			for (int j = 0; j < likeslist.size(); j++) {
				if (j > 0) {
					likes.append("," + likeslist.get(j).getUnickName());
					likeIds.append("," + likeslist.get(j).getUid());
				} else {
					likes.append(likeslist.get(j).getUnickName());
					likeIds.append(likeslist.get(j).getUid());
				}
			}

		}

		ImageSpan span = new CenteredImageSpan(mContext, R.mipmap.square_zan);
		SpannableString spanStr = new SpannableString("p ");
		spanStr.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		SpannableStringBuilder ssb = new SpannableStringBuilder(spanStr);
		ssb.append(likes.toString());
		if (likeslist != null && likeslist.size() > 0) {
			for (int i = 0; i < likeslist.size(); i++) {
				String name = likeslist.get(i).getUnickName();
				final String uid = likeslist.get(i).getUid();
				int start = likes.toString().indexOf(name) + spanStr.length();
				ssb.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						// A liker whose uid is "0" opens nothing and is drawn in the hint color;
						// any other uid opens MySquareActivity and is drawn in common_blue.
						if (!uid.equals("0"))
							mContext.startActivity(new Intent(mContext, MySquareActivity.class)
									.putExtra("fid", uid));
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						if (!uid.equals("0"))
							ds.setColor(mContext.getResources().getColor(R.color.common_blue));
						else
							ds.setColor(mContext.getResources().getColor(R.color.hint_color));
						ds.setUnderlineText(false); // 去掉下划线
						ds.clearShadowLayer();
					}
				}, start, start + name.length(), 0);
			}
		}
		// peoNum is the number of named likers, minus one when anonymous likes exist. Example:
		// three likers plus unlikesNum 2 gives 2. A zero count adds no suffix, which also covers
		// an empty or null likes list.
		int peoNum = 0;
		if (likeslist != null && likeslist.size() > 0) {
			if (isWithUnknow)
				peoNum = likeslist.size() - 1;
			else
				peoNum = likeslist.size();
		}

		if (peoNum != 0) {
			ssb = ssb.append("等" + peoNum + "个人赞了您");
		}
		return ssb;
	}

	/**
	 * Sets the tap highlight color of a TextView to holo_red_dark and leaves other views
	 * unchanged.
	 */
	private void avoidHintColor(View view) {
		if (view instanceof TextView) {
			((TextView) view).setHighlightColor(mContext.getResources().getColor(
					android.R.color.holo_red_dark));
		}
	}

	/**
	 * Opens a full-screen dialog with one action whose label and behavior both depend on isSelf:
	 * squareDel for the user's own post, otherwise squareJuBao. The dialog closes right after the
	 * request is queued, before any answer arrives.
	 */
	private void showDelPopup(View parent, final int pos, final boolean isSelf) {
		dialog = new Dialog(mContext, R.style.Dialog_Fullscreen);
		View view = inflater.inflate(R.layout.popwindow_jubao, null);
		TextView square_jubao = (TextView) view.findViewById(R.id.square_jubao);
		TextView square_cancel = (TextView) view.findViewById(R.id.square_cancel);
		if (isSelf)
			square_jubao.setText("删除");
		else
			square_jubao.setText("举报");
		square_jubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isSelf)
					squareDel(pos);
				else
					squareJuBao(pos);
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
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The width is written into the window's current attributes before show, so the dialog
		// spans the width ConstUtils reports.
		int width = ConstUtils.getInstance(mContext).getWindowWdith(mContext);
		lp.width = width;
		dialog.show();
	}

	/**
	 * View references for one row, created on the first inflate and kept as the row's tag.
	 */
	public class SquareHolder {
		ImageView square_item_head;
		TextView square_item_name;
		CollapsedTextView square_item_content_coll;
		TextView square_item_content_show; // 全文
		TextView square_item_content_hide; // 收起
		ImageView square_item_sex;
		ImageView square_item_double;
		MyGridView square_item_pngs;
		RelativeLayout square_item_singleblock;
		ImageView square_item_singlepng;
		ImageView square_item_singlepngvideo;
		TextView square_item_place;
		TextView square_item_time;
		TextView square_item_zan;
		TextView square_item_zanout;
		TextView square_item_revsquare;
		RelativeLayout square_item_notify;
		ImageView square_item_notify_head;
		TextView square_item_notify_msg;
		RelativeLayout square_item_menu;
		NoScorllListView square_item_review; // 品论列表
	}

	/**
	 * 确认对话框
	 */
	public void commDialog(String titleStr, View.OnClickListener listener, boolean cancelOutSid) {
		// The sure button runs the caller's listener and nothing else, so that listener must close
		// the dialog itself, as showdelRev's does through dismissCommDialog. The size is fixed at
		// 250 by 140 dp.
		dialog = new Dialog(mContext, R.style.classdialog);
		View view = inflater.inflate(R.layout.alert_clear_cache, null);
		TextView butnCancel = (TextView) view.findViewById(R.id.set_dialog_clearcache_cancel);
		TextView butnSure = (TextView) view.findViewById(R.id.set_dialog_clearcache_sure);
		TextView tv_title = (TextView) view.findViewById(R.id.title);
		tv_title.setText(TextUtils.isEmpty(titleStr) ? "" : titleStr);
		butnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		butnSure.setOnClickListener(listener);
		dialog.setContentView(view);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = ConstUtils.dp2px(mContext, 250);
		lp.height = ConstUtils.dp2px(mContext, 140);
		dialog.getWindow().setAttributes(lp);
		dialog.setCanceledOnTouchOutside(cancelOutSid);
		dialog.show();
	}

	protected void dismissCommDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Sends the post's sqid. On the success flag it removes the post at the position captured when
	 * the row was bound, then redraws. A parse failure shows a retry toast; a Volley error shows
	 * nothing.
	 */
	private void squareDel(final int pos) {
		Map<String, String> params = new HashMap<>();
		params.put("sqid", mYlaSquares.get(pos).getSqid());
		VolleyQueueController
				.getInstance(mContext)
				.getRuquestQueue()
				.add(new RequestHelper().PostRequest(InterfaceUrl.SQUARE_DEL, params,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String result) {
								try {
									YLALog.e(TAG, result);
									com.alibaba.fastjson.JSONObject jsonObject = JSONObject
											.parseObject(result);
									String flag = jsonObject.getString(Constant.flag);
									String jsonRes = jsonObject.getString(Constant.error_msg);
									if (flag.equals(Constant.success)) {
										mYlaSquares.remove(pos);
										refresh(mYlaSquares);
									}
								} catch (Exception e) {
									YLAToast.showToast(mContext, "请求失败，请稍侯重试");
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {

							}
						}));
	}

	/**
	 * Asks for confirmation first; the reply is deleted only from the dialog's sure button.
	 */
	public void showdelRev(final int pos, final YlaSquareVo ylaSquareVo, final int revpos) {
		commDialog(mContext.getResources().getString(R.string.dyna_del_rev),
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dismissCommDialog();
						dynaDelRev(pos, ylaSquareVo, revpos);
					}
				}, true);
	}

	/**
	 * Static, so one timestamp is shared by every SquareAdapter.
	 */
	protected static long lastClickTime;

	/**
	 * Reports a fast click when fewer than 800 ms have passed since the last accepted click, and
	 * then leaves the timestamp unchanged. Example: accepted at 1000, blocked at 1500 (500 ms),
	 * accepted at 1850 (850 ms). A gap of zero or less counts as not fast and resets the
	 * timestamp.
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
	 * Runs 100 ms later through handler, after showPopup has shown the focused EditText.
	 * toggleSoftInput shows the keyboard when hidden and hides it when shown.
	 */
	private void popupInputMethodWindow() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (imm == null) {
					imm = (InputMethodManager) mContext
							.getSystemService(Activity.INPUT_METHOD_SERVICE);
				}
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
	}

	/**
	 * Sends one JSON "data" field: the user's uid, the post's sqid as objId, objType "s" and the
	 * poster's uid as tuid. Only the success flag produces a toast; a parse failure shows the
	 * retry toast.
	 */
	private void squareJuBao(final int pos) {
		Map<String, String> params = new HashMap<>();
		com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
		jsonObject.put("uid", YLASharedPref.getInstance().getUid());
		jsonObject.put("objId", mYlaSquares.get(pos).getSqid());
		jsonObject.put("objType", "s");
		jsonObject.put("tuid", mYlaSquares.get(pos).getUid());
		params.put("data", JSON.toJSONString(jsonObject));
		VolleyQueueController
				.getInstance(mContext)
				.getRuquestQueue()
				.add(new RequestHelper().PostRequest(InterfaceUrl.SQUARE_JUBAO, params,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String result) {
								try {
									YLALog.e(TAG, result);
									com.alibaba.fastjson.JSONObject jsonObject = JSONObject
											.parseObject(result);
									String flag = jsonObject.getString(Constant.flag);
									String jsonRes = jsonObject.getString(Constant.error_msg);
									if (flag.equals(Constant.success)) {
										YLAToast.showToast(mContext, "举报成功");
									}
								} catch (Exception e) {
									YLAToast.showToast(mContext, "请求失败，请稍侯重试");
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {

							}
						}));
	}

	// 单条动态的回复
	private void showPopup(View parent, String content, final int pos, final boolean isNi,
			final YlaReply reply) {
		// Builds a new full-width popup, 60 dp tall, on every call, and replaces popWindow with
		// it; the earlier popup object is no longer referenced here.
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popwindow_pinglun, null);
		popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ConstUtils.dp2px(mContext, 60), true);
		final TextView butnSend = (TextView) view.findViewById(R.id.dynasigld_send);
		final EditText editText = (EditText) view.findViewById(R.id.dynasigld_edit);
		editText.setFocusable(true);
		editText.requestFocus();
		editText.setHint(content);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Both branches give the send button the same text, color and background; only the
				// empty-text branch also resets its padding to common_padding_xx.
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
				// Empty text sends nothing. A send blocked as too fast shows a toast and leaves
				// the box open with its text. A sent reply closes the box once the server takes
				// it; a failed one leaves the box open with its text.
				if (!TextUtils.isEmpty(editText.getText().toString())) {
					if (isFastDoubleClick())// fast times click
					{
						YLAToast.showToast(mContext, mContext.getResources().getString(R.string.rev_too_much));
					} else {
						// isNi chooses anonymous or named sending; reply is null for a reply to
						// the post, or the reply being answered.
						if (isNi)
							sendRev(editText.getText().toString(), true, reply, pos);
						else
							sendRev(editText.getText().toString(), false, reply, pos);
					}
				}
			}
		});

		popWindow.setAnimationStyle(R.style.intput_popwindow_anim_style);
		popWindow.setFocusable(true);
		// SOFT_INPUT_ADJUST_RESIZE resizes the popup for the keyboard, so the input row stays
		// visible above it. Gravity.BOTTOM places the popup at the bottom of the window, and
		// parent only supplies the window token.
		popWindow.setOutsideTouchable(false);
		popWindow.setBackgroundDrawable(new BitmapDrawable()); // 要为popWindow设置一个背景才有效
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		popWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Returning false passes every touch on to the popup's normal handling.
				return false;
			}
		});

	}

	/**
	 * Only dismisses when a popup exists and is showing, so it is harmless after the user has
	 * already closed it.
	 */
	private void dismissPop() {
		if (popWindow != null && popWindow.isShowing()) {
			popWindow.dismiss();
		}
	}

	/**
	 * Sends one JSON "data" field. isunknown goes out as the number 1 or the string "0", and
	 * nickName is the anonymous or named nickname to match. Replying to a reply adds the parent's
	 * uid, nickname, rid and anonymity and uses that reply's sqid; replying to the post uses the
	 * post's sqid with an empty prid.
	 */
	private void sendRev(String content, boolean anonyous, YlaReply ylaReply, int pos) {
		Map<String, String> params = new HashMap<>();
		com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
		jsonObject.put("uid", YLASharedPref.getInstance().getUid());
		jsonObject.put("rtxt", content);
		jsonObject.put("isunknown", anonyous ? 1 : "0");
		if (anonyous)
			jsonObject.put("nickName", cNNickName);
		else
			jsonObject.put("nickName", cNickName);
		if (ylaReply != null) {
			jsonObject.put("puid", ylaReply.getUid());
			jsonObject.put("pnickName", ylaReply.getNickName());
			jsonObject.put("sqid", ylaReply.getSqid());
			jsonObject.put("prid", ylaReply.getRid());
			jsonObject.put("pisunknown", ylaReply.getIsunknown());
			YLALog.e(TAG, " ylaReply.getPnickName()=" + ylaReply.getNickName() + ",puid="
					+ ylaReply.getUid());
		} else {
			jsonObject.put("sqid", mYlaSquares.get(pos).getSqid());
			jsonObject.put("prid", "");
		}

		YLALog.e(TAG, "singl rev data=" + JSON.toJSONString(jsonObject));
		params.put("data", JSON.toJSONString(jsonObject));
		VolleyQueueController.getInstance(mContext).getRuquestQueue()
				.add(new RequestHelper().PostRequest(InterfaceUrl.SQUARE_SINGL_REV, params,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String result) {
								try {
									YLALog.e(TAG, result);
									com.alibaba.fastjson.JSONObject jsonObject = JSONObject
											.parseObject(result);
									String flag = jsonObject.getString(Constant.flag);
									String jsonRes = jsonObject.getString(Constant.error_msg);
									if (flag.equals(Constant.success)) {
										// The server's result is parsed as the new YlaReply and
										// appended to the post's list; a null list is first
										// replaced by a new one. All three branches end with the
										// reply added once.
										YlaSquareVo rylaSquareVotmp = mYlaSquares.get(pos);
										YLALog.i(TAG, "T =" + result);
										List<YlaReply> replyList;
										replyList = rylaSquareVotmp.getListReply();
										// 原有数据 + 新数据
										YlaReply ylaReply = JSON.parseObject(
												jsonObject.getString(Constant.result),
												YlaReply.class);
										if (replyList != null && replyList.size() > 0)
											replyList.add(ylaReply);
										else if (replyList == null) {
											replyList = new ArrayList<>();
											replyList.add(ylaReply);
										} else
											replyList.add(ylaReply);
										rylaSquareVotmp.setListReply(replyList);
										mYlaSquares.set(pos, rylaSquareVotmp);
										refresh(mYlaSquares);
										dismissPop();
									} else {
										YLAToast.showToast(mContext, jsonRes);
									}
								} catch (Exception e) {
									YLAToast.showToast(mContext, "请求失败，请稍侯重试");
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								YLAToast.showToast(mContext, "请求失败，请稍侯重试");
							}
						}));
	}

	/**
	 * Sends uid and the reply's rid as plain form fields. On the success flag it removes the reply
	 * at revpos from the post's list and redraws; parse failures and Volley errors are both
	 * ignored.
	 */
	private void dynaDelRev(final int pos, final YlaSquareVo ylaSquareVo, final int revpos) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", YLASharedPref.getInstance().getUid());
		params.put("rid", ylaSquareVo.getListReply().get(revpos).getRid());
		VolleyQueueController
				.getInstance(mContext)
				.getRuquestQueue()
				.add(new RequestHelper().PostRequest(InterfaceUrl.SQUARE_DEL_REV, params,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String result) {
								try {
									YLALog.e(TAG, "del=" + result);
									com.alibaba.fastjson.JSONObject jsonObject = JSONObject
											.parseObject(result);
									String flag = jsonObject.getString(Constant.flag);
									jsonObject.getString(Constant.error_msg);
									if (flag.equals(Constant.success)) {
										ylaSquareVo.getListReply().remove(revpos);
										List<YlaReply> ylaReplies = ylaSquareVo.getListReply();
										ylaSquareVo.setListReply(ylaReplies);
										mYlaSquares.set(pos, ylaSquareVo);
										refresh(mYlaSquares);
									}
								} catch (Exception e) {

								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {

							}
						}));
	}

	/**
	 * 取消点赞
	 * 
	 * @param mtx
	 * @param pos
	 * @param ylaSquareVo
	 * @param zan
	 */
	private void zanCurSquareCancel(final Context mtx, final int pos, final YlaSquareVo ylaSquareVo,
			final TextView zan) {
		// Without a network connection it only shows the net_error toast and sends no request.
		if (!ConstUtils.isNetWorkConnected(mtx)) {
			YLAToast.showToast(mtx, mtx.getResources().getString(R.string.net_error));
		} else {
			Map<String, String> params = new HashMap<>();
			params.put("sqid", ylaSquareVo.getSqid());
			params.put("uid", YLASharedPref.getInstance().getUid());
			VolleyQueueController
					.getInstance(mtx)
					.getRuquestQueue()
					.add(new RequestHelper().PostRequest(InterfaceUrl.SQUARE_SINGL_ZAN_CANCEL,
							params, new Response.Listener<String>() {
								@Override
								public void onResponse(String result) {
									try {
										YLALog.e(TAG, result);
										com.alibaba.fastjson.JSONObject jsonObject = JSONObject
												.parseObject(result);
										String flag = jsonObject.getString(Constant.flag);
										String jsonRes = jsonObject.getString(Constant.error_msg);
										if (flag.equals(Constant.success)) {
											YLALog.i(TAG, "T =" + result);
											// The server's result is the post's updated like list;
											// it replaces listLikes, and islikes goes to 0, so the
											// button turns back into a like action on redraw.
											List<YlaLikes> ylaLikes = JSON.parseArray(jsonObject
													.getString(Constant.result), YlaLikes.class);
											ylaSquareVo.setIslikes(0);
											ylaSquareVo.setListLikes(ylaLikes);
											mYlaSquares.set(pos, ylaSquareVo);
											refresh(mYlaSquares);
										}
									} catch (Exception e) {
										YLAToast.showToast(mtx, "请求失败，请稍侯重试");
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError volleyError) {
									YLAToast.showToast(mtx, "暂无网络");
								}
							}));
		}
	}

	/**
	 * 点赞
	 * 
	 * @param mtx
	 * @param ylaSquareVo
	 * @param isunknow
	 *            是否为匿名赞 0 不为 1 为
	 * @param pos
	 * @param zan
	 */
	private void zanCurSquare(final Context mtx, final YlaSquareVo ylaSquareVo, final int isunknow,
			final int pos, final TextView zan) {
		// Checks the network first, as the cancel does. The JSON always carries the named
		// unickName, adds unnickName only when anonymous, and sends isunknow as the string "0" or
		// "1".
		if (!ConstUtils.isNetWorkConnected(mtx)) {
			YLAToast.showToast(mtx, mtx.getResources().getString(R.string.net_error));
		} else {
			Map<String, String> params = new HashMap<>();
			com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
			jsonObject.put("sqid", ylaSquareVo.getSqid());
			jsonObject.put("uid", YLASharedPref.getInstance().getUid());
			jsonObject.put("unickName", cNickName);
			if (isunknow == 1) {
				jsonObject.put("unnickName", cNNickName);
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
					.add(new RequestHelper().PostRequest(InterfaceUrl.SQUARE_SINGL_ZAN, params,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String result) {
									try {

										YLALog.e(TAG, result);
										com.alibaba.fastjson.JSONObject jsonObject = JSONObject
												.parseObject(result);
										String flag = jsonObject.getString(Constant.flag);
										String jsonRes = jsonObject.getString(Constant.error_msg);
										if (flag.equals(Constant.success)) {
											YLALog.i(TAG, "T =" + result);
											// An anonymous like changes only the local count:
											// unlikesNum goes up by one, while islikes and
											// listLikes stay as they were, so the button does not
											// switch to cancel. A named like takes the server's
											// like list and sets islikes to 1.
											if (isunknow == 1) {
												YLAToast.showShortToast(mtx, "匿名赞 + 1");
												int anonum = ylaSquareVo.getUnlikesNum();
												ylaSquareVo.setUnlikesNum(anonum + 1);
												mYlaSquares.set(pos, ylaSquareVo);
												refresh(mYlaSquares);
											} else {
												List<YlaLikes> ylaLikes = JSON.parseArray(
														jsonObject.getString(Constant.result),
														YlaLikes.class);
												ylaSquareVo.setListLikes(ylaLikes);
												ylaSquareVo.setIslikes(1);
												mYlaSquares.set(pos, ylaSquareVo);
												refresh(mYlaSquares);
											}
										}
									} catch (Exception e) {
										YLAToast.showToast(mtx, "请求失败，请稍侯重试");
									}
									// Logs the raw response after the try block, whether or not
									// the request succeeded or the parse failed.
									Log.i(TAG, result);
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError volleyError) {
									// A Volley error is logged and shown as a no-network toast;
									// the post is left unchanged.
									Log.i(TAG, volleyError.toString());
									YLAToast.showToast(mtx, "暂无网络");
								}
							}));
		}
	}

}
