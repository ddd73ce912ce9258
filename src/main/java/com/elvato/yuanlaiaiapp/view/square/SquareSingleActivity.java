/*
 * Shows one square post, identified by the "sqid" intent extra, in a list. onCreate reads the id,
 * binds the ListView and requests the post details. A success response is parsed into YlaSquareVo
 * items, which either create the adapter on the first load or refresh the existing one.
 */
package com.elvato.yuanlaiaiapp.view.square;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.utils.ConstUtils;
import com.elvato.yuanlaiaiapp.model.utils.Constant;
import com.elvato.yuanlaiaiapp.model.utils.YLALog;
import com.elvato.yuanlaiaiapp.model.utils.YLAToast;
import com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl;
import com.elvato.yuanlaiaiapp.model.volley.RequestHelper;
import com.elvato.yuanlaiaiapp.model.volley.VolleyQueueController;
import com.elvato.yuanlaiaiapp.activity.BaseActivity;
import com.elvato.yuanlaiaiapp.view.adapter.SquareAdapter;
import com.sybetia.core.entity.data.vo.YlaSquareVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SquareSingleActivity extends BaseActivity {
	ListView square_single_lv;
	Context mContext;
	SquareAdapter mSquareAdapter;
    /**
     * Taken from the runtime class, so log lines carry this activity's simple name.
     */
    String TAG = getClass().getSimpleName();
	List<YlaSquareVo> mYlaSquares;
    String sqid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square_single);
		sqid = getIntent().getStringExtra("sqid");
		initView();
		preViewData();
	}

	
	 private void initView() {
	        mContext = this;
	        square_single_lv = (ListView) findViewById(R.id.square_single_lv);
	    }

	 /**
	  * Public with a single View parameter, which fits the signature a layout onClick attribute
	  * needs.
	  */
	 public void back(View v){
		 finish();
	 }
	 
	 public void preViewData() {
	        // Without a network connection, a toast is shown and no request is sent, so the list
	        // stays empty.
	        if (!ConstUtils.isNetWorkConnected(mContext)) {
	            YLAToast.showToast(mContext, mContext.getResources().getString(R.string.net_error));
	        } else {
	            Map<String, String> params = new HashMap<String, String>();
	            params.put("sqid", sqid);
	            // Posts sqid to the details endpoint; both callbacks run on the main thread, as
	            // Volley delivers responses there.
	            VolleyQueueController.getInstance(mContext).getRuquestQueue()
	                    .add(new RequestHelper().PostRequest(InterfaceUrl.SQUARE_DETAILS, params, new Response.Listener<String>() {
	                        @Override
	                        public void onResponse(String s) {
	                            try {
	                            	YLALog.e(TAG, s);
	                                JSONObject jsonObject = JSONObject.parseObject(s);
	                                String flag = jsonObject.getString(Constant.flag);
	                                jsonObject.getString(Constant.error_msg);
	                                // Only a flag equal to Constant.success fills the list; other
	                                // flags leave it unchanged without a message.
	                                if (flag.equals(Constant.success)) {
	                                   	YLALog.e(TAG, "T =" + s);
	                                	// The result field is a JSON array, even though the
	                                	// request names a single post.
	                                	mYlaSquares = JSON.parseArray(jsonObject.getString(Constant.result), YlaSquareVo.class);
	                                   	// The first response creates the adapter; later calls
	                                   	// refresh it, so the ListView keeps one adapter.
	                                   	if (mSquareAdapter == null) {
	                                   		mSquareAdapter = new SquareAdapter(SquareSingleActivity.this, mContext, mYlaSquares, false);
	                                   		square_single_lv.setAdapter(mSquareAdapter);
	                                   	} else {
	                                   		mSquareAdapter.refresh(mYlaSquares);
	                                   	}
	                                }
	                            } catch (Exception e) {
	                                // Covers missing fields or malformed JSON; the raw response is
	                                // still logged just below.
	                                YLAToast.showToast(mContext, "请求失败，请稍侯重试");
	                            }
	                            Log.i(TAG, s);
	                        }
	                    }, new Response.ErrorListener() {
	                        @Override
	                        public void onErrorResponse(VolleyError volleyError) {
	                            // A transport failure is logged and shown as a no-network toast.
	                            Log.i(TAG, volleyError.toString());
	                            YLAToast.showToast(mContext, "暂无网络");
	                        }
	                    }));
	        }
	    }
}
