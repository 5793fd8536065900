/*
 * Search box that offers stored keywords from KeywordManager in its drop-down. The adapter and its
 * backing list are created on the first click; a click on an empty box loads up to
 * MAX_KEYWORD_AMOUNT keywords and opens the list. Typing runs SearchBarFilter, which fetches
 * matches for the typed text and swaps them into the same backing list, and both paths notify the
 * adapter afterwards.
 */
package com.orange.linfo.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

import com.orange.linfo.R;

import java.util.ArrayList;
import java.util.List;

public class SearchbarTextView extends AutoCompleteTextView implements
		View.OnClickListener {

	private static final int MAX_DROPDOWN_HEIGHT = 115;
	/**
	 * Cap on how many keywords are fetched, both for the history list and for each filter run.
	 */
	private static final int MAX_KEYWORD_AMOUNT = 5;
	private ArrayList<String> mKeywordsList;
	private SearchBarArrayAdapter mAdapter;

	private Context _context;

	public SearchbarTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Double-checked creation so the adapter and list are built once; loadHistory and
		// publishResults rely on both existing, so they must not run before the first click.
		if (mAdapter == null) {
			synchronized (this) {
				if (mAdapter == null) {
					mKeywordsList = new ArrayList<String>();
					mAdapter = new SearchBarArrayAdapter(_context,
							mKeywordsList);
					setAdapter(mAdapter);
				}
			}
		}

		// History is shown only when the box is empty and at least one keyword came back.
		if (length() == 0) {
			loadHistory();
			if (mKeywordsList.size() > 0 ) {
				showDropDown();
			}
		}
	}

	public void loadHistory() {
		// Passes null as the text, unlike the filter, which passes the typed constraint.
		List<String> mResults = KeywordManager.getInstance().getKeywordList(
				null, MAX_KEYWORD_AMOUNT);
		mKeywordsList.clear();
		mKeywordsList.addAll(mResults);
		mAdapter.notifyDataSetChanged();
	}

	public class SearchBarArrayAdapter extends ArrayAdapter<String> {

		public SearchBarArrayAdapter(Context context, ArrayList<String> objects) {
			super(context, R.layout.searchbar_list_3,
					android.R.id.text1, objects);
		}

		/**
		 * Replacing ArrayAdapter's own filter means suggestions come from KeywordManager instead
		 * of prefix matching on the current list.
		 */
		private SearchBarFilter mFilter = new SearchBarFilter();

		@Override
		public Filter getFilter() {
			return mFilter;
		}

		protected class SearchBarFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Filter calls this on a worker thread, so it only builds results; the shared list
				// is changed in publishResults on the UI thread.
				FilterResults filterResult = new FilterResults();
				filterResult.count = 0;
				List<String> results = null;

				// Empty text yields count 0 and no values, which publishResults ignores, so the
				// history shown on click stays.
				if (constraint == null || constraint.length() == 0) {
					return filterResult;
				}

				results = KeywordManager.getInstance().getKeywordList(
						constraint.toString(), MAX_KEYWORD_AMOUNT);
				if (results != null) {
					filterResult.count = results.size();
					filterResult.values = results;
				}

				return filterResult;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults filterResults) {
				@SuppressWarnings("unchecked")
				List<String> results = (List<String>) filterResults.values;
				if (constraint == null || constraint.length() == 0 || null == results) {
					return;
				}

				// Rewrites the list the adapter was built on and notifies it, instead of handing
				// the results to the adapter directly.
				mKeywordsList.clear();
				mKeywordsList.addAll(results);
				mAdapter.notifyDataSetChanged();
			}
		}
	};
}
