package com.elvato.yuanlaiai.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvato.yuanlaiaiapp.R;

/**
 * 缘来爱首页的“爱我”页：两个猜一猜的九宫格（我喜欢的人、喜欢我的人）。
 */
public class YearFragmentTab extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.yla_tab_loveme, container, false);
		view.findViewById(R.id.yla_tab_ilove).setOnClickListener(new DayFragmentTab.OpenScreenListener(LoveMeforILoveActivity.class));
		view.findViewById(R.id.yla_tab_lovemi).setOnClickListener(new DayFragmentTab.OpenScreenListener(LoveMeforLoveMiActivity.class));
		return view;
	}
}
