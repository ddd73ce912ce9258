/*
 * A ListView that is its own scroll listener: it tracks which rows are visible, asks for another
 * page when the list comes to rest on its last row, and puts off heavy row work until scrolling
 * stops. While the finger drags or the list flings, FriendCircleHelper loading is paused. At rest
 * it resumes, and each visible row's pending smiley text and head image are filled in. The loading
 * flag blocks repeat page requests until the owner calls resetLoading. LoadImageTask fetches one
 * image in the background and is shared with MylistView_secret.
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

import com.elvato.friends.friend.FriendCircleHelper;
import com.elvato.yuanlaiaiapp.R;
import com.elvato.yuanlaiaiapp.utils.SmileUtils;

import java.io.File;

public class MylistView_FriendCircle extends ListView implements OnScrollListener{
	
	LoadMoreListener loadMoreListener;
	/**
	 * These match AbsListView's SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL and
	 * SCROLL_STATE_FLING values.
	 */
	final int stateIdle = 0;
	final int stateTouchScroll = 1;
	final int stateFling = 2;
	final int stateOther = 3;
	Context context;
	File cacheDir;
	
	public MylistView_FriendCircle(Context context) {
		super(context);
		this.context = context;
		bindScrollListener(context);
		// Each constructor repeats this folder setup, so it exists however the view is created.
		cacheDir = new File(Environment.getExternalStorageDirectory(),"cache_c");	//缓存文件夹
		//目录不存在则新建，并设置所有者可读
		if(!cacheDir.exists()) {    
		    cacheDir.mkdirs();      
		    cacheDir.setReadable(true, true);  
		}
	}

	public MylistView_FriendCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		bindScrollListener(context);
		cacheDir = new File(Environment.getExternalStorageDirectory(),"cache_c");	//缓存文件夹
		//目录不存在则新建，并设置所有者可读
		if(!cacheDir.exists()) {    
		    cacheDir.mkdirs();      
		    cacheDir.setReadable(true, true);  
		}
	}

	public MylistView_FriendCircle(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		bindScrollListener(context);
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
		new LoadImageTask(this,imageView).execute(url);
	}
	 int firstVisible ;
	 int totalItems ;
	 int lastVisible ;
	 /**
	  * Set when a page is requested and cleared only by resetLoading, which the page owner calls
	  * after its data arrives.
	  */
	 boolean loading = false;
	 int scrollState;
	 LoadMoreListener pageListener;
	
	    private boolean scrolled; 
	    public void resetLoading() {
	    	
	    	loading = false;

	    }
		@Override 
		public void onScroll(AbsListView view, int firstVisibleItem, 
				int visibleItemCount, int totalItemCount) { 
			firstVisible = firstVisibleItem;
			// lastVisible is one past the last visible row, so it equals totalItems exactly when
			// the last row is on screen: first 15, 5 visible and 20 total give 20 == 20. An empty
			// list gives 0 == 0 as well.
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
			// The page request goes to the listener from setPageListener, which must be set before
			// the user can scroll. The callback from setLoadMoreListener is not called here.
			if(totalItems == lastVisible  && scrollState == stateIdle && !loading)
			{
				// The flag is set before calling out, so further idle events at the bottom do
				// nothing until resetLoading.
				loading = true;
				pageListener.onLoadMore();
			}
			
			switch (scrollState) { 
			case stateIdle: 
				  FriendCircleHelper.resumeLoading();
				  // Only attached child views are walked, that is, the rows laid out on screen
				  // now.
				  int size = view.getChildCount();
				  Log.e("MainActivity", size +"");
		          for(int i=0;i<size;i++)
		          {
		           // A row's text tag holds raw text waiting for smiley conversion; the tag is
		           // cleared afterwards so later idle passes skip it.
		           TextView textView = (TextView)view.getChildAt(i)
		             .findViewById(R.id.itemTextView);
		           ImageView head = (ImageView) view.getChildAt(i).findViewById(R.id.itemLinearLayout1);
		           if(textView!=null)
		           {
		            if(textView.getTag()!=null)
		            {
		             Spannable span = SmileUtils.getSmiledText(context, textView.getTag().toString());
		             textView.setText(span, BufferType.SPANNABLE);
		             textView.setTag(null);
		            }
                  
		            // The head tag is either "1", meaning already requested, or an image file name
		            // appended to the server's images path; a row with a text view also needs a
		            // tagged head view, or this throws.
		            if(!(head.getTag().equals("1")))
		            {
	           		loadImage(head, DemoApplication.server("http://203.0.113.10:8080") + "/AppServer/images/"+head.getTag());
	           		 // Marked when the load starts, not when it finishes, so a row is fetched at
	           		 // most once per tag value.
	           		 head.setTag("1");
		           }
		           }
		          }
		          
		          
				break; 
			case stateTouchScroll: 
				// Row work is paused while the list moves and resumed in the idle branch.
				FriendCircleHelper.pauseLoading();
				break; 
			case stateFling: 
				FriendCircleHelper.pauseLoading();
				break; 
			default: 
				break; 
			} 
		} 

		
		
		public void setLoadMoreListener(LoadMoreListener callback){
		   this.loadMoreListener=callback;
		  }
		
		public void setPageListener(LoadMoreListener callback){
			   this.pageListener=callback;
		  }	
		 



	/** 后台取一张图（经 ImageLoader 的缓存），取到后放进 imageView。 */
	public static class LoadImageTask extends android.os.AsyncTask<String, Void, android.graphics.Bitmap> {
		private final ImageView imageView;

		public LoadImageTask(Object owner, ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		protected android.graphics.Bitmap doInBackground(String... urls) {
			// loadImageSync blocks until the image is loaded, so it stays in doInBackground, off
			// the UI thread.
			return com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(urls[0]);
		}

		@Override
		protected void onPostExecute(android.graphics.Bitmap bitmap) {
			// A null bitmap leaves the view's current image in place.
			if (bitmap != null) imageView.setImageBitmap(bitmap);
		}
	}
}
