/*
 * Base list screen whose subclasses supply the layout IDs, the fetch in doGetList and the row
 * drawing in drawOneListItem, while this class manages paging and results. onCreate binds the
 * optional prev/next buttons, calls doInit, clears the list and requests the first page. Results
 * come back through onCallbackFromThread as a call id read from ResultData. An ApplicationData
 * result replaces the list in normal mode or is appended to it in scroll mode. setUI then sets the
 * row count, page label and button states and attaches the adapter, which builds each row through
 * the subclass.
 */
package com.orange.linfo;

import android.app.ListActivity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.PageInfo;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 列表显示画面super class.
 */
public class LinfoListActivity extends ListActivity implements ThreadCallback {
	protected static final int LISTTYPE_NORMAL = 0; // 列表所有记录直接显示
	protected static final int LISTTYPE_SCROLL = 1; // 列表记录滚动加载
	protected static final int SOURCE_INIT = 0;
	protected static final int SOURCE_PREVPAGE = 1;
	protected static final int SOURCE_NEXTPAGE = 2;

	/** 是否可以下载 */
	protected static boolean canGetData = true;

	/**
	 * Decides how callbacks merge pages: LISTTYPE_SCROLL appends each page to list, any other
	 * value replaces it.
	 */
	protected int listType = LISTTYPE_NORMAL;

	Button nextpageButton, prevpageButton;
	TextView pageinfoText = null;

	/**
	 * Holds the zero-based current page and the total; the constructor fixes ten records per page.
	 */
	protected PageInfo pageInfo = new PageInfo();
	protected ApplicationData listdata = null;
	protected ArrayList list = null;
	EfficientAdapter adapter = null;

	/**
	 * -1 means no row is selected; it is set on click and cleared by doListResume.
	 */
	protected int selectedItemPosition = -1;
	/**
	 * The adapter's getCount returns this value; it comes from page info, not list.size(), so the
	 * two can differ.
	 */
	protected int itemCount = 0;
	/**
	 * Cleared whenever a new list result arrives.
	 */
	HashMap<Integer, Object> listImages = new HashMap<Integer, Object>();

	/** Constructor */
	public LinfoListActivity() {
		pageInfo.setPageRecordCount(10);
		adapter = new EfficientAdapter(this);
	}

	/**
	 * 回调处理
	 * 
	 * @param callid
	 */
	public void onCallbackFromThread(int callid) {
		ArrayList result = null;
		// On timeout only a toast is shown; list, listdata and canGetData keep their values.
		boolean isNetworkTimeout = ResultData.isNetworkTimeout(callid);
		if (isNetworkTimeout) {
			Toast.makeText(LinfoListActivity.this, R.string.timeout,
					Toast.LENGTH_SHORT).show();
		} else {
			result = ResultData.getResult(callid);
			switch (callid) {
			// An image download only redraws rows, so getView calls drawOneListItem again.
			case LinfoMainThread.DOWNLOADIMAGE: // 图片下载完成
				adapter.notifyDataSetChanged();
				break;

			default:
				listdata = null;
				// canGetData is static, so it is shared by every list screen; the scroll subclass
				// turns it off while a page load is pending.
				canGetData = true;
				Log.v("LinfoListActivity", "1111");
				Log.i("test", "result : " + result);
				if (!result.isEmpty()) {
					Object obj = result.get(0);
					if (obj instanceof ApplicationData) {
						listdata = (ApplicationData) obj;

						if (listType == LISTTYPE_SCROLL) {

							// The first page, or a list that was reset, takes the new list object
							// itself; later pages copy their items onto it, so 10 existing rows
							// plus a page of 10 gives 20.
							if (list == null || list.isEmpty()) {
								list = listdata.getList();
							} else {

								if (listdata.getList() != null
										&& listdata.getList().size() > 0) {
									for (Object o : listdata.getList()) {
										list.add(o);
									}
								}
							}
						} else {
							list = listdata.getList();
						}

						listImages.clear();
						setUI();
					}

				} else {
					Toast.makeText(LinfoListActivity.this,
							R.string.poiListEmpty, Toast.LENGTH_SHORT).show();
				} // if (result.isEmpty())
				break;
			} // switch
		} // if (isNetworkTimeout)
	}

	/**
	 * onCreate
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getListViewID is meant to be overridden; the base version returns 0.
		setContentView(getListViewID());

		prevpageButton = (Button) findViewById(R.id.prevpage);
		nextpageButton = (Button) findViewById(R.id.nextpage);
		pageinfoText = (TextView) findViewById(R.id.pageinfo);

		// Layouts with no paging buttons find null here and skip the listeners.
		if (prevpageButton != null) {
			prevpageButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					doPrevPage();
				}
			});
		}

		if (nextpageButton != null) {
			nextpageButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					doNextPage();
				}
			});
		}

		doInit();

		listdata = null;
		list = null;
		// The list is reset before the first fetch so a scroll-mode callback takes the new page as
		// the list instead of appending to stale data.
		doGetList(SOURCE_INIT);

		getListView().setTextFilterEnabled(true);
	}

	/*
	 * doInit
	 */
	protected void doInit() {
		return;
	}

	/*
	 * getListViewID
	 */
	protected int getListViewID() {
		return 0;
	}

	protected void doGetList(int source) {

	}

	protected int getListContentViewID() {
		return 0;
	}

	protected View getListContentView() {
		return LayoutInflater.from(this).inflate(getListContentViewID(), null);
	}

	protected void drawOneListItem(View convertView, int position) {
		return;
	}

