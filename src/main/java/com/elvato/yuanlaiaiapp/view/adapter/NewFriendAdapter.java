package com.elvato.yuanlaiaiapp.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.YLASharedPref;
import com.elvato.yuanlaiaiapp.model.entity.YlaFriendsVo;
import com.elvato.yuanlaiaiapp.model.utils.Constant;
import com.elvato.yuanlaiaiapp.model.utils.LoadImg;
import com.elvato.yuanlaiaiapp.model.utils.Validator;
import com.elvato.yuanlaiaiapp.model.utils.YLALog;
import com.elvato.yuanlaiaiapp.model.utils.YLAToast;
import com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl;
import com.elvato.yuanlaiaiapp.model.volley.RequestHelper;
import com.elvato.yuanlaiaiapp.model.volley.VolleyQueueController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists pending friend requests. Each row's button accepts the request on the server, then removes
 * that row.
 */
public class NewFriendAdapter extends BaseAdapter {

    String TAG = getClass().getSimpleName();
    private Context mContext;
    private List<YlaFriendsVo> mYlaFriendsVos;

    public NewFriendAdapter(Context context, List<YlaFriendsVo> ylaFriendsVos) {
        mContext = context;
        // A null list becomes an empty one here. refresh stores whatever it is given, including
        // null, so getCount and getItem still guard against null.
        mYlaFriendsVos = ylaFriendsVos == null ? new ArrayList<YlaFriendsVo>() : ylaFriendsVos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is built once per inflated row and kept as its tag. Recycled rows skip the
        // findViewById calls and only rebind data.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.newfriend_item, null);
            holder.newfriend_item_head = (ImageView) convertView.findViewById(R.id.newfriend_item_head);
            holder.newfriend_item_nickname = (TextView) convertView.findViewById(R.id.newfriend_item_nickname);
            holder.newfriend_item_query = (Button) convertView.findViewById(R.id.newfriend_item_query);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        initData(holder,position);

        return convertView;
    }
    public void refresh(List<YlaFriendsVo> ylaFriendsVos) {
        mYlaFriendsVos = ylaFriendsVos;
        notifyDataSetChanged();
    }
    private void initData(ViewHolder holder, final int position) {
        YlaFriendsVo ylaFriendsVo = mYlaFriendsVos.get(position);
        holder.newfriend_item_nickname.setText(Validator.isEmpty(ylaFriendsVo.getNickName()) ? "" : ylaFriendsVo.getNickName());
        if (!Validator.isEmpty(ylaFriendsVo.getUpic())) {
            // The default head is both the placeholder while loading and the image shown if
            // loading fails.
            LoadImg.load(mContext, ylaFriendsVo.getUpic(), R.mipmap.yla_default_head2, R.mipmap.yla_default_head2,
                    holder.newfriend_item_head);
        } else {
            LoadImg.load(mContext, R.mipmap.yla_default_head2, holder.newfriend_item_head);
        }

        // The listener is set again on every bind because a recycled row may still hold a listener
        // for another position.
        holder.newfriend_item_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                agreeGFriend(position);
            }
        });

    }

    @Override
    public int getCount() {
        return mYlaFriendsVos == null ? 0 : mYlaFriendsVos.size();
    }

    @Override
    public YlaFriendsVo getItem(int i) {
        return mYlaFriendsVos == null ? null : mYlaFriendsVos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private static class ViewHolder {
        ImageView newfriend_item_head;
        TextView newfriend_item_nickname;
        Button newfriend_item_query;
    }

    /**
     * Posts the current user's uid and the row's fid to the agree endpoint. The request at pos is
     * taken at click time, and that request is removed when the success response arrives.
     */
    private void agreeGFriend(final int pos) {
        final YlaFriendsVo request = mYlaFriendsVos.get(pos);
        Map<String, String> p = new HashMap<>();
        p.put("uid", YLASharedPref.getInstance().getUid());
        p.put("fid", request.getFid());
        VolleyQueueController.getInstance(mContext).getRuquestQueue()
                .add(new RequestHelper().PostRequest(InterfaceUrl.CONTANT_AGREE_FRIEND, p, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            YLALog.e(TAG, "receive=" + s);
                            JSONObject jsonObject = JSONObject.parseObject(s);
                            String flag = jsonObject.getString(Constant.flag);
                            jsonObject.getString(Constant.error_msg);
                            String friendsvo = jsonObject.getString(Constant.result);
                            // If flag is missing this line throws. The catch then shows the retry
                            // toast and leaves the row in place.
                            if (flag.equals(Constant.success)) {
                                YLAToast.showShortToast(mContext, "添加成功");
                                //修改好友 的列表
                                List<YlaFriendsVo> oldFirends = JSON.parseArray(YLASharedPref.getInstance().getLocalContants(), YlaFriendsVo.class);
                                if (oldFirends == null) {
                                    oldFirends = new ArrayList<>();
                                }
                                //调用服务器将好友信息推入的时候 同时 加入到本地内存中
                                YlaFriendsVo nYlaFriendsVo = JSON.parseObject(friendsvo, YlaFriendsVo.class);
                                // The friend object returned by the server is appended to the
                                // cached contacts JSON, so the local contact list includes it
                                // without another fetch.
                                oldFirends.add(nYlaFriendsVo);
                                YLASharedPref.getInstance().setLocalContants(JSONArray.toJSONString(oldFirends));
                                //发送一条消息给对方 告诉对方现在已经可以聊天了
                                EMMessage message = EMMessage.createTxtSendMessage("你们已经成为好友了，现在可以聊天了！", JSON.parseObject(friendsvo, YlaFriendsVo.class).getFuid());
                                // The greeting is addressed to the fuid of the friend the server
                                // returned, not to the row's fid.
                                EMClient.getInstance().chatManager().sendMessage(message);


                                //刷新列表
                                mYlaFriendsVos.remove(request);
                                // The row is dropped only after a success flag. Any other outcome
                                // keeps it so the user can try again.
                                refresh(mYlaFriendsVos);
                            }
                        } catch (Exception e) {
                            YLAToast.showToast(mContext, "请求失败，请稍侯重试");
                        }


                    }
                }, new Response.ErrorListener() {
                    // Network errors are ignored here: no toast is shown and the row stays.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }));
    }


}
