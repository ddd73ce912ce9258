package com.elvato.yuanlaiaiapp.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.utils.Validator;
import com.elvato.yuanlaiaiapp.model.utils.YLAToast;
import com.elvato.yuanlaiaiapp.view.square.MySquareActivity;
import com.sybetia.core.entity.data.YlaReply;

import java.util.List;

/**
 * Renders replies to a square post. Clickable name views sit over a content text whose name prefix
 * is transparent, so only the names respond to taps.
 */
public class SquareRevAdapterOri extends BaseAdapter {

    Context mContext;
    List<YlaReply> mYlaReplies;
    /**
     * This field holds only the holder of the row bound most recently. The click listeners capture
     * ylaReply, not this field.
     */
    SquareRevHolder mSquareRevHolder;

    public SquareRevAdapterOri(Context ctx, List<YlaReply> ylaReplies) {
        mContext = ctx;
        mYlaReplies = ylaReplies;
    }

    @Override
    public int getCount() {
        // There is no null guard, so the list passed to the constructor must be non-null.
        return mYlaReplies.size();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            mSquareRevHolder = new SquareRevHolder();
            view = View.inflate(mContext, R.layout.square_rev_layout, null);
            mSquareRevHolder.square_rev_man = (TextView) view.findViewById(R.id.square_rev_man);
            mSquareRevHolder.square_rev_rep = (TextView) view.findViewById(R.id.square_rev_rep);
            mSquareRevHolder.square_rev_replayer = (TextView) view.findViewById(R.id.square_rev_replayer);
            mSquareRevHolder.square_rev_content = (TextView) view.findViewById(R.id.square_rev_content);
            view.setTag(mSquareRevHolder);
        } else {
            mSquareRevHolder = (SquareRevHolder) view.getTag();
        }

        final YlaReply ylaReply = mYlaReplies.get(i);
        // The name prefix is drawn transparent so the overlaid clickable name views show through
        ForegroundColorSpan transSpan = new ForegroundColorSpan(Color.parseColor("#00000000"));
        // This span colours the reply text grey, #494949.
        ForegroundColorSpan greySpan = new ForegroundColorSpan(Color.parseColor("#494949"));
        SpannableStringBuilder builder;
        // An empty puid marks a direct reply. Otherwise the row reads "A 回复 B" and shows the
        // second name view.
        if (Validator.isEmpty(ylaReply.getPuid())) {
            mSquareRevHolder.square_rev_rep.setVisibility(View.GONE);
            mSquareRevHolder.square_rev_replayer.setVisibility(View.GONE);
            builder = new SpannableStringBuilder(ylaReply.getNickName() + ": " + ylaReply.getRtxt());
            // Example: nickname "Amy", rtxt "hi" gives "Amy: hi". Indices 0..3 are transparent and
            // 3..7 are grey, so ": hi" is visible.
            builder.setSpan(transSpan, 0, ylaReply.getNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(greySpan, ylaReply.getNickName().length(),
                    (ylaReply.getNickName() + ": " + ylaReply.getRtxt()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            mSquareRevHolder.square_rev_rep.setVisibility(View.VISIBLE);
            mSquareRevHolder.square_rev_replayer.setVisibility(View.VISIBLE);
            mSquareRevHolder.square_rev_rep.setText(" 回复 ");
            mSquareRevHolder.square_rev_replayer.setText(ylaReply.getPnickName());
            builder = new SpannableStringBuilder(ylaReply.getNickName() + " 回复 " + ylaReply.getPnickName()
                    + ":" + ylaReply.getRtxt());
            // Example: "Amy 回复 Bo:ok". Indices 0..9 are transparent under the overlaid views, and
            // 9..12 (":ok") are grey. There is no space after the colon in this form.
            builder.setSpan(transSpan, 0,
                    (ylaReply.getNickName() + " 回复 " + ylaReply.getPnickName()).length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(greySpan, (ylaReply.getNickName() + " 回复 " + ylaReply.getPnickName()).length(),
                    (ylaReply.getNickName() + " 回复 " + ylaReply.getPnickName() + ":" + ylaReply.getRtxt())
                            .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mSquareRevHolder.square_rev_man.setText(ylaReply.getNickName());
        mSquareRevHolder.square_rev_content.setText(builder);

        mSquareRevHolder.square_rev_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A profile opens only when isunknown is 0. Otherwise the anonymous-reply toast
                // appears instead.
                if (ylaReply.getIsunknown() == 0) {
                    mContext.startActivity(new Intent(mContext, MySquareActivity.class).putExtra("fid", ylaReply.getUid()));
                } else {
                    YLAToast.showToast(mContext, mContext.getResources().getString(R.string.square_ano_replay));
                }
            }
        });

        mSquareRevHolder.square_rev_replayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ylaReply.getPisunknown() == 0) {
                    mContext.startActivity(new Intent(mContext, MySquareActivity.class).putExtra("fid", ylaReply.getPuid()));
                } else {
                    YLAToast.showToast(mContext, mContext.getResources().getString(R.string.square_ano_replay));

                }
            }
        });
        return view;
    }

    @Override
    public YlaReply getItem(int i) {
        return mYlaReplies.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class SquareRevHolder {
        TextView square_rev_man;
        TextView square_rev_rep;
        TextView square_rev_replayer;
        TextView square_rev_content;
    }
}
