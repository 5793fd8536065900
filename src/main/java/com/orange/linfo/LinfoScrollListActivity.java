package com.orange.linfo;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.orange.linfo.core.LinfoMainThread;

/**
 * 列表滚动显示super class.
 */
public class LinfoScrollListActivity extends LinfoListActivity implements
		AbsListView.OnScrollListener {
	private int priorFirst = -1;
	ScrollView scrollListView = null;

	/**
	 * Constructor
	 */
	public LinfoScrollListActivity() {
		super();
		// Scroll mode makes the callback append pages instead of replacing them.
		this.listType = LISTTYPE_SCROLL;
	}

	/**
	 * onCreate
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getListView().setOnScrollListener(this);
	}

	/**
	 * onScroll
	 * 
	 * @param firstVisibleItem
	 * @param visibleItemCount
	 * @param totalItemCount
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// This fires when the last row is visible, also when the whole list fits on the screen.
		// priorFirst stops repeat triggers for the same scroll position of a longer list.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			if (visibleItemCount == totalItemCount)
				this.onLastListItemDisplayed(totalItemCount, visibleItemCount);
			else
				if (firstVisibleItem != priorFirst) {
					priorFirst = firstVisibleItem;
					this.onLastListItemDisplayed(totalItemCount, visibleItemCount);
				}
		}
	}

	/**
	 * onScrollStateChanged (non-Javadoc)
	 * 
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView,
	 *      int)
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * setUI
	 */
	protected void setUI() {

		// The count accumulates across pages, e.g. two pages of 10 give 20 rows.
		itemCount += listdata.getPageInfo().getCurPageRecordCount();
		this.setTitle();

		if (list == null || list.size() == 0) {
			// Calling message box show result status.
			Toast
					.makeText(LinfoScrollListActivity.this,
							R.string.poiListEmpty, Toast.LENGTH_SHORT).show();

		} else {
			pageInfo.setTotal(listdata.getPageInfo().getTotal());
		}

		showLoadingItem(false);

		// The adapter is set only once so the scroll position is kept; later pages just notify.
		if (this.getListAdapter() == null) {
			setListAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * onLastListItemDisplayed
	 */
	public void onLastListItemDisplayed(int total,
			int visible) {
		int datatotal = 0;
		if (listdata != null) {
			datatotal = listdata.getPageInfo().getTotal();
		}
		// total counts the rows in the view, datatotal the records on the server. canGetData
		// allows one fetch at a time until the callback resets it.
		if (total < datatotal) {
			if (canGetData) {
				canGetData = false;
				showLoadingItem(true);
				LinfoMainThread.globalShowProgressBarStatus = 0;
				
				doNextPage();
			}
		}
	}

	private void showLoadingItem(boolean showFlag) {

		// Assumes the layout has itemLoading; unlike onResume, there is no null check here.
		View loading = this.findViewById(R.id.itemLoading);
		if (showFlag) {
			loading.setVisibility(View.VISIBLE);
		} else {
			loading.setVisibility(View.GONE);
		}

	}

	/**
	 * onResume
	 */
	protected void onResume() {
		super.onResume();
    	try {
    		View loading = this.findViewById(R.id.itemLoading);
    		if (loading != null) {
    			loading.setVisibility(View.GONE);
    		}
    	}	catch (Exception e) {
    		
    	}
	}

}// ~ end of Activity:class o+o++++++++++++++++++++++++++++++++++++...
