/*
 * Searches for users by the text typed into the search field and lists the matches. Tapping a row
 * opens MySquareActivity with that user's uid as the "fid" extra. Pressing the button checks the
 * trimmed input. getAssns then posts the input as the "param" field to CONTACT_SEARCH_PHONE
 * through the shared Volley queue. On success the reply's result array replaces reslist. The
 * adapter is built on the first result and refreshed on later ones, so the rows on screen and
 * reslist stay in step.
 */
package com.elvato.yuanlaiaiapp.view.contact;

import com.elvato.yuanlaiaiapp.view.square.MySquareActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.utils.Constant;
import com.elvato.yuanlaiaiapp.model.utils.Validator;
import com.elvato.yuanlaiaiapp.model.utils.YLAToast;
import com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl;
import com.elvato.yuanlaiaiapp.model.volley.RequestHelper;
import com.elvato.yuanlaiaiapp.model.volley.VolleyQueueController;
import com.elvato.yuanlaiaiapp.activity.BaseActivity;
import com.elvato.yuanlaiaiapp.view.adapter.ContactSearchAdapter;
import com.sybetia.core.entity.data.YlaUsers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactSearchActivity extends BaseActivity implements View.OnClickListener{
    private String TAG=getClass().getSimpleName();
    private EditText contact_search_id;
    private Button contact_search_btn;
    private ListView contact_search_list;
    /**
     * Holds the users from the latest successful search. Each reply replaces it rather than adding
     * to it, and the item click listener reads it by position.
     */
    private List<YlaUsers> reslist;
    private Context mContext;
    /**
     * Stays null until the first successful search, then is reused through refresh for every later
     * search.
     */
    ContactSearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_search);
        initView();
    }

    private void initView() {
        mContext = this;
        contact_search_id = (EditText) findViewById(R.id.contact_search_id);
        contact_search_btn = (Button) findViewById(R.id.contact_search_btn);
        contact_search_list = (ListView) findViewById(R.id.contact_search_list);
        reslist = new ArrayList<>();
        contact_search_btn.setOnClickListener(this);
        contact_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position is looked up in reslist, the same list last given to the adapter, so
                // a tapped row maps to the user it shows.
                startActivity(new Intent(ContactSearchActivity.this, MySquareActivity.class).putExtra("fid", reslist.get(position).getUid()));
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.contact_search_btn:
                // The text is trimmed before the check, so a field holding only spaces counts as
                // empty and shows a toast instead of sending a request.
                if(Validator.isEmpty(contact_search_id.getText().toString().trim())){
                    YLAToast.showShortToast(mContext, "搜索内容不能为空");
                }else{
                    getAssns(contact_search_id.getText().toString().trim());
                }
                break;
        }
    }

        /**
         * Returns as soon as the request is queued; the list changes only later, inside
         * onResponse, which Volley runs on the main thread so views can be touched directly.
         */
        public void getAssns(String searchcontent) {
            Map<String, String> params = new HashMap<>();
            params.put("param", searchcontent);
            VolleyQueueController.getInstance(mContext).getRuquestQueue().add(new RequestHelper().PostRequest(InterfaceUrl.CONTACT_SEARCH_PHONE, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    Log.e(TAG, "result=" + result);
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // If the flag is not "T", the server's error text is shown. A reply that
                        // cannot be parsed, or that has no flag, lands in the catch below and
                        // leaves the current results on screen.
                        String flag = jsonObject.getString(Constant.flag);
                        String err_desc = jsonObject.getString(Constant.error_msg);
                        String res = jsonObject.getString(Constant.result);
                        if (flag.equals("T")) {
                            // Both branches clear the old list object. The assignment below then
                            // points reslist at a freshly parsed list.
                            if (reslist != null && reslist.size() > 0) {
                                if (reslist != null) reslist.clear();
                            } else {
                                reslist.clear();
                            }
                            reslist= JSON.parseArray(res,YlaUsers.class);
                            // The first result creates and attaches the adapter; later results
                            // hand the new list to the same adapter. For example, a search
                            // returning 2 users after one returning 5 shows 2 rows.
                            if (adapter == null) {
                                adapter = new ContactSearchAdapter(mContext,reslist);
                                contact_search_list.setAdapter(adapter);
                            } else {
                                adapter.refresh(reslist);

                            }
                        }else{
                            YLAToast.showToast(mContext,err_desc);
                        }


                    }catch(Exception e){

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            }));
        }

    /**
     * Has a public View parameter so it can serve as a click handler; it just closes the screen.
     */
    public void back(View view) {
        finish();
    }
}
