package com.elvato.yuanlaiai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvato.yuanlaiaiapp.R;

/**
 * 缘来爱首页的“我爱”页：向通讯录联系人或缘来爱好友表白。
 */
public class DayFragmentTab extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.yla_tab_ilove, container, false);
		view.findViewById(R.id.yla_tab_tongxunlu).setOnClickListener(new OpenScreenListener(Activity_YuanLaiAi_Ilove_Tongxunlu.class));
		view.findViewById(R.id.yla_tab_yuanlaiai).setOnClickListener(new OpenScreenListener(Activity_YuanLaiAi_Ilove_Yuanlaiai.class));
		return view;
	}

	/** 打开给定的页面 */
	static class OpenScreenListener implements View.OnClickListener {
		private final Class screen;

		OpenScreenListener(Class screen) {
			this.screen = screen;
		}

		@Override
		public void onClick(View v) {
			v.getContext().startActivity(new Intent(v.getContext(), screen));
		}
	}
}
