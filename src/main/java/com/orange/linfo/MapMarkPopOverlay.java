/*
 * Draws map markers and, when one is tapped, a pop-up info box for every marker under the tap,
 * with paging, star ratings, like counts, an avatar and truncated text. onTap turns the tap into
 * pixels and traverseAllcurrentOverlays scans the shared static currentOverlayData list for
 * entries whose marker box holds that point. The hits go into al_selected, and maxTextWidth grows
 * to the widest measured text. draw then projects current_latitude/current_longitude and calls
 * drawInfoWindow, which sizes and places the box and draws its parts. onTouchEvent handles the
 * next ACTION_DOWN: it opens an activity through operate, moves current_index with the side
 * arrows, or closes the box. Avatars that arrive later are repainted through onCallbackFromThread
 * and drawIco, using the canvas and box position saved by the last draw.
 */
package com.orange.linfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.MapPopInfo;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.util.StringUtil;

import java.util.ArrayList;

public class MapMarkPopOverlay extends ItemizedOverlay<OverlayItem>  implements
		ThreadCallback {

 
	/**
	 * When true, drawUserIco draws an avatar, the page counter and text rows move 60 pixels right,
	 * the time row is drawn, and traverseAllcurrentOverlays adds 60 to maxTextWidth after its
	 * scan.
	 */
	public static  boolean FRD=false;
	
	/**
	 * Compared with MapPopInfo.getSex() in drawUserIco; a match picks the icodefultman bitmap, any
	 * other non-null value picks icodefultwm.
	 */
	private static String man="0";
	
	/**
	 * Upper limit on the pop-up width: in drawInfoWindow a maxTextWidth above this value gives a
	 * box exactly this wide.
	 */
	private static int MAXIWW=250;
	private static int MAXIWH=60;
	
	/**
	 * Static bitmap caches, each decoded from resources on first use with a null check and then
	 * reused by every instance of the overlay.
	 */
	private static Bitmap bmpup=null;
	private static Bitmap bmdown=null;
	
	private static Bitmap bmpd=null;
	private static Bitmap bmpu=null;

	private static Bitmap bmpd_focus=null;
	private static Bitmap bmpu_focus=null;

	
	private static Bitmap bmpd_fause=null;
	private static Bitmap bmpu_fause=null;
	
	
			       
	private static Bitmap bm_full=null;
	private static Bitmap bm_half=null;
	private static Bitmap bm_coupon=null;
	private static Bitmap icodefultwm=null;
	private static Bitmap icodefultman=null;
	private static Bitmap icogetfromnet=null;
	
	private static Bitmap bm_like=null;
	private static Bitmap bm_unlike=null;

	   
	/**
	 * Static raw list of MapPopInfo, shared by all instances. It is filled by
	 * addCurrentOverlayData, emptied by deleCurrentOverlays and scanned by both traverse methods.
	 * It is kept apart from mpOverlays, which holds the items the base class draws.
	 */
	private static  ArrayList currentOverlayData=new ArrayList();
	/**
	 * Entries shown in the current pop-up; current_index selects the one on screen. onTap replaces
	 * it with the hit list, and traverseAllmOverlaysById replaces it with a one-entry list.
	 */
	private static ArrayList al_selected=null;
	
	private Paint textPaint;//文字画笔

    private Paint textPaintM;//文字画笔
    private Paint textPaintMin;//小号文字画笔
	private Paint innerPaint; //框内部画笔
    private Paint borderPaint; //框边框画笔
	
    /**
     * Saved by every draw call so that drawIco, run from the image callback, can paint onto the
     * last canvas and invalidate the map.
     */
    Canvas canvas=null;
    MapView mapView=null;
    private String currentUrl="";
    //文字左右移动的选择点标识
    private boolean pageUpDown=false;
    private boolean pageDownDown=false;
    
	/**
	 * Recomputed from maxTextWidth on every drawInfoWindow call. It is also used by onTouchEvent
	 * for hit tests and by the text-trimming code, so it holds the width of the box drawn last.
	 */
	private int INFO_WINDOW_WIDTH = 0; //框宽
	private int INFO_WINDOW_HEIGHT = 65; //框高
	
	/**
	 * Left x of the pointer bitmap that joins the box to its marker; drawInfoWindow sets it and
	 * InfoWindow reads it.
	 */
	private int pucceX=0; 	
	/**
	 * Widest text, in pixels, measured for the selected entries. onTap resets it to 0 before a new
	 * scan, and the traverse methods only ever raise it.
	 */
	private int  maxTextWidth=0;
	private ArrayList<OverlayItem> mpOverlays = new ArrayList<OverlayItem>();
	
	/**
	 * Anchor of the pop-up. It is cast to int and passed to GeoPoint, which takes microdegrees, so
	 * the lat/lng strings are read as microdegree values and any fraction is dropped.
	 */
	private double current_latitude=0.0;
	private double current_longitude=0.0;
	/**
	 * showPop decides whether draw paints the box and whether onTouchEvent treats taps as box
	 * input. isMoveMap lets moveMap recenter the map only once per tap.
	 */
	private boolean showPop=false;
	private boolean isMoveMap=false;
	
	/**
	 * Screen rectangle of the box drawn last, in pixels; onTouchEvent tests taps against it.
	 */
	private int pop_x=0;
	private int pop_y=0;
	private int pop_h=0;
	private int pop_w=0;
	
	private Paint paint = new Paint();
	
	private int current_index=0;
	private String currentCatid;
	private String locale=null;
	

	
     private int mark_ico_w=0;			
     private int mark_ico_h=0;	
          
     private int currentZoomLevel;
    
     private Drawable defaultMarker; 
     
     private static int max_ico_h=0;
     
      
	/**
	 * boundCenterBottom anchors each marker at its bottom-centre, the same anchor that
	 * traverseAllcurrentOverlays assumes for its hit box. The marker's size is saved for that
	 * test.
	 */
	public MapMarkPopOverlay(Drawable marker) {
		super(boundCenterBottom(marker));
		
		this.defaultMarker=marker;
		//一个界标多个poi的弹出框
    	setMark_ico_h(marker.getIntrinsicHeight());
    	setMark_ico_w(marker.getIntrinsicWidth()); 
    	if(marker.getIntrinsicHeight()>max_ico_h)
    	max_ico_h=marker.getIntrinsicHeight();
		
    	try{
    		// Lower-case language code, compared with "zh" to choose cutting by character count.
    		// If reading it fails, it stays null and the character-count rules never apply.
    		this.locale=LinfoMapActivity.ctt.getResources().getConfiguration().locale.getLanguage().toLowerCase();
        
    	}catch(Exception e){
    		this.locale=null;
    		
    	}
	}
	
    public String getCurrentCatid() {
		return currentCatid;
	}

	public void setCurrentCatid(String currentCatid) {
		this.currentCatid = currentCatid;
	}

	/**
	 * populate() must follow every change to mpOverlays so that ItemizedOverlay rebuilds its items
	 * through createItem and size(); each call repopulates the whole list.
	 */
	public void addOverlay(OverlayItem overlay) {
	    mpOverlays.add(overlay);
	    populate();
	}
	
	/**
	 * Adds to the static hit-test list only; it does not add a drawn marker or call populate.
	 */
	public void addCurrentOverlayData(MapPopInfo mapPopInfo) {
		
	    currentOverlayData.add(mapPopInfo);
		
	}
	   
	@Override
	protected OverlayItem createItem(int i) {
		
	  return mpOverlays.get(i);
	}

	public int size() {
	  return mpOverlays.size();
	}
	
	/**
	 * Removes by position, so an index outside 0..size()-1 throws; populate() then refreshes the
	 * drawn items.
	 */
	public void deleteOverlay(int index){
		mpOverlays.remove(index);
		populate();
	 }
	
	public void deleteOverlay(OverlayItem overlayItem){
		
		mpOverlays.remove(overlayItem);
        populate();
	 }
	
	public void deleteAllOverlay(){
		
		if (mpOverlays != null){
			  if (mpOverlays.size() > 0 ){
			    // Removes from the end back to the start, then repopulates once, even when the
			    // list was already empty.
			    for (int i=mpOverlays.size()-1; i>=0; i--){
			    	mpOverlays.remove(i);
			    }
			  }
			  populate();
		  }
		}

	/**
	 * Only ACTION_DOWN with a visible box is handled here. All events are then passed to the base
	 * class, so the map still pans.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event, final MapView mapView) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			 if (showPop){
	                //计算出触摸时的物理点
			        GeoPoint geoPoint = mapView.getProjection().fromPixels((int)event.getX(), (int)event.getY());  
			        //换算成相对像素的类
			        android.graphics.Point point=new android.graphics.Point();
			        // The tap goes from pixels to a GeoPoint and back, giving pixel coordinates in
			        // the same projection that drawInfoWindow used for pop_x/pop_y.
			        Projection projection=mapView.getProjection();
			        //传递物理点的像素点
			        projection.toPixels(geoPoint, point);
			        
				  // A tap inside the box opens the current entry. Its popType must be a decimal
				  // string, because Integer.parseInt throws on anything else.
				  if(point.x>pop_x&&point.x<pop_x+INFO_WINDOW_WIDTH&&point.y>pop_y&&point.y<pop_y+INFO_WINDOW_HEIGHT) 
				  {
					 // A box opened through traverseAllmOverlaysById holds one entry, so index 0
					 // is used.
					 if(LinfoMapActivity.MapShowPopWindowByID)
			    	    {operate(Integer.parseInt(((MapPopInfo)al_selected.get(0)).getPopType()));}
					 else
			    	 operate(Integer.parseInt(((MapPopInfo)al_selected.get(current_index)).getPopType()));
			    	
					 
					  
				   }else{
				       // Left arrow zone: a strip 40 px wide just left of the box and 60 px tall
				       // from its top. It moves back one page unless already on the first entry.
				       if(al_selected.size()>0&&point.x<pop_x&&point.x>pop_x-40&&point.y>pop_y&&point.y<pop_y+60){
				    	   if(current_index>0){
				    	     pageUpDown=true;
				    	     
				    	     current_index--;
				    	     
				       }
				    	     
				       }else if(al_selected.size()>0&&point.x>pop_x+INFO_WINDOW_WIDTH&&point.x<pop_x+INFO_WINDOW_WIDTH+40&&point.y>pop_y&&point.y<pop_y+60){
				    	   
				    	   // Right arrow zone, mirrored on the right edge; it stops at the last
				    	   // entry.
				    	   if(current_index<al_selected.size()-1){
				    	   current_index++;
				    	   pageDownDown=true;
				    	   }
				       }else{
				    	  // Any other tap closes the box and clears the by-id mode; the next onTap
				    	  // can then open a new box.
				    	  showPop=false; //如果点聊天框之外,则关闭气泡框
				    	  LinfoMapActivity.MapShowPopWindowByID=false;
				      }
				  }
				}
			 
			}else{
				pageUpDown=false;
				pageDownDown=false;
			}
		   
			return super.onTouchEvent(event, mapView);
			
		}
	
	
	/**
	 * Starts a screen chosen by popType, with the current entry's id. 0 opens a POI screen:
	 * category "01" or "10" opens POISearch, any other category opens POISearchDetail. 1 opens
	 * FriendDetail for the signed-in user's own location. 2 opens FriendDetail for the entry's id.
	 * 3 opens HouseListActivity; before that, a district/house-type search of 10 records per page
	 * is stored in DataUtil. Any other value does nothing.
	 */
	private void operate(int popType) {
		Intent in=new Intent();
		switch (popType){
		case 0 :
			in.putExtra("catid", getCurrentCatid());
			in.putExtra("poiid", ((MapPopInfo)al_selected.get(current_index)).getId());
			in.putExtra("flag", "map");
			if("01".equals(getCurrentCatid())||"10".equals(getCurrentCatid())){
				in.setClass(LinfoMap.ctt, POISearch.class);
			}else{
			in.setClass(LinfoMap.ctt, POISearchDetail.class);
			}
			LinfoMapActivity.ctt.startActivity(in);			
			
			break;
	     case 1 :
	    	 in.setClass(LinfoMap.ctt, FriendDetail.class);
	    	 in.putExtra("fromFrd", true);
	    	 in.putExtra("myloc", true);
	    	 in.putExtra("frdid", DataUtil.getUserID());
	    	 LinfoMapActivity.ctt.startActivity(in);
			
			
			break;
	     case 2 :
	    	 
	    	 in.setClass(LinfoMapActivity.ctt, FriendDetail.class);
	    	 in.putExtra("frdid",((MapPopInfo)al_selected.get(current_index)).getId() );
	    	 LinfoMapActivity.ctt.startActivity(in);
			
			break;
	     case 3 :
	    	 in.setClass(LinfoMapActivity.ctt, HouseListActivity.class);
	    	 in.putExtra("ht",LinfoHouseMap.currentHouseType);
	    	 in.putExtra("getDataFromNet", true);
	    	 // The search parameters are stored in DataUtil before startActivity, so they are in
	    	 // place when the list screen starts.
	    	 ApplicationData applicationData=new ApplicationData();
			   PassParamter passParamter=new PassParamter();
			   passParamter.setDistrictid(((MapPopInfo)al_selected.get(current_index)).getId());
			   passParamter.setHousetype(LinfoHouseMap.currentHouseType);
			   applicationData.setPassParamter(passParamter);
			   applicationData.getPageInfo().setPageRecordCount(10);
			   DataUtil.setApplicationDataSearchResutl(applicationData);
			 
	    	 LinfoMapActivity.ctt.startActivity(in);
			
			break;
		}
	}

	//触点事件
	public boolean onTap(GeoPoint p,final MapView mapView) {
		// Always consumes the tap. While a box is shown, the tap is left to onTouchEvent and
		// nothing is rescanned.
		LinfoMapActivity.MapShowPopWindowByID=false;
		
		if(!showPop){
		maxTextWidth=0;
		current_index=0;
		
		//相对像素点类
    	android.graphics.Point point=new android.graphics.Point();
        Projection projection=mapView.getProjection();
        //获取现在相对像素点
        projection.toPixels(p, point);
        if(al_selected!=null)
        al_selected=null;
        // Collects every entry whose marker contains the tap point. If the list is empty, showPop
        // stays false and no box appears.
        al_selected=traverseAllcurrentOverlays(mapView,point.x,point.y);
        if((al_selected!=null)&&(al_selected.size()>0)){
		
        // The box is anchored to the first hit, even when several overlapping markers were hit.
        current_latitude=Double.parseDouble(((MapPopInfo)al_selected.get(0)).getLat());
        current_longitude=Double.parseDouble(((MapPopInfo)al_selected.get(0)).getLng());
		showPop=true;
		// Lets drawInfoWindow recenter the map once if the new box runs off a side edge.
		isMoveMap=true;
        }
		}
		return true;
	}
	 
	@Override
	 public void draw (Canvas canvas, final MapView mapView, boolean shadow){
		
		  // The base class draws the markers before the pop-up, so the box is painted on top of
		  // them.
		  super.draw(canvas, mapView, shadow);
		
		  this.canvas=canvas;
		  this.mapView=mapView;
		  
		Projection projection=mapView.getProjection();
		GeoPoint gp=new GeoPoint((int)current_latitude,(int)current_longitude); 
		android.graphics.Point point=new android.graphics.Point();
		projection.toPixels(gp, point);
		
		paint.setAntiAlias(true);     
        
        
                   
		// The box is drawn only while its anchor lies strictly inside the canvas. If the anchor is
		// panned off screen, the box disappears but stays selected.
		if(showPop&&al_selected!=null&&point.x>0&&point.x<canvas.getWidth()&&point.y>0&&point.y<canvas.getHeight()){
		  
			drawInfoWindow(canvas, mapView, true, paint, point.x, point.y);
		}  
			
	} 
	 
	
	/**
	 * Fixes the width, places the box by where the anchor lies on screen, then draws the frame,
	 * the ratings, the avatar, the paging controls and the text. Width rule: maxTextWidth 300
	 * gives 250 (MAXIWW), 60 gives 100, and 120 gives 135 (plus 15).
	 */
	private void drawInfoWindow(Canvas canvas, final MapView mapView, boolean drawShadow, Paint paint, int x, int y) {
	/**根据文字宽度可变框宽的处理**/  
		if(maxTextWidth>MAXIWW){
			INFO_WINDOW_WIDTH=MAXIWW;
		}else if(maxTextWidth <85){
			INFO_WINDOW_WIDTH=100; 
		}else{
			INFO_WINDOW_WIDTH=maxTextWidth+15; 
		}
		
		/**主要处理弹出框显示的问题，很容易被忽略**/
		/**将地图分为左上，右上，左下，右下4个大块**/
		int Width = canvas.getWidth();
		int Height = canvas.getHeight();
		//将面分为大块4块(和点击点没有关系的区域,主要区分4个区域)
		int quarter_w=Width / 4;
		int quarter_h=Height/ 4;
		//将面分为4小块(和点击点有关系的区域,主要分布于4个区域)
		int half_w=Width/2;
		int half_h=Height/2;
		//默认的初始坐标点
		int cx=x;
		int cy=y;
		
		int offset_x = 0, draw_x=0 , draw_y = 0;
		// Decoded only for its size: pbw is half the pointer width and ph its height, both used in
		// the offsets below.
		Bitmap b= BitmapFactory .decodeResource(mapView.getResources(), R.drawable.map_pucce);
		int pbw=b.getWidth()/2;
		int ph=b.getHeight();
		/**默认在地图下面**/
		boolean drawpucceup=false;
		//在中间的区域
		if(cx>quarter_w&&cx<quarter_w*3&&cy>quarter_h&&cy<quarter_h*4){
				
				// Middle band: x between W/4 and 3W/4, and y from H/4 to the bottom (quarter_h*4
				// is about H). There the box is centred above the marker. On a 480x800 canvas a
				// point at (240,400) gives draw_x = 240 - W/2.
				drawpucceup=false;
				pucceX=x-pbw/2;
				draw_x = x - INFO_WINDOW_WIDTH/2;
				draw_y = y - INFO_WINDOW_HEIGHT - getMark_ico_h() -ph + 5;	
				
	    }else{
		//在左上的区域
		 if(cx>0&&cx<half_w&&cy>0&&cy<half_h){
			
			 drawpucceup=true;
			 pucceX=x-pbw/2;
			 draw_x = x - 20 - pbw/2;
			 draw_y =y + ph - 3;
		}
		//右上区域
		 if(cx>half_w&&cx<Width&&cy>0&&cy<half_h){
			 
			 	drawpucceup=true;
			 	pucceX=x-pbw/2;
				draw_x = x + 20  -INFO_WINDOW_WIDTH;
				draw_y = y + ph  -3;
				 
		}
		 //左下区域
		 if(cx>0&&cx<half_w&&cy>half_h&&cy<Height){
			 
			 	drawpucceup=false;
			 	pucceX=x-pbw/2;
				draw_x = x - 20 - pbw/2;
				draw_y = y - INFO_WINDOW_HEIGHT - getMark_ico_h() -ph + 5;	
			 
		 }
		 //右下区域
		 if(cx>half_w&&cx<Width&&cy>half_h&&cy<Height){
			 
			drawpucceup=false;
			pucceX=x-pbw/2;
			draw_x = x + 20 -INFO_WINDOW_WIDTH;
			draw_y = y - INFO_WINDOW_HEIGHT - getMark_ico_h() -ph + 5;
					 
		 }
	    }
		
		 pop_w=INFO_WINDOW_WIDTH;
		 pop_h=INFO_WINDOW_HEIGHT;
		 // Saved for onTouchEvent hit tests and for drawIco's later repaint.
		 pop_x=draw_x;
		 pop_y=draw_y;
		/**移动地图的处理*/
		 
		 if(pop_x<15||(pop_x+INFO_WINDOW_WIDTH+15)>Width)
		 moveMap(mapView); 
		
		if(x>0&&x<Width&&y>0&&y<Height){
		
		InfoWindow(canvas, mapView, pop_x, pop_y, drawpucceup);
		drawScoceCoponLike(mapView, canvas, pop_x, pop_y);
		//画用户ICO
		drawUserIco(mapView, canvas, pop_x, pop_y);
		}
			
		/**进行多条信息处理**/
		if(al_selected.size()>0){
			 	
			if(bmpd==null)bmpd=BitmapFactory .decodeResource(mapView.getResources(), R.drawable.map_pop_n);
			if(bmpu==null)bmpu=BitmapFactory .decodeResource(mapView.getResources(), R.drawable.map_pop_p);
				
			if(bmpd_focus==null)bmpd_focus=BitmapFactory .decodeResource(mapView.getResources(), R.drawable.map_pop_n_focus);
			if(bmpu_focus==null)bmpu_focus=BitmapFactory .decodeResource(mapView.getResources(), R.drawable.map_pop_p_focus);
			
		
			// With more than one entry, a "current/total" counter goes in the top-left, and arrows
			// sit 2 px outside each side. An arrow shows when paging that way is possible, or in
			// its focused form right after it was pressed.
			if(al_selected.size()>1){
				
				int add=0;
				if(FRD)add=60;
				//页码显示
				canvas.drawText(""+(current_index+1)+"/"+al_selected.size(), draw_x+8+offset_x+add,INFO_WINDOW_HEIGHT/3-5+draw_y+0,getTextPaint());
				
				
				
				 //文字左右移动的按钮的处理
	   		    if(bmpu!=null&&current_index>-1){
	   			   if (current_index>0)
	   			   {   
	   				   if(pageUpDown)
	   				   {
	   					   canvas.drawBitmap(bmpu_focus, draw_x-bmpu.getWidth()-2 ,(INFO_WINDOW_HEIGHT-bmpu.getHeight())/2+draw_y+0, paint);
	   				   
	   				   }	   
	   				   else
	   				   {   
	   					   canvas.drawBitmap(bmpu, draw_x-bmpu.getWidth()-2 ,(INFO_WINDOW_HEIGHT-bmpu.getHeight())/2+draw_y+0, paint);
	   				   
	   				   }
	   				   
	   				 }else if(pageUpDown)
	   				 {
	   					 canvas.drawBitmap(bmpu_focus, draw_x-bmpu.getWidth()-2 ,(INFO_WINDOW_HEIGHT-bmpu.getHeight())/2+draw_y+0, paint);
	   					 
	   				 }
	   			   
	   			   
	   		    }
	   		   
	   			if(bmpd!=null&&current_index<al_selected.size()){
	   				
	   				if(current_index<al_selected.size()-1)
	   				{
	   					if(pageDownDown)
	   					{
	   						canvas.drawBitmap(bmpd_focus,INFO_WINDOW_WIDTH+draw_x+2,(INFO_WINDOW_HEIGHT-bmpd.getHeight())/2+draw_y+0, paint);
	   						
	   						
	   					}else{
	   						
	   						canvas.drawBitmap(bmpd,INFO_WINDOW_WIDTH+draw_x+2,(INFO_WINDOW_HEIGHT-bmpd.getHeight())/2+draw_y+0, paint);
	   						
	   						}
	   				
	   				}else if(pageDownDown)
	   				{       
	   					canvas.drawBitmap(bmpd_focus,INFO_WINDOW_WIDTH+draw_x+2,(INFO_WINDOW_HEIGHT-bmpd.getHeight())/2+draw_y+0, paint);
	   					
	   					
	   				}
	   				
	   			}
				
				
				// Text slots with INFO_WINDOW_HEIGHT 65: x1/y1 hold the time near the right edge
				// and x2/y2 the name, both on the row at 65/3*2-5 = 37 below the top. x3/y3 hold
				// otherInfo2 right-aligned at 60, and x4/y4 the address at 60.
				int x1=draw_x+8+offset_x+pop_w-60,  y1=INFO_WINDOW_HEIGHT/3*2-5+draw_y+0;
				 
				int x2=draw_x+8+offset_x,           y2=INFO_WINDOW_HEIGHT/3*2-5+draw_y+0;

				String otherinfo2=((MapPopInfo)al_selected.get(current_index)).getOtherInfo2();
				if(!StringUtil.isNotNull(otherinfo2))otherinfo2=" ";
				int x3=draw_x+8+offset_x+pop_w-(int)getTextPaint().measureText(otherinfo2)-10,   y3=INFO_WINDOW_HEIGHT-5+draw_y+ 0;
				
				int x4=draw_x+8+offset_x,  y4=INFO_WINDOW_HEIGHT-5+draw_y+ 0;
				
				//边上有用户图标
				if(FRD&&!DataUtil.getUserID().equals(((MapPopInfo)al_selected.get(current_index)).getId()))
				{
				 x2=x2+60;
				 x4=x4+60;
				}
				
				 drawInfoWindowText(mapView,canvas,x1,y1,x2,y2,x3,y3,x4,y4);
				
			}else{
				//如果在处理过程中，将向左翻页状态去掉，初始化为0.
				if(current_index>0)current_index=0;		
				
				int x1=draw_x+8+offset_x+pop_w-60,  y1=INFO_WINDOW_HEIGHT/2+8+draw_y+ 0;
				
				int x2=draw_x+8+offset_x,           y2=INFO_WINDOW_HEIGHT/2+8+draw_y+ 0;

				String otherinfo2=((MapPopInfo)al_selected.get(current_index)).getOtherInfo2();
				if(!StringUtil.isNotNull(otherinfo2))otherinfo2=" ";
				int x3=draw_x+8+offset_x+pop_w-(int)getTextPaint().measureText(otherinfo2)-10,   y3=INFO_WINDOW_HEIGHT-5+draw_y+0;
				
				int x4=draw_x+8+offset_x,  y4=INFO_WINDOW_HEIGHT-5+draw_y+ 0;
				
				if(FRD&&!DataUtil.getUserID().equals(((MapPopInfo)al_selected.get(current_index)).getId()))
				{
				 x2=x2+60;
				 x4=x4+60;
				}
				
				// Single-entry rows: 65/2+8 = 40 is lifted to 25 for the time, 28 for the name and
				// 50 for the bottom row.
				y1=y1-15;
				y2=y2-12;
				y3=y3-10;
				y4=y4-10;
				
				drawInfoWindowText(mapView,canvas,x1,y1,x2,y2,x3,y3,x4,y4);
				
			}
		}
	   /**进行多条信息处理**/
		  
	}
	
	
	/**
	 * Writes the text rows for the current entry. The first row holds the name (16 px paint) with
	 * the time or rent info at the right. The bottom row holds the address (14 px paint), and
	 * house entries also get otherInfo2 at the bottom right.
	 */
	private void drawInfoWindowText(final MapView mapView,Canvas canvas,int x1,int y1,int x2,int y2,int x3,int y3,int x4,int y4){
		 
   	
		String tt2="";
		String t1;
		String tt;
	    MapPopInfo mpi=((MapPopInfo)al_selected.get(current_index)); 
		
		 // House entries (popType "3") show otherInfo2 at the bottom right, except for the rent
		 // house type, whose otherInfo1 is shown in the top row.
		 if("3".equals(mpi.getPopType())){
			//房屋信息标注
			 String t12=mpi.getOtherInfo2();
			 if(StringUtil.isNotNull(t12)){
				 if(!LinfoHouseMap.RentHouse.equals(LinfoHouseMap.currentHouseType)){
					 canvas.drawText(t12,x3,y3,getTextPaint()); 
				 }
				 
			 }
	    }
		
		t1=mpi.getName();  
			/**改变现实的一行字符***/	
		    if(t1!=null&&!"".equals(t1))
		    {
		    	// Names longer than 12 characters are shortened. In a "zh" locale, when the name
		    	// is wider than the box minus 40, it becomes the first 12 characters plus "...".
		    	// Otherwise characters are dropped from the end until the width is below the box
		    	// minus 50, and then "..." is added. That loop always removes at least one
		    	// character first.
		    	if(t1.length()>12)
		    	{
		    		float nameWidth=getMaxTextPaint().measureText(t1);
		    		if((INFO_WINDOW_WIDTH-40<(int)nameWidth)&&"zh".equals(locale))
		    		{
		    			t1=t1.substring(0,12)+"...";
		    			
		    		
		    		}else{
		    			for(int i=t1.length()-1;i>0;i--)
				    	{   		
		    		 	  t1=t1.substring(0,i);
		    		 	  float cutNameWidth=getMaxTextPaint().measureText(t1);
		    		 	  if((INFO_WINDOW_WIDTH-50>(int)cutNameWidth))
		    		 	  {
		    		 		 t1=t1+"...";
		    		 		 break;
		    		 	  }
		    		 	 
		    		  }
		    		}
		    		
                 }		
		    	
		    }
	    	/**改变现实的一行字符***/	
	    
	    //第一行名称显示
	    int textW=(tt2+t1).length();
	    
		// In FRD mode, for entries other than the user's own location (popType "1"), the name is
		// trimmed again to allow for the 60 px avatar shift. In a "zh" locale a wide name becomes
		// 8 characters plus "...".
		if(textW>12&&(FRD)&&!" ".equals(tt2)&&!"1".equals(mpi.getPopType()))
		{
			
			if(t1!=null&&!"".equals(t1)&&t1.length()>12)
	    	{
				float nameWidth=getMaxTextPaint().measureText(t1);
	    		if((INFO_WINDOW_WIDTH-100>=(int)nameWidth)||!"zh".equals(locale))
	    		{
			    	for(int i=t1.length()-1;i>0;i--)
			    	{   		
		    		 	  t1=t1.substring(0,i);
		    		 	  float cutNameWidth=getMaxTextPaint().measureText(t1);
		    		 	  if((INFO_WINDOW_WIDTH-50>(int)cutNameWidth))
		    		 	  {
		    		 		 t1=t1+"...";
		    		 		 break;
		    		 	  }	 
		    		  }
	    		}else{
	    			
	    			t1=t1.substring(0,8)+"...";
	    		}
		    	
	    	}	
		}
		
		canvas.drawText(t1,x2,y2,getMaxTextPaint());
	
		/**第一行用于显示发表消息时间和租房类型**/
		 
	   if(FRD||"3".equals(mpi.getPopType())){
			if(LinfoHouseMap.RentHouse.equals(LinfoHouseMap.currentHouseType)){
				
				tt2=mpi.getOtherInfo1();    
			}else{
				tt2=mpi.getMsgTime();
			}
			if(tt2==null||"".equals(tt2)||"null".equals(tt2.trim())){
					tt2=" ";
			}
			 int tw=(int)getTextPaint().measureText(tt2);
			 
			
			int addxx=0;
			 // Moves the text left so that it ends 3 px inside the right edge. With pop_x 0, width
			 // 200, x1 148 and text width 70, addxx is 21 and the text is drawn at 127.
			 if((x1+tw)>pop_x+INFO_WINDOW_WIDTH)
			 {
				 addxx=(x1+tw+3)-(pop_x+INFO_WINDOW_WIDTH);
			 }
			
			 /**防止文字和评分的文字重叠**/
			 canvas.drawText(tt2,x1-addxx,y1 ,getTextPaint());   
	    }
	    
	    
		  		
		/**将后面的信息显示出来**/
		  	
			String t=mpi.getAddr();

			
			
			String myloc="";
			// For the user's own location (popType "1"), the location-sharing flag from DataUtil
			// replaces the address's last character. "0" and "1" are mapped to the
			// isopenloc0/isopenloc1 strings; any other non-blank value is used as it is.
			if("1".equals(mpi.getPopType())&&t!=null)
			{
					myloc=DataUtil.getIsopenloc();
				
					if(myloc==null||"".equals(myloc.trim())||"null".equals(myloc))myloc="";
					tt=myloc.trim();
						if("0".equals(tt.trim()))
						 tt=mapView.getResources().getString(R.string.isopenloc0); 
						if("1".equals(tt.trim()))
						 tt=mapView.getResources().getString(R.string.isopenloc1);    
			}else{
				tt=null;
			}	
			if((tt!=null)&&(!"".equals(tt))&&(tt.length()>0))
            {
				if(t!=null&&!"".equals(t))
			       t=t.substring(0,t.length()-1)+tt;
			   	
			}
			
			
			
		    if(t!=null&&!"".equals(t))
		    {
		    	// Same trimming as the name, but applied past 16 characters with the 14 px paint;
		    	// the "zh" case keeps 16 characters plus "...".
		    	if(t.length()>16)
		    	{
		    		float addrWidth=getTextPaint().measureText(t);
		    		if((INFO_WINDOW_WIDTH-40<(int)addrWidth)&&"zh".equals(locale))
		    		{
		    			t=t.substring(0,16)+"...";
		    		}else{
		    			for(int i=t.length()-1;i>0;i--)
				    	{   		
		    		 	  t=t.substring(0,i);
		    		 	  float cutAddrWidth=getTextPaint().measureText(t);
		    		 	  if((INFO_WINDOW_WIDTH-50>(int)cutAddrWidth))
		    		 	  {
		    		 		 t=t+"...";
		    		 		 break;
		    		 	  }
		    		 	 
		    		  }
		    		}
		    		
                }	
		    	
		    }
		
		    textW=(tt2+t).length();
		    
		  /**第二行地址信息显示**/    
		if(textW>12&&(FRD)&&!" ".equals(tt2)||"3".equals(mpi.getPopType()))
		{		
		    if(t!=null&&!"".equals(t)&&t.length()>12&& "zh".equals(locale))
	    	{
		    	t=t.substring(0,8)+"...";
	    	}else if(t!=null){
		    	for(int i=t.length()-1;i>0;i--)
			    {   		
		    		 	  t=t.substring(0,i);
		    		 	  float cutAddrWidth=getTextPaint().measureText(t);
		    		 	  if((INFO_WINDOW_WIDTH-100>(int)cutAddrWidth))
		    		 	  {
		    		 		 t=t+"...";
		    		 		 break;
		    		 	  }
		    		 	 
		    	}
	    	}
		}
		
		 if(t!=null)	  
		    canvas.drawText(t,x4,y4,getTextPaint());
		 
		
	}
	
	
	/**
	 * Draws a 58 px avatar at the box's left edge in FRD mode only, centred vertically in the 65
	 * px box. The overlay itself is passed as the callback to getHttpImage, and the DOWNLOADIMAGE
	 * callback later repaints the icon through drawIco. Until an image is returned, a default
	 * bitmap chosen by sex is drawn.
	 */
	private void drawUserIco(final MapView mapView,Canvas canvas,int x,int y){
		
		       MapPopInfo mpi=((MapPopInfo)al_selected.get(current_index)); 
				if(FRD){
					
					//从服务器端获取帖子的ICO
					Bitmap userico=null;
					if(StringUtil.isNotNull(mpi.getIcoUrl()))
						 userico=LinfoMainThread.getHttpImage(MapMarkPopOverlay.this, mpi.getIcoUrl());
					if(userico!=null){
						int t=(INFO_WINDOW_HEIGHT-userico.getHeight())/2;
						canvas.drawBitmap(userico, x+8,y +t, paint); 
					}else{
					   
						 if(icodefultwm==null)icodefultwm = BitmapFactory .decodeResource(mapView.getResources(), R.drawable.avatar_defaut_58);	
						   
						 if(icodefultman==null)icodefultman = BitmapFactory .decodeResource(mapView.getResources(), R.drawable.avatar_defaut_man58);	
					
					 int t;
					 // A missing sex, or the entry being the signed-in user's own, leads here.
					 // Only other users' entries get icodefultwm, so the user's own entry shows no
					 // default avatar.
					 if(mpi.getSex()==null||DataUtil.getUserID().equals(mpi.getId())){
						 if(!DataUtil.userID.equals(mpi.getId())){
						 
							 t=(INFO_WINDOW_HEIGHT-icodefultwm.getHeight())/2;
							 canvas.drawBitmap(icodefultwm, x+8,y +t, paint); 
					
						 }
						
					 }else{
						if(man.equals(mpi.getSex())){
								t=(INFO_WINDOW_HEIGHT-icodefultwm.getHeight())/2;
								canvas.drawBitmap(icodefultman, x+8,y +t, paint); 
						}else{
								// The offset is taken from icodefultwm's height for both defaults,
								// so both bitmaps are expected to be the same height.
								t=(INFO_WINDOW_HEIGHT-icodefultwm.getHeight())/2;
								canvas.drawBitmap(icodefultwm, x+8,y +t, paint); 
						}
					 }  
					}
			    }
	
	}
	
	/**
	 * Runs after an image download. It draws the fetched icon at the saved pop_x/pop_y on the
	 * canvas from the last draw, then invalidates mapView so a full redraw follows. Nothing
	 * happens until draw has run once, or if the image is not available.
	 */
	private void drawIco(){
        
		MapPopInfo mpi=((MapPopInfo)al_selected.get(current_index)); 
		if(StringUtil.isNotNull(mpi.getIcoUrl())){
			//从服务器端获取帖子的ICO
			 Bitmap bm=ResultData.getImage(mpi.getIcoUrl());
				
			  if((canvas!=null)&&(bm!=null)&&(mapView!=null)){
				  int t=(INFO_WINDOW_HEIGHT-bm.getHeight())/2;
				  canvas.drawBitmap(bm, pop_x+8,pop_y +t, paint);
				  mapView.invalidate();  
			   }
			
		}
		 
	}
	
	
	
	  
	
	/**
	 * The paints are created lazily on first use and then kept. The inner paint is opaque white;
	 * the border paint is a 2 px anti-aliased grey stroke.
	 */
	public Paint getInnerPaint() {
        if(innerPaint == null) {
            innerPaint = new Paint();
            innerPaint.setARGB(255, 255, 255, 255);
            innerPaint.setAntiAlias(true);
            
        }
        return innerPaint;
    }
    //框边框画笔
    public Paint getBorderPaint() {
        if(borderPaint == null) {
            borderPaint = new Paint();
            borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setARGB(255, 98, 103, 111);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(2);
        }
        return borderPaint;
    }
    //文字画笔
    public Paint getTextPaint() {
        // Regular text paint: 14 px, dark grey, alpha 225. It is used for measuring as well as
        // drawing, so a change in size alters every width calculation.
        if(textPaint == null) {
        	
        	
            textPaint = new Paint();
            textPaint.setARGB(225, 75, 75, 75);
            textPaint.setStyle(textPaint.getStyle());
            textPaint.setTextSize(14);
        }
        return textPaint;
    }
    //小号字体
    public Paint getMinTextPaint() {
        if(textPaintMin == null) {
            textPaintMin = new Paint();
            textPaintMin.setARGB(225, 75, 75, 75);
            textPaintMin.setStyle(textPaintMin.getStyle());
            textPaintMin.setTextSize(10);
        }
        return textPaintMin;
    }
   //大号字体
    public Paint getMaxTextPaint() {
        if(textPaintM == null) {
            textPaintM = new Paint();
            textPaintM.setARGB(225, 0, 0, 0);
            textPaint.setStyle(textPaint.getStyle());
            textPaintM.setTextSize(16);
        }
        return textPaintM;
    }



	
	
	/**
	 * 根据地理位置查寻数据
	 * @param mv
	 * @param click_x
	 * @param click_y
	 * @return
	 */
	private ArrayList traverseAllcurrentOverlays(MapView mv, int click_x, int click_y) {
		int x = click_x;
		int y = click_y;
		
		ArrayList al=new ArrayList();

		int w = getMark_ico_w();
		int h = getMark_ico_h();
		int latitude = 0;
    int longitude = 0;
    
    if(currentOverlayData != null && currentOverlayData.size() > 0) {
        for(int i=0; i<currentOverlayData.size();i++) {
        	MapPopInfo mpi = (MapPopInfo)currentOverlayData.get(i);
            if(mpi != null) {
            	latitude = (int)(Double.parseDouble(mpi.getLat()));
                longitude = (int)(Double.parseDouble(mpi.getLng()));
                
                GeoPoint gp=new GeoPoint(latitude,longitude); 
                android.graphics.Point point=new android.graphics.Point();
                Projection projection=mv.getProjection();
            	projection.toPixels(gp, point);
            	
                if(x > point.x-w/2 && x < point.x+w/2 && y < point.y && y > point.y-h) {
                	
                	// If measuring the message time throws, for example on a null time, the time
                	// allowance stays 10 px.
                	float timeLength = 10;
                	try{
                		timeLength = getTextPaint().measureText(mpi.getMsgTime())+20;
                	}catch(Exception e){
                		
                	}           	
                	String t=mpi.getOtherInfo2();
                	if (!StringUtil.isNotNull(t)||LinfoHouseMap.RentHouse.equals(LinfoHouseMap.currentHouseType)){
                			t=" ";	
                	}
                		
                	String myloc="";
                	if("1".equals(mpi.getPopType()))
        			{
        					myloc=DataUtil.getIsopenloc();
        				
        					if(myloc==null||"".equals(myloc.trim())||"null".equals(myloc))myloc="";
        					myloc=myloc.trim();
        						if("0".equals(myloc.trim()))
        						 myloc=mapView.getResources().getString(R.string.isopenloc0); 
        						if("1".equals(myloc.trim()))
        						 myloc=mapView.getResources().getString(R.string.isopenloc1);          					
        			}
                		
                	String addr=mpi.getAddr();
                	if(addr==null||"".equals(addr)){addr=" ";}
                	
                	// Width estimate is the larger of two sums: the 14 px widths of address,
                	// otherInfo2 and location text, or the 16 px name width plus the time
                	// allowance. For example, address 100 against name 80 plus time 60 gives 140.
                	float tw=getTextPaint().measureText(addr)+getTextPaint().measureText(t)+
                	
                	getTextPaint().measureText(myloc);
                	if(tw>getMaxTextPaint().measureText(mpi.getName())+timeLength)
                		;
                	else{
                		tw=getMaxTextPaint().measureText(mpi.getName())+timeLength;
                	}
                	
                	
                	if(tw>maxTextWidth){
            			maxTextWidth=(int)tw;
                	}
            				
                	al.add(mpi);  
                }
            }
        }
    }
    
    // The 60 px avatar allowance is added once after the scan, even when nothing was hit.
    if(FRD)this.maxTextWidth=this.maxTextWidth+60;
    
    return al;
}
	
	
	/**
	 * 根据POIID查寻数据
	 */
	protected void traverseAllmOverlaysById(String id) {
		
		if ((id != null) && !"".equals(id) && !"null".equals(id)){
		
		int latitude = 0;
        int longitude = 0;
        String str="";
        if(currentOverlayData != null && currentOverlayData.size() > 0) {
            	
            for(int i=0; i<currentOverlayData.size();i++) {
            	MapPopInfo mpi = (MapPopInfo)currentOverlayData.get(i);
                if(mpi != null ) {
                	if(id.equals(mpi.getId())){
                		latitude = (int)(Double.parseDouble(mpi.getLat()));
                		longitude = (int)(Double.parseDouble(mpi.getLng()));
                		                		
                		current_latitude=latitude;
                		current_longitude=longitude;
                		
                		if("1".equals(mpi.getPopType()))
            			{
            					String myloc=DataUtil.getIsopenloc();
            				
            					// The location text is used only when the sharing flag is
            					// non-blank; "0" and "1" become their display strings.
            					if(myloc!=null&&!"".equals(myloc.trim())&&!"null".equals(myloc))str=myloc.trim();
            						if("0".equals(str.trim()))
            							str=LinfoMapActivity.ctt.getResources().getString(R.string.isopenloc0); 
            						if("1".equals(str.trim()))
            							str=LinfoMapActivity.ctt.getResources().getString(R.string.isopenloc1);          					
            			}
                		
                    	String addr=mpi.getAddr();
                    	if(addr==null||"".equals(addr)){addr=" ";}
                    	// Width here is the larger of address-plus-location and name only, with no
                    	// time or avatar allowance. maxTextWidth is not reset first, so it may
                    	// keep a larger earlier value.
                    	float tw=getTextPaint().measureText(addr+str);
                    	if(tw<getMaxTextPaint().measureText(mpi.getName()))
                    	tw=getMaxTextPaint().measureText(mpi.getName());
 
                	if(tw>maxTextWidth){
                			maxTextWidth=(int)tw;
                 	}
                				
                		
                		al_selected=new ArrayList();
                		al_selected.add(mpi);
                		
                		showPop=true;
                	}
                }
            }
        }
       }
    
		
	}

	
	
	public int getMark_ico_w() {
		return mark_ico_w;
	}
	public void setMark_ico_w(int mark_ico_w) {
		this.mark_ico_w = mark_ico_w;
	}
	public int getMark_ico_h() {
		return mark_ico_h;
	}
	public void setMark_ico_h(int mark_ico_h) {
		this.mark_ico_h = mark_ico_h;
	}

	public int getCurrentZoomLevel() {
		return currentZoomLevel;
	}

	public void setCurrentZoomLevel(int currentZoomLevel) {
		this.currentZoomLevel = currentZoomLevel;
	}

	
	
	/**
	 * Empties the shared hit-test list for every instance; the current selection and an open box
	 * are left as they are.
	 */
	public static  void deleCurrentOverlays(){
		
		if(currentOverlayData.size() > 0) {
			  currentOverlayData.clear();	  
		}	   
	}
	
    /**
     * Draws the box frame at (px, py): a rounded rectangle with 10 px corners, filled white, then
     * stroked. The pointer bitmap overlaps the frame by 3 px. It sits below the box unless
     * drawpucceup is set, in which case the flipped bitmap goes above and is placed using the
     * unflipped bitmap's height.
     */
    private void InfoWindow(Canvas canvas, final MapView mapView, int px, int py, boolean drawpucceup){
    	
    	RectF infoWindowRect = new RectF(0,0,INFO_WINDOW_WIDTH,INFO_WINDOW_HEIGHT);
    	     	
    	int infoWindowOffsetX = px;
        int infoWindowOffsetY = py;

        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        
        if(bmpup==null) bmpup = BitmapFactory.decodeResource(mapView.getResources(), R.drawable.map_pucce);
        if(bmdown==null) bmdown = BitmapFactory.decodeResource(mapView.getResources(), R.drawable.map_pucce_fan);
        
    	if(!drawpucceup){
 	    	 	 
        	infoWindowRect.offset(infoWindowOffsetX, infoWindowOffsetY); 
        	canvas.drawRoundRect(infoWindowRect, 10, 10, getInnerPaint());
            canvas.drawRoundRect(infoWindowRect, 10, 10, getBorderPaint());
           
        	canvas.drawBitmap(bmpup, pucceX-3, INFO_WINDOW_HEIGHT-3+infoWindowOffsetY,paint);
        	
        }else{
        
       
        	infoWindowRect.offset(infoWindowOffsetX, infoWindowOffsetY); 
        	canvas.drawRoundRect(infoWindowRect, 10, 10, getInnerPaint());
            canvas.drawRoundRect(infoWindowRect, 10, 10, getBorderPaint());
            
        	
        	canvas.drawBitmap(bmdown,pucceX-4, infoWindowOffsetY-bmpup.getHeight()+3,paint);
        }
            
      
    }
    
    /**
     * Draws the rating, coupon and like/unlike counts along the box's top-right. It returns at
     * once when the entry has no average score, so coupon and like counts never show without a
     * score.
     */
    private void drawScoceCoponLike(final MapView mapView,Canvas canvas,int x,int y){
    	int x_m=0;
    	
    	if(al_selected!=null&&al_selected.size()>0){
    		
    		String str1=((MapPopInfo)al_selected.get(current_index)).getAvgscore();
        	String str2=((MapPopInfo)al_selected.get(current_index)).getCoupon();
        	
        	String likenum=((MapPopInfo)al_selected.get(current_index)).getLikeNum();
        	String unlikenum=((MapPopInfo)al_selected.get(current_index)).getUnLikeNum();
        	
        	
        	if(!StringUtil.isNotNull(str1)){return;}else{
        	
        		if(bm_full==null) bm_full = BitmapFactory .decodeResource(mapView.getResources(), R.drawable.star_full);
        		if(bm_half==null) bm_half = BitmapFactory .decodeResource(mapView.getResources(), R.drawable.star_half);
        		
        		// avgscore is read on a 0 to 10 scale, rounded to a whole number: half of it gives full
        		// stars and an odd value adds a half star, e.g. "7" gives three full stars and a half.
        		float s_int=0;
        		int mode=0;
        		try{
        		 int score=Math.round(Float.parseFloat(str1));
        		 s_int=score/2;
        		 mode=score%2;
        		}catch(Exception e){
        			e.printStackTrace();
        		}
        		
        		// x_m is how far the stars sit in from the right edge: 30 px with a coupon, 12
        		// without, plus 70 for both counts or 35 for one.
        		if(StringUtil.isNotNull(str2)){
                    x_m=30  ;  
        		}else{
        			
        			x_m=12;
        		}
        		if(StringUtil.isNotNull(likenum)&&StringUtil.isNotNull(unlikenum)){
        			
        			x_m=x_m+70 ;
        		}else if(StringUtil.isNotNull(likenum)||StringUtil.isNotNull(unlikenum)){
        			x_m=x_m+35 ;
        		}
        		
        		
        		// Stars fill a five-slot strip ending x_m from the right edge. Star j goes (5-j)
        		// star widths back, so a score of 3 full stars fills slots 5, 4 and 3 back, and a
        		// half star takes slot 2 back. If the score fails to parse, s_int and mode stay 0
        		// and no stars are drawn.
        		for(int j=0;j<s_int;j++)
        		{
        			
        			canvas.drawBitmap(bm_full,INFO_WINDOW_WIDTH+x-(5-j)*bm_full.getWidth()-x_m,y+ 5 ,paint);	
        		}
        		
        		if(mode!=0)
        		{
        			canvas.drawBitmap(bm_half,INFO_WINDOW_WIDTH+x-(5-s_int)*bm_full.getWidth()-x_m, y+ 5, paint);
       			
        		}
        		/**如果有优惠的话画优惠的部分**/
        		if(StringUtil.isNotNull(str2)){
        			if(bm_coupon==null) bm_coupon = BitmapFactory .decodeResource(mapView.getResources(), R.drawable.small_coupon);
            		canvas.drawBitmap(bm_coupon,INFO_WINDOW_WIDTH+x-20, y+5, paint);      		
        		}
        		
        		/**画出好评人数**/
        		if(StringUtil.isNotNull(likenum)){
        			if(bm_like==null) bm_like = BitmapFactory .decodeResource(mapView.getResources(), R.drawable.good);
        			
        			canvas.drawBitmap(bm_like,INFO_WINDOW_WIDTH+x-x_m+3, y+3, paint); 	
        			
        			canvas.drawText(likenum, INFO_WINDOW_WIDTH+x-x_m+17, y+16,getMinTextPaint());
        			
        		}
        		/**划出差评人数**/
        		if(StringUtil.isNotNull(unlikenum)){
        			if(bm_unlike==null) bm_unlike = BitmapFactory .decodeResource(mapView.getResources(), R.drawable.bad);
        			// When both counts exist, the unlike icon sits 35 px right of the like icon.
        			// Otherwise it takes the like icon's place.
        			if(StringUtil.isNotNull(likenum)){
        				canvas.drawBitmap(bm_unlike,INFO_WINDOW_WIDTH+x-x_m+38, y+3, paint); 	
        				canvas.drawText(unlikenum, INFO_WINDOW_WIDTH+x-x_m+52, y+16,getMinTextPaint());
        			}else{
        				canvas.drawBitmap(bm_unlike,INFO_WINDOW_WIDTH+x-x_m+3, y+3, paint); 	
        				canvas.drawText(unlikenum, INFO_WINDOW_WIDTH+x-x_m+17, y+16,getMinTextPaint());
        			
        			}

        			
        		}
            	
        	}
    		
    		
    	}else{
    		
    		
    		return;
    	}
    	
    }

    
    
    /**
     * 重设地图中心位置
     * @param mapView
     */
    private void moveMap(final MapView mapView){
    	
    	 
    	 try{
    	  if(mapView!=null&&isMoveMap&&al_selected!=null&&al_selected.size()>0){
    		  
    		  MapPopInfo mpi=((MapPopInfo)al_selected.get(current_index));  
    		  if(mpi!=null){
    			MapController mc = mapView.getController();
    	   	   	mc.stopAnimation(true);
    	 	    mc.stopPanning();
    	 	 
    	 		 GeoPoint gp=new GeoPoint((int)Double.parseDouble(mpi.getLat()),(int)Double.parseDouble(mpi.getLng()));
    	      	 mapView.displayZoomControls(true);
    	   	   	 mc.setCenter(gp);  
    	   	 	 isMoveMap=false;
    		  }
         
    	  }

         }catch(Exception e){
    		 
    		 
    	 }
    	
    	
    }
	@Override
	public void onCallbackFromThread(int callid) {
		// Only call id DOWNLOADIMAGE, the avatar download, is handled.
		switch (callid) {
		case LinfoMainThread.DOWNLOADIMAGE:
			// drawIco reads al_selected at current_index and the box position from the last draw,
			// so it runs only while something is selected.
			if((al_selected!=null&&(al_selected.size()>0)&&(!al_selected.isEmpty()))){
				//取得帖子ICO
				drawIco();
			}
			break;
		}
	}


}
