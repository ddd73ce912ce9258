/*
 * Shows a day-by-day mood chart for a couple. Two fixed series of daily scores from -3 to 3, one
 * for each partner, are drawn together with their per-day sum as three lines on one chart. A back
 * button closes the screen, and a next button moves on to lianaiActivity. onCreate finds the views
 * first, then sets the listeners and builds the chart data, because both later steps read the
 * fields that initViews fills.
 */
package com.elvato.yuanlaiaiapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.elvato.yuanlaiaiapp.R;

import java.util.ArrayList;

public class AutographbookActivity extends Activity{

	private RelativeLayout backButton;
	private RelativeLayout nextStepButton;
	LineChart lineChart;
	
	private void initChartData(){
		// Both arrays hold 28 values. The sum loop below reads femaleData by maleData's index, so
		// femaleData must be at least as long as maleData.
		String[] maleData = {"1","2","0","-2","-1","-3","2","2","3","1"
				, "-2","-1","0","0","2","3","-1","3","3","-2"
				,"1","0","0","-1","-2","3","3","-2"};
		String[] femaleData = {"2","-1","0","-1","-2","2","1","3","3","-2"
				, "1","-2","2","2","1","0","0","2","-3","2"
				,"1","0","-1","-3","2","1","3","0"};
		lineChart.setDescription("");  
		   
		ArrayList<Entry> emotion = new ArrayList<>();   
		ArrayList<Entry> male = new ArrayList<>();
		ArrayList<Entry> female = new ArrayList<>();
		ArrayList<String> xVals = new ArrayList<String>();   
		// The labels run ten past the data: 28 + 10 = 38 labels, 0天 to 37天, so the x axis reaches
		// beyond the last plotted day at index 27.
		for(int i = 0; i < maleData.length + 10;i++){
		    xVals.add(i+"天");   
		}  
		
		for(int i = 0;i < maleData.length;i++){
			male.add(new Entry(Integer.parseInt(maleData[i]), i));
		}
		for(int i = 0;i < femaleData.length;i++){
			female.add(new Entry(Integer.parseInt(femaleData[i]), i));
		}
		// Each emotion point is the two partners' scores added, so it ranges from -6 to 6. Day 0
		// gives 1 + 2 = 3, and day 3 gives -2 + -1 = -3.
		for(int i = 0; i < maleData.length;i++){
			emotion.add(new Entry(Integer.parseInt(maleData[i]) + Integer.parseInt(femaleData[i]), i));
		}
		  
		LineDataSet set1 = new LineDataSet(male, "男");   
		set1.setColor(Color.BLUE);
		LineDataSet set2 = new LineDataSet(female, "女");   
		set2.setColor(Color.RED);
		LineDataSet set3 = new LineDataSet(emotion, "感情状态");   
		set3.setColor(Color.YELLOW);
		set3.setLineWidth(4f);
		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>(); 
		dataSets.add(set3);
		dataSets.add(set1); 
		dataSets.add(set2);    
		LineData data = new LineData(xVals, dataSets);   
		
		// Only the Y axis is locked against pinch zoom; zooming along the day axis is still
		// allowed.
		lineChart.setScaleYEnabled(false);
		
		lineChart.setData(data);
	}
	
	private void initViews(){
		lineChart = (LineChart) findViewById(R.id.spread_pie_chart);
		backButton = (RelativeLayout) findViewById(R.id.acitivity_yuanlaiai_book_back);
		nextStepButton = (RelativeLayout) findViewById(R.id.book_nextstep);
	}
	
	private void setListeners(){
		backButton.setOnClickListener(new BackClickListener(AutographbookActivity.this));
		nextStepButton.setOnClickListener(new NextStepClickListener(AutographbookActivity.this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.autographbook);
		initViews();
		setListeners();
		initChartData();
	}

	
	/**
	 * The listener holds the activity it closes. It is static, so it keeps only the reference
	 * passed in and no implicit outer one.
	 */
	static class BackClickListener implements View.OnClickListener {
		private final Activity activity;

		BackClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 看完心情曲线，回到情侣空间 */
	static class NextStepClickListener implements View.OnClickListener {
		private final Activity activity;

		NextStepClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Finishing after the start removes this screen from the back stack, so backing out of
			// lianaiActivity does not return to the chart.
			activity.startActivity(new Intent(activity, lianaiActivity.class));
			activity.finish();
		}
	}
}
