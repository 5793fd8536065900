/*
 * Shows the full details of one second-hand or rental house listing and lets the user map it,
 * share it or call its contact number. onCreate reads the "id" and "ht" extras and binds the
 * detail views, then, if an id is present, doGetDetail sends a GETHOUSE request with this activity
 * as the callback. onCallbackFromThread stores the returned GetHouse, and setUiInfo fills or hides
 * each view and installs a two-row action list. Every action path reads the getHouse field, so
 * those paths depend on that callback having run first.
 */
package com.orange.linfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.linfo.bean.ApplicationData;
import com.orange.linfo.bean.GetFriendData;
import com.orange.linfo.bean.GetHouse;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.core.ResultData;
import com.orange.linfo.util.StringUtil;

import java.util.ArrayList;

/**
 * 二手房出租房详细信息界面
 */
public class HouseInfo extends LinfoDetailListActivity implements ThreadCallback
{
    // 是否是租房信息
    private static String RentHouse = "1";

    private TextView houseName;
    private TextView type;
    private TextView housesouce;
    private TextView orentations;
    private TextView price;
    private TextView avgprice;
    private TextView addr;
    private TextView fitment;
    private TextView layout;
    private TextView area;
    private TextView floor;
    private TextView houseage;
    private TextView tel;
    private TextView desc;
    private TextView district;

    /**
     * Listing loaded by onCallbackFromThread; it stays null until a non-empty result arrives.
     */
    private GetHouse getHouse;
    ScrollView detailView = null;

    /**
     * Listing id from the "id" intent extra; when it is empty, no request is made and the views
     * keep their layout contents.
     */
    private String id = null;
    // 是租房还是二手房
    private String ht = null;

    /**
     * On timeout the activity shows a toast and closes. Otherwise it takes the first
     * ApplicationData of the result and the first entry of its data list as the GetHouse. An empty
     * result leaves the screen unfilled.
     */
    @Override
    public void onCallbackFromThread(int callid)
    {
        boolean isNetworkTimeout = ResultData.isNetworkTimeout(callid);

        if (isNetworkTimeout)
        {
            Toast.makeText(this, R.string.timeout, Toast.LENGTH_LONG).show();
            this.finish();
        }
        else
        {
            ArrayList result = ResultData.getResult(callid);
            if (!result.isEmpty())
            {
                // 获取房源信息(二手房出租房)
                ApplicationData apd = (ApplicationData) result.get(0);
                getHouse = (GetHouse) apd.getApplicationdata().get(0);
                setUiInfo();
            }
        }
    }

    /**
     * The parameter list carries the house type first and the id second, and this activity is
     * passed to LinfoMainThread so the reply reaches onCallbackFromThread.
     */
    private void doGetDetail()
    {
        ArrayList<String> al = new ArrayList<String>();
        al.add(ht);
        al.add(id);

        // GETHOUSE: 获取房源详细信息
        LinfoMainThread.doMethod(this, LinfoMainThread.GETHOUSE, al);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, and every view must be bound
        // before doGetDetail, because setUiInfo writes into these fields.
        setContentView(R.layout.houseinfo);
        id = getIntent().getStringExtra("id");
        ht = getIntent().getStringExtra("ht");
        Resources res = getResources();

        houseName = (TextView) this.findViewById(R.id.dh_name);
        type = (TextView) this.findViewById(R.id.dh_type);
        housesouce = (TextView) this.findViewById(R.id.dh_housesouce);
        orentations = (TextView) this.findViewById(R.id.dh_orientations);
        price = (TextView) this.findViewById(R.id.dh_price);
        avgprice = (TextView) this.findViewById(R.id.dh_avgprice);
        addr = (TextView) this.findViewById(R.id.dh_addr);
        district = (TextView) this.findViewById(R.id.dh_direction);
        fitment = (TextView) this.findViewById(R.id.dh_fitment);
        layout = (TextView) this.findViewById(R.id.dh_layout);
        area = (TextView) this.findViewById(R.id.dh_area);
        floor = (TextView) this.findViewById(R.id.dh_floor);
        houseage = (TextView) this.findViewById(R.id.dh_houseage);
        tel = (TextView) this.findViewById(R.id.dh_tel);

        // Without an id the request would have nothing to look up, so it is skipped.
        if (StringUtil.isNotNull(id))
        {
            doGetDetail();
        }
    }

