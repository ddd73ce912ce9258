/*
 * Shows the result of a guess: the other person's picture and nickname, read from the "ginfo" JSON
 * extra, plus buttons whose labels and actions depend on the "guessme" extra. Each button only
 * opens a confirmation dialog. Confirming calls guessQuery with a status code: 2 to ignore, 4 to
 * think it over, 5 to accept, or 1 to confess with a real name collected in commDialog. guessQuery
 * posts the lid and status to the server and closes the screen on success. The back key and
 * back(View) ask before closing and send no status.
 */
package com.elvato.yuanlaiaiapp.view.message;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.model.YLASharedPref;
import com.elvato.yuanlaiaiapp.model.utils.ConstUtils;
import com.elvato.yuanlaiaiapp.model.utils.Constant;
import com.elvato.yuanlaiaiapp.model.utils.LoadImg;
import com.elvato.yuanlaiaiapp.model.utils.Validator;
import com.elvato.yuanlaiaiapp.model.utils.YLALog;
import com.elvato.yuanlaiaiapp.model.utils.YLAToast;
import com.elvato.yuanlaiaiapp.model.volley.InterfaceUrl;
import com.elvato.yuanlaiaiapp.model.volley.RequestHelper;
import com.elvato.yuanlaiaiapp.model.volley.VolleyQueueController;
import com.elvato.yuanlaiaiapp.activity.BaseActivity;
import com.sybetia.core.entity.data.GuessPerson;

import java.util.HashMap;
import java.util.Map;

