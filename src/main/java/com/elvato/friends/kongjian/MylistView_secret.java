/*
 * Works like MylistView_FriendCircle, but pauses and resumes MimiFragment loading and asks for the
 * next page through the listener given to setLoadMoreListener. It watches its own scroll and asks
 * for one more page when the list rests on its last row, until resetLoading clears the loading
 * flag. At rest it fills in each visible row's pending smiley text and head image. Image fetching
 * reuses MylistView_FriendCircle.LoadImageTask.
 */
package com.elvato.friends.kongjian;

import com.elvato.chatuidemo.DemoApplication;
import android.content.Context;
import android.os.Environment;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.elvato.friends.friend.MimiFragment;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.SmileUtils;

import java.io.File;

public class MylistView_secret extends ListView implements OnScrollListener{
	
	LoadMoreListener loadMoreListener;
	/**
	 * Values of AbsListView's idle, touch-scroll and fling states.
	 */
	final int stateIdle = 0;
	final int stateTouchScroll = 1;
	final int stateFling = 2;
	final int stateOther = 3;
	Context context;
	File cacheDir;
	
	public MylistView_secret(Context context) {
		super(context);
		bindScrollListener(context);
		this.context = context;
		// The same external cache_c setup appears in all three constructors.
		cacheDir = new File(Environment.getExternalStorageDirectory(),"cache_c");	//缓存文件夹
		//目录不存在则新建，并设置所有者可读
		if(!cacheDir.exists()) {    
		    cacheDir.mkdirs();      
		    cacheDir.setReadable(true, true);  
		}
	}

	public MylistView_secret(Context context, AttributeSet attrs) {
		super(context, attrs);
		bindScrollListener(context);
			this.context = context;
		cacheDir = new File(Environment.getExternalStorageDirectory(),"cache_c");	//缓存文件夹
		//目录不存在则新建，并设置所有者可读
		if(!cacheDir.exists()) {    
		    cacheDir.mkdirs();      
		    cacheDir.setReadable(true, true);  
		}
	}

	public MylistView_secret(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		bindScrollListener(context);
			this.context = context;
		cacheDir = new File(Environment.getExternalStorageDirectory(),"cache_c");	//缓存文件夹
		//目录不存在则新建，并设置所有者可读
		if(!cacheDir.exists()) {    
		    cacheDir.mkdirs();      
		    cacheDir.setReadable(true, true);  
		}
	}

	private void bindScrollListener(Context context) {
	setOnScrollListener(this);
    } 
	
	private void loadImage(ImageView imageView,String url)
	{
		new MylistView_FriendCircle.LoadImageTask(this,imageView).execute(url);
	}
	 int firstVisible ;
	 int totalItems ;
	 int lastVisible ;
	 /**
	  * Cleared only by resetLoading, which the owner calls once a page has been added.
	  */
	 boolean loading = false;
	 int scrollState;
	 	
	    private boolean scrolled; 
	    public void resetLoading() {
	    	
	    	loading = false;

	    }
		@Override 
		public void onScroll(AbsListView view, int firstVisibleItem, 
				int visibleItemCount, int totalItemCount) { 
			firstVisible = firstVisibleItem;
			// First visible 8, 4 visible and 12 total give lastVisible 12, equal to totalItems, so
			// the list is at its end.
			lastVisible =  firstVisible + visibleItemCount; 
			totalItems = totalItemCount;
			if (firstVisibleItem == 0) { 
				scrolled = false; 
			} else { 
				scrolled = true; 
			}

		} 
		@Override 
		public void onScrollStateChanged(AbsListView view, int scrollState) { 
			this.scrollState = scrollState;
			// Fires once per arrival at the bottom. setLoadMoreListener must have supplied the listener
			// before the user scrolls.
			if(totalItems == lastVisible  && scrollState == stateIdle && !loading)
			{
				loading = true;
				loadMoreListener.onLoadMore();
			}
			switch (scrollState) { 
			case stateIdle: 
				
				  // Loading resumes only once the list is at rest.
				  MimiFragment.resumeLoading();
				  int size = view.getChildCount();
				  Log.e("MainActivity", size +"");
		          for(int i=0;i<size;i++)
		          {
		           TextView textView = (TextView)view.getChildAt(i)
		             .findViewById(R.id.itemTextView);
		           // Head image of the same row; its tag is either "1" or an image file name.
		           ImageView head = (ImageView) view.getChildAt(i).findViewById(R.id.itemLinearLayout1);
		           if(textView!=null)
		           {
		            if(textView.getTag()!=null)
		            {
		             Spannable span = SmileUtils.getSmiledText(context, textView.getTag().toString());
		             textView.setText(span, BufferType.SPANNABLE);
		             // Cleared so later idle passes do not convert the same text again.
		             textView.setTag(null);
		            }
		            
		            if(!(head.getTag().equals("1")))
		            {
	           		loadImage(head, DemoApplication.server("http://203.0.113.10:8080") + "/AppServer/images/"+head.getTag());
	           		 // Set on request, so rows that still carry "1" are not fetched again.
	           		 head.setTag("1");
		           }
		          }
		          }
		          
				break; 
			case stateTouchScroll: 
				// Touch scrolling and flinging both pause MimiFragment loading.
				MimiFragment.pauseLoading();
				break; 
			case stateFling: 
				MimiFragment.pauseLoading();
				break; 
			default: 
				break; 
			} 
		} 
		
		public void setLoadMoreListener(LoadMoreListener callback){
		   this.loadMoreListener=callback;
		  }



}
