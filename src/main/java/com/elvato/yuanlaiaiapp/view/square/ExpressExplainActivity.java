/*
 * Shows one of two scrolling explanation panels, chosen by the int extra "type": 0 shows
 * express_explain_default and hides express_explain_guess, and any other value does the reverse.
 */
package com.elvato.yuanlaiaiapp.view.square;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.activity.BaseActivity;

/**
 * 表白说明
 */
public class ExpressExplainActivity extends BaseActivity implements View.OnClickListener {

	String TAG = getClass().getSimpleName();
	ScrollView express_explain_default;
	ScrollView express_explain_guess;
	Context mContext;

	int type = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express_explain);
		initView();
	}

    private void initView() {
    	mContext=this;
		// getExtras() is null if the intent carries no extras; the default 0 applies only when
		// extras exist but lack the key. ExpressActivity always sends type 0.
		type=getIntent().getExtras().getInt("type",0);
		express_explain_default=(ScrollView)findViewById(R.id.express_explain_default);
		express_explain_guess=(ScrollView)findViewById(R.id.express_explain_guess);
		if(type==0){
			express_explain_default.setVisibility(View.VISIBLE);
			express_explain_guess.setVisibility(View.GONE);
		}else{
			express_explain_guess.setVisibility(View.VISIBLE);
			express_explain_default.setVisibility(View.GONE);
		}


    }

	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
	}


}