    @Override
    protected void onResume()
    {
        // Posts a scroll to the top so the details start at the first line each time the screen
        // returns to the front.
        scrollToTop();
        super.onResume();

    }

    /**
     * Runs only after getHouse is set. Each text field gets a resource label followed by the
     * value, or is hidden with GONE when the value is empty, so no bare labels appear. For
     * example, an area value of "90" is shown as the hi_t_area label followed by "90".
     */
    public void setUiInfo()
    {
        Resources res = getResources();
        if (StringUtil.isNotNull(getHouse.getHouseName()))
        {
            houseName.setText(getHouse.getHouseName());
        }
        else
        {
            houseName.setVisibility(View.GONE);
        }

        if (StringUtil.isNotNull(getHouse.getArea()))
        {
            area.setText(res.getString(R.string.hi_t_area) + getHouse.getArea());
        }
        else
        {
            area.setVisibility(View.GONE);
        }
        if (StringUtil.isNotNull(getHouse.getLayout()))
        {
            layout.setText(res.getString(R.string.hi_t_layout) + getHouse.getLayout());
        }
        else
        {
            layout.setVisibility(View.GONE);
        }
        if (StringUtil.isNotNull(getHouse.getEstateType()))
        {
            type.setText(res.getString(R.string.hi_t_type) + getHouse.getEstateType());
        }
        else
        {
            type.setVisibility(View.GONE);
        }
        if (StringUtil.isNotNull(getHouse.getAvgprice()))
        {
            avgprice.setText(res.getString(R.string.hi_t_avgprice) + getHouse.getAvgprice());
        }
        else
        {
            avgprice.setVisibility(View.GONE);
        }
        if (StringUtil.isNotNull(getHouse.getPrice()))
        {
            // The rent-price label is used when ht is "1", and the sale-price label is used for
            // other values such as "0".
            if (!RentHouse.endsWith(ht))
                price.setText(res.getString(R.string.hi_t_sellprice) + getHouse.getPrice());
            else
                price.setText(res.getString(R.string.hi_t_rentprice) + getHouse.getPrice());
        }
        else
        {
            price.setVisibility(View.GONE);
        }
        if (StringUtil.isNotNull(getHouse.getAgentName()))
        {
            housesouce.setText(res.getString(R.string.hi_t_housesouce) + getHouse.getAgentName());
        }
        else
        {
            housesouce.setVisibility(View.GONE);
        }

        // The number is bold, green and clickable across its full length. LinkMovementMethod is
        // what sends taps on the TextView to the CallTelNumber span; without it the span would not
        // react.
        if (StringUtil.isNotNull(getHouse.getTel()))
        {
            // 设置电话
            SpannableString ss = new SpannableString(getHouse.getTel());

            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, getHouse.getTel().length(), 0);

            ss.setSpan(new CallTelNumber(getHouse.getTel()), 0, getHouse.getTel().length(), 0);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#739d00"));
            ss.setSpan(colorSpan, 0, getHouse.getTel().length(), 0);
            tel.setText(ss);
            tel.setMovementMethod(LinkMovementMethod.getInstance());

        }
        else
        {
            tel.setVisibility(View.GONE);
        }
        if (StringUtil.isNotNull(getHouse.getDirection()))
        {
            orentations.setText(res.getString(R.string.hi_t_orientations) + getHouse.getDirection());
        }
        else
        {
            orentations.setVisibility(View.GONE);
        }

        if (StringUtil.isNotNull(getHouse.getFitment()))
        {
            fitment.setText(res.getString(R.string.hi_t_fitment) + getHouse.getFitment());
        }
        else
        {
            fitment.setVisibility(View.GONE);
        }

