/*
 * Search screen where the user types a keyword, picks a category in a spinner and opens
 * POISearchResultListActivity. The click listener records the keyword in a static field and in
 * KeywordManager. It then maps the spinner label to a category code via setCatid and leaves a
 * PassParamter with paging data in DataUtil. onCreate turns the comma-separated
 * DataUtil.hotkeywords into clickable words that fill the search box. onResume reapplies the
 * static keyWords and selecttypeIndex, so returning from the results shows the last query and
 * category.
 */
package com.orange.linfo;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.util.KeywordManager;
import com.orange.linfo.util.SearchbarTextView;

import java.util.Vector;

public class SearchActivity extends LinfoActivity
{

	private EditText searchcontent;

	private TextView seachtext_hot;

	private String city = "";

	String centerlat;
	String centerlng;

	private String sort = "0";

	private String type = "1";

	private String radiu = "";

	private String sid = "1";

	private String catid;

	private String subcate = "";

	private String time = "0";

	private ImageButton search_button;

	private Spinner sspinner_search;

	private String keyword;

	/**
	 * Static, so the spinner position is shared across instances; onCreate overwrites it from the
	 * intent and onResume reapplies it.
	 */
	private static int selecttypeIndex = 0;

	private int currentSearchTypeId = 0;

	private static String hotwordsSprit = ",";

	/**
	 * Last submitted keyword, shared across instances; onCreate clears it and onResume puts it
	 * back into the search box.
	 */
	private static String keyWords = null;
	
	
	
	Resources  res;
	
	private  	View.OnClickListener search_list = new View.OnClickListener()
	{

		public void onClick(View view)
		{
			keyword = searchcontent.getText().toString();
			// Trimmed so input of only spaces counts as empty and shows the toast instead of
			// searching.
			keyword = keyword.trim();

			if (keyword.length() > 0)
			{
				// 搜索框设置值
				keyWords = keyword;
				KeywordManager.getInstance().increaseFrequency(keyword);
				
				selecttypeIndex = sspinner_search.getSelectedItemPosition();
				String search_subcat = sspinner_search.getSelectedItem()
						.toString();
				// setCatid matches the spinner's displayed label, not its position, against the
				// localized category names.
				setCatid(search_subcat);
				Intent i = new Intent();
				i.setClass(SearchActivity.this,
						POISearchResultListActivity.class);
				i.putExtra("catid", catid);
				i.putExtra("sid", "1");
				i.putExtra("from", "search");
				i.putExtra("dataFromSearch", true);

				// 设置参数
				ApplicationData applicationData = new ApplicationData();
				PassParamter passParamter = new PassParamter();
				passParamter.setCatid(catid);
				passParamter.setSubcate(subcate);
				passParamter.setTime(time);
				// Center coordinates are passed only when DataUtil.gld_hb has a longitude; the
				// values themselves were copied from DataUtil.gld in onCreate.
				if (DataUtil.gld_hb != null && DataUtil.gld_hb.getLng() != null)
				{
					passParamter.setCenterlat(centerlat);
					passParamter.setCenterlng(centerlng);
				}
				passParamter.setCity(city);
				// Ten records are requested, matching the page size set on the page info below.
				passParamter.setCount(String.valueOf(10));
				passParamter.setKeyword(keyword);
				passParamter.setRadiu(radiu);
				passParamter.setSid(sid);
				passParamter.setSort(sort);
				passParamter.setType(type);

				applicationData.setPassParamter(passParamter);
				final int pageSize = 10;
				applicationData.getPageInfo().setPageRecordCount(pageSize);

				// Stored in DataUtil before startActivity; the intent itself carries only catid,
				// sid and the search-origin flags.
				DataUtil.setApplicationDataSearchResutl(applicationData);

				startActivity(i);

			} else
				Toast.makeText(SearchActivity.this,
						R.string.searchKeywordEmpty, Toast.LENGTH_SHORT)
						.show();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search2);

		keyWords = null;
		Intent pre_intent = this.getIntent();
		// The incoming type id is both the spinner's initial position and the static index that
		// onResume applies.
		currentSearchTypeId = pre_intent.getIntExtra("currentSearchTypeId", 0);
		selecttypeIndex = currentSearchTypeId;

		if (DataUtil.gld != null && DataUtil.gld.getLng() != null)
		{
			centerlng = DataUtil.gld.getLng();
			centerlat = DataUtil.gld.getLat();
		}
		searchcontent = (SearchbarTextView) findViewById(R.id.search_field);
		seachtext_hot = (TextView) findViewById(R.id.seachtext_hot);
		search_button = (ImageButton) findViewById(R.id.search_button);
		sspinner_search = (Spinner) findViewById(R.id.spinner_search);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.search_type_nolimit,
						R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sspinner_search.setAdapter(adapter);
		sspinner_search.setSelection(currentSearchTypeId);
		search_button.setOnClickListener(search_list);

		if (DataUtil.hotkeywords != null && !"".equals(DataUtil.hotkeywords))
		{
			// 此处添加热门搜索框
			int i,sprit=0;
			Vector v_str=new Vector();
			// Each comma becomes six spaces, so every word starts at the previous word's start
			// plus its length plus 6. For "ab,cde", textdata is "ab      cde", v_str holds "ab"
			// and "cde", and the spans cover 0–2 and 8–11.
			String textdata=DataUtil.hotkeywords.replaceAll(",","      "); ;
			// Splits on hotwordsSprit, remembering the last separator index in sprit. The word
			// after the final separator, or the whole string when there is none, is added after
			// the loop.
			for (i=0;i<DataUtil.hotkeywords.length();i++)
			{
				if (hotwordsSprit.equals(DataUtil.hotkeywords.substring(i, i+1)))
				{
					if (sprit==0)
				        v_str.add(DataUtil.hotkeywords.substring(sprit,i));
					else
						v_str.add(DataUtil.hotkeywords.substring(sprit+1,i));
						
					sprit=i;
				}
			}
	        v_str.add(DataUtil.hotkeywords.substring(DataUtil.hotkeywords.indexOf(hotwordsSprit) < 0 ? 0 : sprit+1));
	        
	        SpannableString ss=new SpannableString(textdata);  
	        int begin=0;
	        // Bold covers up to the first six characters; Math.min keeps the end inside a shorter
	        // string.
	        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, Math.min(6, textdata.length()), 0);
	        for (i=0;i<v_str.size();i++)
	        {
	        	if (i>0)
	        		begin+=((v_str.elementAt(i-1)).toString().length()+6);
	        	else
	        		begin=0;
	        	int end=begin+(v_str.elementAt(i)).toString().length();
	        	if (i==v_str.size())
	        		end=end-1;
	        	ss.setSpan(new StyleSpan(Typeface.NORMAL), begin, end, 0);
	        	// Each word gets a showDetail span for taps and a green foreground colour over the
	        	// same range.
	        	ss.setSpan(new showDetail(v_str.elementAt(i).toString()),
	        			begin, end, 0);
	        	ss.setSpan(new ForegroundColorSpan(Color.parseColor("#739d00")),
	        			begin, end, 0);
	        }
	        seachtext_hot.setText(ss);
	        // LinkMovementMethod is what delivers taps on the text to the showDetail spans.
	        seachtext_hot.setMovementMethod(LinkMovementMethod.getInstance());
		}

