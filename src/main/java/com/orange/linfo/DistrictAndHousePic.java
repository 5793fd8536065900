/*
 * getimage records cur_picurl and either shows a bitmap that is already available at once or waits
 * for the DOWNLOADIMAGE reply. setImage then displays ResultData.getImage(cur_picurl), caches it
 * in picobj and sets the arrows from index. pre and next move index and call initImage, which
 * shows a cached bitmap or fetches it again. With an id, initUrls loads picurls from DataUtil
 * after the GETHOUSEPICLIST reply and starts at index 0.
 */
package com.orange.linfo;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.util.StringUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Shows floor-plan images. With an "id" extra it fetches a URL list (call GETHOUSEPICLIST) and pages through
 * it; without one it shows the single static priceUrl.
 */
public class DistrictAndHousePic extends LinfoActivity implements ThreadCallback{
	/**
	 * Static, so it keeps whatever value was last assigned. It is read only when no id extra is
	 * given.
	 */
	public static String priceUrl = "";
	private ImageView pic;
	private Button pre,next;
	private ArrayList picurls;
	/**
	 * Images at least this tall get a minimum height and centering padding in setImage.
	 */
	private static int imagel = 280;
	/**
	 * Cache from image URL to bitmap, so paging back to an image does not fetch it again.
	 */
	private Hashtable picobj=new Hashtable();
	private String title;
	/**
	 * Position in picurls of the image currently shown. pre and next keep it within 0 to size-1.
	 */
	private int index = 0;
	ScrollView detailView = null;
	Resources res;
	private String id = null,ht = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.districtandhousepic);
        res = getResources();
        this.getResources();
        this.id = getIntent().getStringExtra("id");
        this.ht = getIntent().getStringExtra("ht");
        pic = (ImageView)findViewById(R.id.ht_pic);
        pre = (Button)findViewById(R.id.dhp_previous);
        next= (Button)findViewById(R.id.dhp_next);
        pre.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				pre();
			}
		});
        next.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(id!=null){
				   next();
				}
			}
		});
            if(StringUtil.isNotNull(id)){
            	getImageUrls();
            }else{
            	/** 直接显示户型图 */
                getimage(priceUrl);
            }
        // pre starts hidden because index starts at 0.
        pre.setVisibility(View.INVISIBLE);
		scrollToTop();
    }
    private void scrollToTop() {
		if (detailView == null) {
			detailView = (ScrollView) findViewById(R.id.dhpic_scrolldetail);
		}
		// Posted so the scroll runs after the view has been laid out.
		detailView.post(new Runnable() {
			@Override
			public void run() {
				detailView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}
    public void onCallbackFromThread(int callid) {
		boolean isNetworkTimeout = ResultData.isNetworkTimeout(callid);
		if (isNetworkTimeout) {
			Toast.makeText(this, R.string.timeout, Toast.LENGTH_LONG).show();
		} else {
			switch(callid){
			// DOWNLOADIMAGE is the image-loaded reply and GETHOUSEPICLIST is the URL-list reply.
			case LinfoMainThread.DOWNLOADIMAGE:
					setImage(callid);
				break;
			case LinfoMainThread.GETHOUSEPICLIST:
					initUrls();
				break;	
			}
		}
	}				                                                   
    private void setImage(int callid){
    //浏览楼盘户型图
		if(!StringUtil.isNotNull(id)) {
			pre.setVisibility(View.GONE);
			next.setVisibility(View.GONE);
			findViewById(R.id.dah_line2).setVisibility(View.GONE);
		} else {
			//浏览网络户型图时，至少出现下一个按钮
			next.setVisibility(View.VISIBLE);
			findViewById(R.id.dah_line2).setVisibility(View.VISIBLE);
		}
		if(cur_picurl!=null){
			/**显示屏幕图片*/
	        Bitmap bm = ResultData.getImage(cur_picurl); 
			if(bm!=null){
				findViewById(R.id.dahitemLoading).setVisibility(View.GONE);
				pic.setVisibility(View.VISIBLE);
	        	pic.setImageBitmap(bm);
	        	int pich = bm.getHeight();
	        	int w = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
	        	this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
	        	// For example, on a screen 480 wide a 400x300 bitmap passes the 280 check: the
	        	// minimum height becomes 304 and the left and right padding 40 each.
	        	if(pich>=imagel){
	        		pic.setMinimumHeight(pich+4);
	        		pic.setPadding((w-bm.getWidth())/2, 2, (w-bm.getWidth())/2, 2);
	        	}
	        	// With a URL list the bitmap is cached under its own URL; otherwise it is cached
	        	// under priceUrl.
	        	if(picurls!=null)
	        		picobj.put(cur_picurl,bm);
	        	else
	        		picobj.put(priceUrl, bm);
	        	if(picurls!=null){        		
	        		// For example, with 3 URLs, index 2 hides next and index 0 hides pre.
	        		if(index==picurls.size()-1)
	        			next.setVisibility(View.INVISIBLE);
	        		else
	        			next.setVisibility(View.VISIBLE);
	        		if(index==0)
	        			pre.setVisibility(View.INVISIBLE);
	        		else
	        			pre.setVisibility(View.VISIBLE);
	        	}
			}else{
				findViewById(R.id.dahitemLoading).setVisibility(View.GONE);
				// A failed image in list mode shows a toast and skips ahead through next. At the
				// last index, next only hides its button.
				if(StringUtil.isNotNull(id)){
					//浏览网络户型图的时候提示
					Toast.makeText(this, this.getResources().getString(R.string.nomsg), Toast.LENGTH_SHORT).show(); 
					this.next();
				}
			}
		}	
    }
    private void initUrls(){
    	if(DataUtil.getApl_dhpic()!=null){
    		ApplicationData apl = DataUtil.getApl_dhpic();
    		this.picurls = apl.getApplicationdata();
    		// No URL hides the arrows and shows "no picture". Otherwise the first
    		// image is fetched at the current index.
    		if(this.picurls!=null&&picurls.size()>0){
    			// With an id the arrows are hidden here and setImage shows next once the first
    			// image is displayed.
    			if(StringUtil.isNotNull(id)){
    				pre.setVisibility(View.GONE);
				    next.setVisibility(View.GONE);
				    findViewById(R.id.dah_line2).setVisibility(View.GONE);
    			}else{ 
		    	    pre.setVisibility(View.VISIBLE);
			        next.setVisibility(View.VISIBLE);
			        findViewById(R.id.dah_line2).setVisibility(View.VISIBLE);
    			}
    			if(picurls.size()>0)
    			    getimage((String)picurls.get(index));
    		}else{
    			pre.setVisibility(View.GONE);
			    next.setVisibility(View.GONE);
			    findViewById(R.id.dah_line2).setVisibility(View.GONE);
    			Toast.makeText(this, res.getString(R.string.nomsg),Toast.LENGTH_SHORT).show();
    		}
    	}
    }
    /**取图片的url*/
    private void getImageUrls(){
    	ArrayList<String> al = new ArrayList<String>();
		// The request sends "0" followed by the id.
		al.add("0");
		al.add(id);
		LinfoMainThread.doMethod(this, LinfoMainThread.GETHOUSEPICLIST, al);	
    }
    /**
     * If the bitmap is already available it is shown at once through setImage. Otherwise the
     * spinner shows until reply DOWNLOADIMAGE arrives.
     */
    private void getimage(String picurl){
		if(StringUtil.isNotNull(picurl)){			 
	      // The image is hidden while loading. cur_picurl is set first, because setImage and the
	      // later DOWNLOADIMAGE reply both read it.
	      pic.setVisibility(View.GONE);
	      cur_picurl = picurl;
	      Bitmap bm = LinfoMainThread.getHttpImage(this, picurl);
	      if(bm!=null){
	    	  setImage(0);
	      }else{
	    	  findViewById(R.id.dahitemLoading).setVisibility(View.VISIBLE);
	      }
		}
	}
    private void pre()
	{
		if(picurls!=null){
			// The index > 0 guard stops index from going below 0; at 0 only the button is hidden.
			if(index>0){
				index--;
				if(index==0)
					this.pre.setVisibility(View.INVISIBLE);
				if(index>-1) initImage();
				next.setVisibility(View.VISIBLE);
			}
			else{
				pre.setVisibility(View.INVISIBLE);
			}
		}
	}
    private void next()
	{
		if(picurls!=null){
			// For example, with 3 URLs and index 1, next moves to index 2 and hides its own
			// button.
			if(index<picurls.size()-1){
				index++;
				if(index==picurls.size()-1)
					this.next.setVisibility(View.INVISIBLE);
				if(index<picurls.size())initImage();
				pre.setVisibility(View.VISIBLE);
			}else{
				this.next.setVisibility(View.INVISIBLE);
			}
		}
	}
    private void initImage(){
		Bitmap bm = null;
		if(picobj!=null){
			//因为前面已经判断过picurls就不再判断
			try{
				bm = (Bitmap)picobj.get(picurls.get(index));
			}catch(Exception e){
				
			}
		}				
		if(bm!=null){
			findViewById(R.id.dahitemLoading).setVisibility(View.GONE);
			pic.setVisibility(View.VISIBLE);
			pic.setImageBitmap(bm);
		}else
			getimage((String)picurls.get(index));
	}
}