        if (StringUtil.isNotNull(getHouse.getFloor()))
        {
            floor.setText(res.getString(R.string.hi_t_floor) + getHouse.getFloor());
        }
        else
        {
            floor.setVisibility(View.GONE);
        }
        if (StringUtil.isNotNull(getHouse.getHouseage()))
        {
            houseage.setText(res.getString(R.string.hi_t_houseage) + getHouse.getHouseage());
        }
        else
        {
            houseage.setVisibility(View.GONE);
        }
        if (StringUtil.isNotNull(getHouse.getDistrictName()))
        {
            district.setText(res.getString(R.string.hi_t_district) + getHouse.getDistrictName());
        }
        else
        {
            district.setVisibility(View.GONE);
        }
        if (StringUtil.isNotNull(getHouse.getAddr()))
        {
            addr.setText(res.getString(R.string.hi_t_addr) + getHouse.getAddr());
        }
        else
        {
            addr.setVisibility(View.GONE);
        }

        // Scrolls back to the top again because filling and hiding views changes the content
        // height after onResume already scrolled.
        scrollToTop();

        // The row order here must match the positions handled in onListItemClick: 0 opens the map
        // and 1 shares by SMS.
        String[] menus = { res.getString(R.string.dh_item_map), res.getString(R.string.dh_item_share) };
        setListAdapter(new EfficientAdapter(this, menus));
        getListView().setTextFilterEnabled(true);
        // The price-trend picture URL is stored in a static field of DistrictAndHousePic, which
        // shares it across screens rather than passing it through an intent.
        if (StringUtil.isNotNull(getHouse.getTrendpic()))
        {
            DistrictAndHousePic.priceUrl = getHouse.getTrendpic();
        }
    }

    /**
     * Adapter for the fixed action rows. It uses the ViewHolder pattern, so each recycled row
     * keeps a direct reference to its single TextView.
     */
    private class EfficientAdapter extends BaseAdapter
    {

        private LayoutInflater mInflater;
        private String[] menus;

        public EfficientAdapter(Context context, String[] menus)
        {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);

            this.menus = menus;
        }

        /**
         * The number of items in the list is determined by the number of menu entries in our array.
         * 
         * @see android.widget.ListAdapter#getCount()
         */
        public int getCount()
        {
            return menus.length;
        }

        /**
         * Since the data comes from an array, just returning the index is sufficent to get at the data. If we were using a more complex data structure, we would
         * return whatever object represents one row in the list.
         * 
         * @see android.widget.ListAdapter#getItem(int)
         */
        public Object getItem(int position)
        {
            // The position itself is the item, and callers index into menus with it.
            return position;
        }

        /**
         * Use the array index as a unique id.
         * 
         * @see android.widget.ListAdapter#getItemId(int)
         */
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Make a view to hold each row.
         * 
         * @see android.widget.ListAdapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it. We only inflate a new View when the convertView supplied
            // by ListView is null.
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.location_menu_list, null);

                // Creates a ViewHolder and store a reference to the child view
                // we want to bind data to.
                holder = new ViewHolder();
                holder.locationMenuName = (TextView) convertView.findViewById(R.id.location_menu_name);
                convertView.setTag(holder);
            }
            else
            {
                // Get the ViewHolder back to get fast access to the TextView.
                holder = (ViewHolder) convertView.getTag();
            }
            holder.locationMenuName.setText(menus[position]);
            return convertView;
        }

        class ViewHolder
        {
            TextView locationMenuName;
        }
    }

    /**
     * The ScrollView is looked up once on first use. The scroll is posted rather than done at once
     * so it runs after the pending layout pass, when the content height is known.
     */
    private void scrollToTop()
    {
        if (detailView == null)
            detailView = (ScrollView) this.findViewById(R.id.house_scrolldetail);

        detailView.post(new Runnable()
        {
            public void run()
            {
                detailView.fullScroll(ScrollView.FOCUS_UP);
            }
        });

    }

    /**
     * Row 0 passes the listing's coordinates through a GetFriendData to setGetFriendData and then
     * starts LinfoSimpleMap. This happens only when getHouse has loaded, so the map opens without
     * coordinates otherwise. Row 1 opens the SMS composer with the recommend text, the house name
     * and a share link that carries the house id.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        switch (position)
        {
            case 0:
                LinfoSimpleMap lsm = new LinfoSimpleMap();
                // 传递房源坐标
                if (getHouse != null)
                {
                    GetFriendData g = new GetFriendData();
                    g.setLat(getHouse.getLat());
                    g.setLng(getHouse.getLng());
                    lsm.setGetFriendData(g);
                }

                Intent intent = new Intent();
                intent.setClass(this, LinfoSimpleMap.class);
                startActivity(intent);
                break;
            case 1:
                String messagecontent;
                messagecontent = getHouse.getHouseName();

                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                String shareUrl = "http://www.housing.example/linfo/sh.da?i=" +
                getHouse.getHouseId() +"&t=5";
                intent2.putExtra("sms_body", getResources().getString(R.string.recommend_message) + messagecontent
                        + shareUrl);
                intent2.setType("vnd.android-dir/mms-sms");
                startActivity(intent2);

                break;
            default:
                break;
        }
        // The base class also receives the click after the action has been started.
        super.onListItemClick(l, v, position, id);
    }

    /**
     * 如果用户按下back键，关闭当前界面。
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key closes this screen directly, and the event is still passed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a share dialog whose items come from share_detail_items. Item 0 sends the
     * recommendation by SMS. Item 1 opens ShareToMSNActivity with the house name as the title and
     * the same message-plus-link as the text. Both build the text from getHouse, so both expect a
     * loaded listing.
     */
    public void showSelectOption()
    {
        final Resources res;
        res = this.getResources();

        new AlertDialog.Builder(this).setTitle(res.getString(R.string.sharetitle)).setItems(
                R.array.share_detail_items, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String messagecontent;

                        messagecontent = getHouse.getHouseName();
                        String shareUrl = "http://www.housing.example/linfo/sh.da?i=" +
                        getHouse.getHouseId() +"&t=5";
                        switch (which)
                        {
                            // 短信分享
                            case 0:
                                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                                intent2.putExtra("sms_body", res.getString(R.string.recommend_message)
                                        + messagecontent + shareUrl);
                                intent2.setType("vnd.android-dir/mms-sms");
                                startActivity(intent2);
                                break;

                            // MSN分享
                            case 1:
                                Intent in = new Intent(HouseInfo.this, ShareToMSNActivity.class);

                                in.putExtra("title", getHouse.getHouseName());
                                in.putExtra("text", res.getString(R.string.sharefromlinfo) + messagecontent
                                        + shareUrl);

                                startActivity(in);
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Clickable span for the phone number. It extends URLSpan with an empty URL only to get link
     * behaviour; onClick is overridden, so no URL is ever opened.
     */
    private class CallTelNumber extends URLSpan
    {

        private String tel = null;

        CallTelNumber(String telNumber)
        {
            super("");
            tel = telNumber;
        }

        @Override
        public void onClick(View widget)
        {
            final String callee = tel;

            Resources res = getResources();
            // 这是一条空电话
            if (callee.equals(res.getString(R.string.notel)))
            {
                return;
            }

            new AlertDialog.Builder(HouseInfo.this).setTitle(
                    res.getString(R.string.telTitle)).setMessage(
                            res.getString(R.string.telChose)).setNegativeButton(
                                    res.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialoginterface, int i)
                                        {

                                        }
                                    }).setPositiveButton(res.getString(R.string.telCall),
                                            new DialogInterface.OnClickListener()
                                    {
                                        // Each hyphen becomes 'p', a dial pause, and an encoded
                                        // '#' is appended so the digits after the pause are
                                        // dialled as an extension. For example, "123-45" becomes
                                        // "123p45%23". Numbers without a hyphen are dialled as
                                        // they are with ACTION_CALL.
                                        public void onClick(DialogInterface dialoginterface, int i)
                                        {
                                            String callee_ext = callee;
                                            if (-1 != callee.indexOf("-"))
                                            {
                                                // 这个+"#"是有意义的，保证Intent调用电话后面的数字为分机号
                                                callee_ext = callee.replace("-", "p") + Uri.encode("#");
                                            }
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://"
                                                    + callee_ext));
                                            startActivity(intent);
                                        }
                                    }).show();

        }

    }
}