		setTitle(R.string.title_search);

		KeywordManager.init(this);

	}

	/**
	 * URLSpan with an empty URL whose click only copies its word into the search box and opens
	 * nothing; a null or empty word is ignored.
	 */
	private class showDetail extends URLSpan
	{

		private String text=null;
		showDetail(String t)
		{
			super("");
			text = t;
		}

		@Override
		public void onClick(View v)
		{
			if(text!=null && !"".equals(text)){
				searchcontent.setText(text);
			}
		}
	}

	/**
	 * Lower-cases the label and compares it with each lower-cased category string, setting catid
	 * to that category's two-digit code. For example, the bank label gives "05" and the no-limit
	 * label gives "00". With no match, catid keeps its earlier value and becomes "00" only if it
	 * is still null or blank.
	 */
	public void setCatid(String str)
	{
		if (res == null)
		{
			res = getResources();
		}

		if (str != null)
		{
			str = str.toLowerCase();

		}
		if (str.equals(res.getString(R.string.food).toLowerCase()))
		{
			catid = "01";
		} else if (str.equals(res.getString(R.string.shopping).toLowerCase()))
		{
			catid = "02";
		} else if (str.equals(res.getString(R.string.entertainment)
				.toLowerCase()))
		{
			catid = "03";
		} else if (str.equals(res.getString(R.string.bank).toLowerCase()))
		{
			catid = "05";
		} else if (str.equals(res.getString(R.string.coffee_tea).toLowerCase()))
		{
			catid = "06";
		} else if (str.equals(res.getString(R.string.life).toLowerCase()))
		{
			catid = "07";
		} else if (str.equals(res.getString(R.string.stations).toLowerCase()))
		{
			catid = "08";
		} else if (str.equals(res.getString(R.string.hospital).toLowerCase()))
		{
			catid = "09";
		} else if (str.equals(res.getString(R.string.show).toLowerCase()))
		{
			catid = "10";
		} else if (str.equals(res.getString(R.string.search_nolimit)
				.toLowerCase()))
		{
			catid = "00";
		}

		if (catid == null || "".equals(catid.trim()))
		{
			catid = "00";
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		// Back finishes the screen and the key is still passed on to the superclass.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Refills the box with the last searched keyword and reselects the stored spinner
		// position, for example after returning from the results.
		if (keyWords != null && !"".equals(keyWords))
		{
			searchcontent.setText(keyWords);
		}
		
		sspinner_search.setSelection(selecttypeIndex);
	}

}
