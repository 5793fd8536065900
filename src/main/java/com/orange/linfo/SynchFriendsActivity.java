package com.orange.linfo;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 邀请朋友入口
 */
public class SynchFriendsActivity extends ListActivity {

	private Resources res;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = this.getResources();
		setTitle(res.getString(R.string.app_name) + "-"
				+ res.getString(R.string.invitefriend));
		// The order must match the cases in onListItemClick: 0 is the address book, 1 is MSN and 2
		// is Sina.
		int[] tmp_int = { R.drawable.addressbook, R.drawable.msn, R.drawable.sina, };
		setListAdapter(new EfficientAdapter(this, tmp_int));
		getListView().setTextFilterEnabled(true);
	}

	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private int[] menus;

		public EfficientAdapter(Context context, int[] menus) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			this.menus = menus;

		}

		public int getCount() {
			return menus.length;
		}

		/**
		 * Returns the position, not the drawable. Callers get the index only.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to re-inflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {
				// Inflated with no parent, and the row is built only when the ListView has none to
				// recycle.
				convertView = mInflater.inflate(R.layout.syccontact_menu_list,
						null);

				// Creates a ViewHolder and stores a reference to the
				// child view we want to bind data to.
				holder = new ViewHolder();

				holder.locationMenuName = (ImageView) convertView
						.findViewById(R.id.location_menu_image);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}
			// Each row's image is set as the background, from the drawable at the same index.
			holder.locationMenuName.setBackgroundResource(menus[position]);
			return convertView;
		}

		class ViewHolder {
			ImageView locationMenuName;
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		switch (position) {

		case 0:
			Intent intent = new Intent();

			intent.setClass(this, SynContactActivity.class);
			intent.putExtra("type", "contact");
			startActivity(intent);
			break;
		case 1:
			// MSN and Sina do not open SynContactActivity directly. The saved account file is read
			// first, then the account dialog is shown.
			ShareToOhterAccount.readMSNFile(this);
			ShareToOhterAccount.showSetMSNCountDialog_syncContact(this);
			break;

		case 2:
			// Same pattern as MSN: read the saved file, then show the Sina dialog.
			ShareToOhterAccount.readSINAFile(this);
			ShareToOhterAccount.showSetSinaCountDialog_syncContact(this);
			break;

		}
	}
}