public class GuessSuccessActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag for every YLALog call in this class; getSimpleName makes it the class name.
     */
    String TAG=getClass().getSimpleName();
    ImageView guesssuccess_head;
    TextView guesssuccess_nickname;
    Button guesssuccess_nosee,guesssuccess_receive,guesssuccess_think;
    Context mContext;
    Dialog dialog;
    GuessPerson mGuessPerson;
    boolean guessme=false;//是否是自己猜到别人，只显示“确认表白”按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guess_success);
        // The extra holds a GuessPerson serialized as a JSON string. It must be parsed before
        // initView, which reads its picture and nickname; later requests read its lid, uid and
        // phone.
        mGuessPerson= JSON.parseObject(getIntent().getStringExtra("ginfo"),GuessPerson.class);
        // Defaults to false when the extra is absent, so the screen then shows all three buttons
        // in their "someone guessed me" form.
        guessme=getIntent().getBooleanExtra("guessme",false);
        initView();
    }
    private void initView(){
        // The activity itself serves as the context for dialogs, toasts, image loading and the
        // Volley queue.
        mContext=this;
        guesssuccess_nosee=(Button)findViewById(R.id.guesssuccess_nosee);
        guesssuccess_receive=(Button)findViewById(R.id.guesssuccess_receive);
        guesssuccess_think=(Button)findViewById(R.id.guesssuccess_think);
        guesssuccess_head=(ImageView)findViewById(R.id.guesssuccess_head);
        guesssuccess_nickname=(TextView)findViewById(R.id.guesssuccess_nickname);
        LoadImg.load(mContext,mGuessPerson.getUpic(), R.mipmap.yla_default_head2,R.mipmap.yla_default_head2,guesssuccess_head);
        guesssuccess_nickname.setText(mGuessPerson.getNickName());
        // In this mode only two buttons remain, and the receive button is relabeled as a
        // confession instead of an acceptance.
        if(guessme){//自己猜的，隐藏“考虑一下”按钮
            guesssuccess_think.setVisibility(View.GONE);
            guesssuccess_receive.setText("向TA表白");
        }
        guesssuccess_nosee.setOnClickListener(this);
        guesssuccess_receive.setOnClickListener(this);
        guesssuccess_think.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // No branch sends a request directly; the request is made only inside the confirm listener
        // passed to commDialogNotify.
        switch (v.getId()){
            case R.id.guesssuccess_nosee:
                // Status 2 ignores the guess. The empty realName is dropped by guessQuery, because
                // only status 1 attaches it.
                commDialogNotify("就当没看见！","对方不会得到任何反馈信息\n对方的表白状态扔会显示为“未处理”"
                        ,false,"确定","取消",new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //点击了确认按钮
                                guessQuery(2,"");
                            }
                        });
                break;
            case R.id.guesssuccess_receive:
                // When the user made the guess, a real name is needed first, so commDialog
                // collects it and then sends status 1.
                if(guessme){//自己猜的，点击确认表白
                    commDialog(mGuessPerson.getUid(),mGuessPerson.getCellPhone(),false);
                }else {//别人猜的，点击猜准他了！
                    // When someone else made the guess, confirming sends status 5, whose success
                    // path also opens MyLoversActivity.
                    commDialogNotify("祝你们幸福", ""
                            , false, "确定", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (guessme) {//自己猜的，点击确认表白
                                        finish();
                                    } else {//别人猜的的猜准了
                                        guessQuery(5,"");
                                    }
                                }
                            });
                }
                break;
            case R.id.guesssuccess_think:
                // Status 4 postpones the decision; like the other statuses, its success closes
                // this screen.
                commDialogNotify("让我考虑一下下...","我们将为你保存信息"
                        ,false,"确定","取消",new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //点击了确认按钮
                                guessQuery(4,"");
                            }
                        });
                break;
        }
    }
    /**
     * Builds the real-name dialog. The field is prefilled with the last name saved in
     * YLASharedPref. touid and touphone are only logged here; the request sends the lid and the
     * typed name. cancelOutSid decides whether a touch outside dismisses the dialog, and the only
     * caller here passes false.
     */
    public void commDialog(String touid,String touphone,boolean cancelOutSid) {
        YLALog.e(TAG,"表白人信息 touphone="+touphone+",touid="+touid);
        // Kept in a field so the inner click listeners can dismiss it; each call replaces it with
        // a new dialog.
        dialog = new Dialog(mContext, R.style.classdialog);
        View view = View.inflate(mContext, R.layout.express_ease_contant, null);
        TextView butnCancel = (TextView) view
                .findViewById(R.id.express_ease_content_cancel);
        TextView butnSure = (TextView) view.findViewById(R.id.express_ease_content_sure);
        final EditText editText = (EditText) view.findViewById(R.id.express_ease_content_edit);
        editText.setText(YLASharedPref.getInstance().getLastExpressName());
        butnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        butnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name leaves the dialog open and shows a toast. A non-empty name is
                // saved first, so the next dialog starts with it, and is then sent as status 1.
                if(!Validator.isEmpty(editText.getText().toString())){
                    YLASharedPref.getInstance().setlastExpressName(editText.getText().toString());
                    guessQuery(1,editText.getText().toString());
                    dialog.dismiss();
                }else {
                    YLAToast.showShortToast(mContext,"真实姓名不能为空");
                }
            }
        });

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Fixed 300 by 230 dp size, converted to pixels by ConstUtils.dp2px before being applied
        // to the window.
        lp.width = ConstUtils.dp2px(mContext, 300);
        lp.height = ConstUtils.dp2px(mContext, 230);
        dialog.getWindow().setAttributes(lp);
        // Must be set before show so it applies to this dialog instance.
        dialog.setCanceledOnTouchOutside(cancelOutSid);
        dialog.show();// 显示Dialog
    }

    /**
     * Wraps the recipient uid, phone, a fixed isflag of "0" and the typed name in one JSON object.
     * The object is sent as the single form field "data" to SQUARE_EXPRESS_DO.
     */
    private void commExpress(final Context context, String content, String cellphone, String touid){
        Map<String,String> params = new HashMap<String,String>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("touid",touid);
        jsonObject.put("touphone",cellphone);
        jsonObject.put("isflag","0");
        jsonObject.put("realName",content);
        YLALog.e(TAG,"commExpress data="+ JSON.toJSONString(jsonObject));

        params.put("data",JSON.toJSONString(jsonObject));
        VolleyQueueController.getInstance(context).getRuquestQueue().add(new RequestHelper()
                .PostRequest(InterfaceUrl.SQUARE_EXPRESS_DO,params,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try{
                                    YLALog.e(TAG,"commExpress"+response);
                                    // If the flag field is missing, flag is null and equals
                                    // throws; the catch below turns that into the generic retry
                                    // toast.
                                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response);
                                    String flag = jsonObject.getString(Constant.flag);
                                    String err_desc = jsonObject.getString(Constant.error_msg);
                                    // The server's error_msg is shown only when the flag differs
                                    // from Constant.success.
                                    if(flag.equals(Constant.success)){
                                        YLAToast.showToast(context,"已表白");
                                    }else {
                                        YLAToast.showToast(context,err_desc);
                                    }
                                }catch (Exception e){
                                    YLAToast.showToast(context,"请求失败，请稍侯重试");
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }));
    }

    /**
     * @param status          1已经表白，2已经看见不处理，
     * @param realName 当status==1时，要附加对方的真实姓名
     */
    private void guessQuery(int status, String realName) {
        // When offline, no request is queued and the screen stays open, so the user can press the
        // button again.
        if (!ConstUtils.isNetWorkConnected(mContext)) {
            YLAToast.showToast(mContext, mContext.getResources().getString(
                    R.string.net_error));
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("lid", mGuessPerson.getLid());
            params.put("status", "" + status);
            // realName is attached only for status 1; for 2, 4 and 5 the server receives just the
            // lid and status.
            if(status==1){
                params.put("realName", realName);//可选参数
            }
            YLALog.e(TAG,"lid="+mGuessPerson.getLid()+",status="+status);

            // The request runs asynchronously; the listeners below run when it completes, while
            // the activity may still be showing the closed dialog.
            VolleyQueueController.getInstance(mContext)
                    .getRuquestQueue()
                    .add(new RequestHelper().PostRequest(InterfaceUrl.MESSAGE_EXPRESS_RESULT, params,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    try {
                                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(s);
                                        String flag = jsonObject.getString(Constant.flag);
                                        String err_desc = jsonObject.getString(Constant.error_msg);
                                        // Every successful status ends in finish(); status 5 first
                                        // starts MyLoversActivity, so the user lands on that list.
                                        if (flag.equals(Constant.success)) {
                                            YLALog.e(TAG, "success T =" + s);
                                            if (status == 5) {//猜准了他！
                                                startActivity(new Intent(GuessSuccessActivity.this, MyLoversActivity.class));
                                                finish();
                                            } else if (status == 2) {//已经看见不理他
                                                finish();
                                            } else if (status == 4) {//让我再想想吧
                                                finish();
                                            } else if (status == 1) {//点击了已经表白
                                                finish();
                                            }
                                            finish();
                                        } else {
                                            // A server-reported failure keeps the screen open and
                                            // shows the server's message.
                                            YLAToast.showToast(mContext, err_desc);
                                        }
                                        YLALog.e(TAG, "result=" + s);
                                    } catch (Exception e) {
                                        // A response that is not valid JSON, or that lacks the
                                        // flag field, ends here.
                                        YLAToast.showToast(mContext, "请求失败，请稍侯重试");
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Transport failures such as timeouts are logged and shown with a
                            // fixed no-network toast, whatever the actual cause.
                            YLALog.e(TAG, volleyError.toString());
                            YLAToast.showToast(mContext, "暂无网络");
                        }
                    }));
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for a repeat count of 0 opens only one dialog while the key is held. Confirming
        // only finishes the screen, sending no status, so the guess stays unhandled on the server.
        if (keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0) {
            commDialogNotify("让我考虑一下下...","我们将为你保存信息"
                    ,false,"确定","取消",new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //点击了确认按钮
                            finish();
                        }
                    });
        }
        // Returns false for every key, including back, so this override itself never reports the
        // event as handled.
        return false;
    }
    /**
     * Public with a single View parameter, the form Android expects for a layout's onClick
     * handler. It shows the same confirmation as the back key, and confirming finishes the screen
     * without a request.
     */
    public void back(View view){
        commDialogNotify("让我考虑一下下...","我们将为你保存信息"
                ,false,"确定","取消",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击了确认按钮
                        finish();
                    }
                });

    }
}
