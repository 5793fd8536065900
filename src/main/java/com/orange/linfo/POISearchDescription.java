/*
 * Fills a description screen that runs inside a POISearch parent and reads the detail beans the
 * parent already holds. The intent extra "catid" picks the source. "01" uses POIDetailData to show
 * the dish text and the description. "10" uses ShowDetailData to show the description only. A text
 * that is absent hides its label and text view. An absent description also shows a short toast.
 * Any other catid, or a null bean for the chosen catid, leaves the layout as inflated.
 */
package com.orange.linfo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.POIDetailData;
import com.orange.linfo.bean.ShowDetailData;

import java.util.ArrayList;

public class POISearchDescription extends LinfoActivity{
    /** Called when the activity is first created. */
	private TextView friendsay;
	private TextView description;
	private TextView friendscommend;
	
	private TextView descriptionlabel;
	
	
	private ArrayList getpoidetaildata;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.search_poi_description);
        
        friendsay = (TextView)findViewById(R.id.friendsay);
        description = (TextView)findViewById(R.id.description);
        friendscommend =(TextView)findViewById(R.id.friendscommend);
        descriptionlabel =(TextView)findViewById(R.id.descriptionlabel);
        
        // The cast needs the parent activity to be a POISearch; both beans are read from its
        // fields, so they must be set before this onCreate runs.
        POIDetailData poiDetailData = ((POISearch)getParent()).poiDetailData;
        ShowDetailData showDetailData = ((POISearch)getParent()).showDetailData;
        
		String catid=this.getIntent().getStringExtra("catid");
        if("01".equals(catid)){
    		if(poiDetailData!=null){
    			// Null, an empty string and the literal text "null" all count as no value, so each
    			// one hides the views.
    			if(poiDetailData.getDish()!=null&&!(poiDetailData.getDish().length()==0)&&!poiDetailData.getDish().equals("null"))
    				friendsay.setText(poiDetailData.getDish());
    			else{
    				friendscommend.setVisibility(View.GONE);
    				friendsay.setVisibility(View.GONE);
    			}
    			if(poiDetailData.getDesc()!=null&&!(poiDetailData.getDesc().length()==0)&&!poiDetailData.getDesc().equals("null"))
    				description.setText(poiDetailData.getDesc());
    			else{
    				descriptionlabel.setVisibility(View.GONE);
    				description.setVisibility(View.GONE);
    				Toast.makeText(this, this.getResources().getString(R.string.poiDescriptionNotFound), Toast.LENGTH_SHORT).show();
    			}	
    		}
        }else if("10".equals(catid)){
        	if(showDetailData!=null){
        		// Shows have no dish text, so both dish views are hidden whatever the bean holds.
        		friendscommend.setVisibility(View.GONE);
				friendsay.setVisibility(View.GONE);
    			if(showDetailData.getDesc()!=null&&!(showDetailData.getDesc().length()==0)&&!showDetailData.getDesc().equals("null"))
    				description.setText(showDetailData.getDesc());
    			else{
    				descriptionlabel.setVisibility(View.GONE);
    				description.setVisibility(View.GONE);
    				Toast.makeText(this, this.getResources().getString(R.string.poiDescriptionNotFound), Toast.LENGTH_SHORT).show();
    				}	
        	}
        	
        }
    }
}