	/**
	 * onListItemClick
	 * 
	 * @param l
	 * @param v
	 * @param position
	 * @param id
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Kept so that doListResume can drop this row when the opened screen sets the refresh flag
		// to 1.
		selectedItemPosition = position;
	}

	/**
	 * doNextPage
	 */
	protected void doNextPage() {
		// The page index changes before doGetList so the fetch reads the new value; normal mode
		// clears list because the next result replaces it.
		pageInfo.setCurPageNo(pageInfo.getCurPageNo() + 1);
		if (listType != LISTTYPE_SCROLL) {
			list = null;
		}
		doGetList(1);
	}

	/**
	 * doPrevPage
	 */
	protected void doPrevPage() {
		pageInfo.setCurPageNo(pageInfo.getCurPageNo() - 1);
		if (listType != LISTTYPE_SCROLL) {
			list = null;
		}
		doGetList(2);
	}

	/**
	 * showListImage
	 * 
	 * @param imageview
	 * @param url
	 * @param picturePos
	 */
	protected void showListImage(ImageView imageview, String url,
			int picturePos) {
		// A null bitmap hides the image and shows the sibling loading view, so the image's parent
		// must contain R.id.imageitemLoading.
		Bitmap bm = LinfoMainThread.getHttpImage(LinfoListActivity.this, url);
		if (bm != null) {
			imageview.setVisibility(View.VISIBLE);
			imageview.setImageBitmap(bm);
			((View) imageview.getParent()).findViewById(R.id.imageitemLoading)
					.setVisibility(View.GONE);
		} else {
			imageview.setVisibility(View.GONE);
			((View) imageview.getParent()).findViewById(R.id.imageitemLoading)
					.setVisibility(View.VISIBLE);
		}
	}

	/** 返回列表时刷新Item */
	protected void doListResume() {
		// With flag 1 the selected row is removed and the count drops, for example from 10 rows to
		// 9. With flag 2 the whole list is dropped with a zero count. Each case resets the flag to
		// 0 and refreshes the adapter.
		if (selectedItemPosition != -1) {
			Log.v("LinfoListActivity", "onResume from " + selectedItemPosition);
			if (DataUtil.getListRefreshFlag() == 1) {
				list.remove(selectedItemPosition);
				itemCount--;
				DataUtil.setListRefreshFlag(0);
			}
			selectedItemPosition = -1;
			adapter.notifyDataSetChanged();

		}

		if (DataUtil.getListRefreshFlag() == 2) {
			if (list != null) {
				list = null;
				itemCount = 0;
			}
			DataUtil.setListRefreshFlag(0);
		}
		selectedItemPosition = -1;
		adapter.notifyDataSetChanged();
	}

	/**
	 * setUI
	 */
	protected void setUI() {

		// Normal mode shows only the fetched page, so the count is set to that page's record
		// count; the scroll subclass adds to it instead.
		itemCount = listdata.getPageInfo().getCurPageRecordCount();
		this.setTitle();

		if (list == null || list.size() == 0) {
			// Calling message box show result status.
			Toast
					.makeText(LinfoListActivity.this, R.string.poiListEmpty,
							Toast.LENGTH_SHORT).show();
			// Only prevpageButton is checked for null; the label and the next button are expected
			// in the same layout.
			if (prevpageButton != null) {
				pageinfoText.setVisibility(View.GONE);
				prevpageButton.setVisibility(View.GONE);
				nextpageButton.setVisibility(View.GONE);
			}
		} else {
			pageInfo.setTotal(listdata.getPageInfo().getTotal());
			if (prevpageButton != null) {
				if (pageInfo.getAllPage() == 1) {
					pageinfoText.setVisibility(View.GONE);
					prevpageButton.setVisibility(View.GONE);
					nextpageButton.setVisibility(View.GONE);
				} else {
					// The page index is zero-based, so index 0 of 3 pages shows 1/3. The first
					// page disables prev, and index allPage-1 disables next.
					pageinfoText.setText(pageInfo.getCurPageNo() + 1 + "/"
							+ pageInfo.getAllPage());

					if (pageInfo.getCurPageNo() == 0) {
						prevpageButton.setEnabled(false);
					} else {
						prevpageButton.setEnabled(true);
					}

					if (pageInfo.getCurPageNo() == pageInfo.getAllPage() - 1) {
						nextpageButton.setEnabled(false);
					} else {
						nextpageButton.setEnabled(true);
					}

				}

			}
		} // if (list == null || list.size() == 0)

		setListAdapter(adapter);

	}

	// --------------------------------------- inner class ---------------------------------
	/**
	 * 列表Adapter
	 */
	protected class EfficientAdapter extends BaseAdapter {
		private LinfoListActivity parentActivity = null;

		/**
		 * EfficientAdapter
		 * 
		 * @param activity
		 */
		public EfficientAdapter(LinfoListActivity activity) {
			this.parentActivity = activity;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row view is inflated on every call, and the passed convertView is never
			// reused.
			convertView = parentActivity.getListContentView();

			parentActivity.drawOneListItem(convertView, position);

			return convertView;
		}

		@Override
		public int getCount() {
			return itemCount;
		}

		@Override
		public Object getItem(int position) {
			// The position itself stands in for the item, so callers index list directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}// ~ end of EfficientAdapter:class ................................

	protected void setTitle() {
		return;
	}

	protected void onResume() {
		super.onResume();
		// The static flag reopens the progress dialog after resume; onPause closes it, and back
		// clears the flag so it stays closed.
		if (DataUtil.isProgressBarDialogShowFlag()) {
			ProgressBarDialog.show(LinfoListActivity.this);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (DataUtil.isProgressBarDialogShowFlag()) {
				DataUtil.setProgressBarDialogShowFlag(false);
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		ProgressBarDialog.closePage();
		super.onPause();
	}
}// ~ end of Activity:class o+o++++++++++++++++++++++++++++++++++++...
