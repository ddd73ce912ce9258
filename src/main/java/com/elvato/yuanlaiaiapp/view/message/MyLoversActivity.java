/*
 * Shows the user's relationship list, opens the other user's square page when a row is tapped, and
 * ends a relationship after a confirmed long press. mYlaMyLoves is the one backing list. onResume
 * empties it and getMyLoves refills it from the response, while toFriend removes rows from it by
 * position. That same list is handed to the adapter, and each change is followed by
 * notifyDataSetChanged. The adapter is created on the first successful load and after that is only
 * notified. Both network calls check connectivity first and report every failure with a toast.
 */
package com.elvato.yuanlaiaiapp.view.message;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.entity.YlaMyLovesVo;
import com.elvato.yuanlaiaiapp.model.utils.ConstUtils;
import com.elvato.yuanlaiaiapp.model.utils.Constant;
import com.elvato.yuanlaiaiapp.model.utils.YLALog;
import com.elvato.yuanlaiaiapp.model.utils.YLAToast;
import com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl;
import com.elvato.yuanlaiaiapp.model.volley.RequestHelper;
import com.elvato.yuanlaiaiapp.model.volley.VolleyQueueController;
import com.elvato.yuanlaiaiapp.activity.BaseActivity;
import com.elvato.yuanlaiaiapp.view.adapter.MyLovesAdapter;
import com.elvato.yuanlaiaiapp.view.square.MySquareActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyLoversActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag taken from the runtime class name, used when logging responses and Volley errors.
     */
    String TAG = getClass().getSimpleName();
    Context mContext;
    ListView myloves_list;
    /**
     * Passed to MyLovesAdapter when it is created; the click handlers and toFriend index into it
     * with list positions.
     */
    List<YlaMyLovesVo> mYlaMyLoves;
    /**
     * Null until the first successful response, when getMyLoves creates and attaches it.
     */
    MyLovesAdapter mMyLovesAdapter;
    /**
     * Holds the dialog most recently built by commDialog; both the cancel button and the
     * long-press confirm listener dismiss it through this field.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_lovers);
        mContext = this;
        // Only wires views and listeners here; the list is loaded in onResume, which also runs
        // after onCreate.
        initView();
    }


    private void initView(){
        myloves_list = (ListView) findViewById(R.id.myloves_list);
        mYlaMyLoves = new ArrayList<>();
        // position is final so the confirm listener can use it later, after the dialog is
        // answered, to find the row's mlid and lid.
        myloves_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                commDialog("解除关系", "这是一件非常严肃的事\n你想清楚了吗？", "再想想", "解除关系", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Uses the row index from the moment of the long press; toFriend removes
                        // that same index when the server reports success.
                        toFriend(mYlaMyLoves.get(position).getMlid(),position);
                    }
                }, true);


                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
        myloves_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's luid is passed to MySquareActivity as the "fid" extra.
                startActivity(new Intent(MyLoversActivity.this, MySquareActivity.class).putExtra("fid",mYlaMyLoves.get(position).getLuid()));

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing and notifying before each reload keeps the appends in getMyLoves from stacking
        // duplicates, for example when returning from MySquareActivity.
        if(mYlaMyLoves != null && mYlaMyLoves.size() >0) mYlaMyLoves.clear();
        if(mMyLovesAdapter != null) mMyLovesAdapter.notifyDataSetChanged();

        getMyLoves();
    }

    /**
     * Builds a 250x160 dp dialog from alert_clear_cache and shows it; null or empty texts are
     * shown as empty strings. Cancel only dismisses, while the confirm button runs the caller's
     * listener, which has to dismiss the dialog itself. Each call replaces the dialog field.
     */
    public void commDialog(String titleStr, String content, String cancel, String ok, View.OnClickListener listener, boolean cancelOutSid) {
        dialog = new Dialog(this, R.style.classdialog);
        View view = getLayoutInflater().inflate(R.layout.alert_clear_cache, null);
        TextView butnCancel = (TextView) view.findViewById(R.id.set_dialog_clearcache_cancel);
        TextView butnSure = (TextView) view.findViewById(R.id.set_dialog_clearcache_sure);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView dcontent = (TextView) view.findViewById(R.id.content);
        title.setText(TextUtils.isEmpty(titleStr) ? "" : titleStr);
        dcontent.setText(TextUtils.isEmpty(content) ? "" : content);
        butnCancel.setText(TextUtils.isEmpty(cancel) ? "" : cancel);
        butnSure.setText(TextUtils.isEmpty(ok) ? "" : ok);
        butnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        butnSure.setOnClickListener(listener);
        dialog.setContentView(view);
        // Window size is set after setContentView; dp2px keeps the dialog the same physical size
        // on different screen densities.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ConstUtils.dp2px(this, 250);
        lp.height = ConstUtils.dp2px(this, 160);
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(cancelOutSid);
        dialog.show();
    }

    /**
     * Posts an empty parameter map to the loves endpoint. On a success flag it parses the result
     * field as an array of YlaMyLovesVo and appends it; any other flag toasts the server's error
     * message. A parse problem, including a missing flag that makes flag.equals throw, is caught
     * and shown as a generic retry toast. A Volley error shows a no-network toast.
     */
    private void getMyLoves(){

        if(!ConstUtils.isNetWorkConnected(mContext)){

            YLAToast.showToast(mContext, mContext.getResources().getString(R.string.net_error));
            return;
        }
        Map<String ,String> params = new HashMap<>();
        VolleyQueueController.getInstance(mContext).getRuquestQueue().add(new RequestHelper().PostRequest(InterfaceUrl.MESSAGE_EXPRESS_LOVES,
                params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {

                        try {
                            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);
                            String flag = jsonObject.getString(Constant.flag);
                            String err_desc = jsonObject.getString(Constant.error_msg);
                            if (flag.equals(Constant.success)) {
                                YLALog.e(TAG, "T =" + result);
                                // Appends rather than replaces, so it depends on onResume having
                                // cleared the list first.
                                mYlaMyLoves.addAll(JSON.parseArray(jsonObject.getString(Constant.result)
                                        ,YlaMyLovesVo.class) );

                                // On the first load the adapter is created over the shared list;
                                // later loads only notify it.
                                if(mMyLovesAdapter == null){
                                    mMyLovesAdapter = new MyLovesAdapter(mContext,mYlaMyLoves);
                                    myloves_list.setAdapter(mMyLovesAdapter);
                                }else{

                                    mMyLovesAdapter.notifyDataSetChanged();
                                }
                            } else {

                                YLAToast.showToast(mContext, err_desc);
                            }
                        } catch (Exception e) {

                            YLAToast.showToast(mContext, "请求失败，请稍侯重试");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        YLALog.e(TAG, volleyError.toString());
                        YLAToast.showToast(mContext, "暂无网络");
                    }
                }

        ));
    }

    /**
     * Sends the row's mlid and lid to the clear endpoint and removes row pos on a success flag;
     * the response handling matches getMyLoves. pos must still point at the same row when the
     * response arrives.
     */
    private void toFriend(String mlid,final int pos){
        if(!ConstUtils.isNetWorkConnected(mContext)){

            YLAToast.showToast(mContext, mContext.getResources().getString(R.string.net_error));
            return;
        }
        Map<String ,String> params = new HashMap<>();
        params.put("mlid",mlid);
        // lid is read from the list now, before the request is queued.
        params.put("lid",mYlaMyLoves.get(pos).getLid());
        VolleyQueueController.getInstance(mContext).getRuquestQueue().add(new RequestHelper().PostRequest(InterfaceUrl.MESSAGE_EXPRESS_LOVES_CLEAR,
                params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {

                        try {
                            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);
                            String flag = jsonObject.getString(Constant.flag);
                            String err_desc = jsonObject.getString(Constant.error_msg);
                            if (flag.equals(Constant.success)) {
                                YLALog.e(TAG, "T =" + result);

                                // remove(int) removes by index. For example, with three rows and
                                // pos 1, the middle row goes and the last one moves to index 1.
                                mYlaMyLoves.remove(pos);
                                mMyLovesAdapter.notifyDataSetChanged();

                            } else {

                                YLAToast.showToast(mContext, err_desc);
                            }
                        } catch (Exception e) {

                            YLAToast.showToast(mContext, "请求失败，请稍侯重试");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        YLALog.e(TAG, volleyError.toString());
                        YLAToast.showToast(mContext, "暂无网络");
                    }
                }

        ));
    }



    /**
     * Takes a View, so it can be used as a click handler; it closes the activity.
     */
    public void back(View v){

        finish();
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.myloves_list:

                break;
        }
    }
}
