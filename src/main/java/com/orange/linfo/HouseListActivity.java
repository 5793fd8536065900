/*
 * Lists second-hand or rental houses from a search result shared through DataUtil, and opens a
 * listing's details on tap. doInit reads the "ht", "getDataFromNet" and "dataFromSearch" extras.
 * The LinfoScrollListActivity base then calls doGetList, which either shows the stored result or
 * sends a GETHOUSELIST request with the current page. setUI fills the list through drawOneListItem
 * and rebuilds the title, which includes the district of the first row once data exists. A tapped
 * row passes its id and house type on to DistrictAndHouseTab.
 */
package com.orange.linfo;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.linfo.bean.DataUtil;
import com.orange.linfo.bean.GetHouseList;
import com.orange.linfo.bean.PassParamter;
import com.orange.linfo.core.LinfoMainThread;
import com.orange.linfo.util.StringUtil;

import java.util.ArrayList;

/**
 * 租房列表 房源列表
 * 
 */

public class HouseListActivity extends LinfoScrollListActivity
{

    // 是否是租房信息
    private static String RentHouse = "1";

    /**
     * When true, the first load fetches fresh data instead of showing the stored search result.
     */
    private boolean getDataFromNet = false;
    /**
     * When true, the title names the search instead of a district.
     */
    private boolean dataFromSearch = false;
    private boolean myfrd = false;

    /**
     * House type from the "ht" extra; "1" selects the rental wording and icon, and any other value
     * selects the second-hand ones.
     */
    private String housetype = null;

    /**
     * Reads the shared search result, and does nothing if none exists. On SOURCE_INIT the page
     * info is taken from the stored result, and a network request follows only if getDataFromNet
     * is set. Any other source always requests, using the base's current pageInfo. The request
     * reuses the stored PassParamter with that page set, and is skipped when the parameter is
     * missing. Without a request, the stored rows are shown at once through setUI.
     */
    @Override
    protected void doGetList(int source)
    {
        listdata = DataUtil.getApplicationDataSearchResutl();

        Log.v("listdata", "listdatalistdatalistdata:" + listdata + "  getDataFromNet:" + getDataFromNet);
        if (listdata != null)
        {
            boolean isGetData = false;
            /*
             * source为0时，只有getDataFromNet为true才从网络获取，否则直接显示已有数据；
             * 其他情况均从网络加载。
             */
            if (source == SOURCE_INIT)
            {
                if (getDataFromNet)
                {
                    isGetData = true;
                }
                pageInfo = listdata.getPageInfo();
            }
            else
            {
                isGetData = true;
            }

            if (isGetData)
            {
                ArrayList para = new ArrayList();
                PassParamter pp = listdata.getPassParamter();
                if (pp != null)
                {
                    pp.setPageInfo(pageInfo);
                    para.add(pp);
                    // 发起查询请求(GETHOUSELIST: 获取房源列表)
                    LinfoMainThread.doMethod(this, LinfoMainThread.GETHOUSELIST, para);
                }

            }
            else
            {
                list = listdata.getList();

                setUI();
            }
        }
    }

    /**
     * A search title ends with the search and house-type labels. Otherwise it ends with the
     * house-type label and the first row's district name, which is empty before rows exist or when
     * that row has no district.
     */
    private void setSearchActivityTitle()
    {
        Resources res = getResources();
        if (dataFromSearch)
        {
            if (RentHouse.equals(housetype))
            {
                setTitle(res.getString(R.string.app_name) + "-" + res.getString(R.string.dh_title_houseprice)
                        + "-" + res.getString(R.string.dh_title_search) + "-"
                        + res.getString(R.string.dh_title_renthouse));
            }
            else
            {
                setTitle(res.getString(R.string.app_name) + "-" + res.getString(R.string.dh_title_houseprice)
                        + "-" + res.getString(R.string.dh_title_search) + "-"
                        + res.getString(R.string.dh_title_secondhandhouse));
            }
        }
        else
        {
            String dname = "";
            if (list != null && list.size() != 0)
            {
                dname = ((GetHouseList) list.get(0)).getDistrictName();
                if (!StringUtil.isNotNull(dname))
                {
                    dname = "";
                }
            }
            if (RentHouse.equals(housetype))
            {
                setTitle(res.getString(R.string.app_name) + "-" + res.getString(R.string.dh_title_houseprice)
                        + "-" + res.getString(R.string.dh_title_renthouse) + "-" + dname);
            }
            else
            {
                setTitle(res.getString(R.string.app_name) + "-" + res.getString(R.string.dh_title_houseprice)
                        + "-" + res.getString(R.string.dh_title_secondhandhouse) + "-" + dname);
            }
        }
    }

    @Override
    protected void setUI()
    {
        // 设置列表显示内容
        super.setUI();
        // The title is rebuilt after the list fills, because the first call in doInit runs before
        // any rows exist and so has no district name.
        setSearchActivityTitle();
    }

    @Override
    protected void doInit()
    {
        housetype = this.getIntent().getStringExtra("ht");

        getDataFromNet = getIntent().getBooleanExtra("getDataFromNet", false);
        dataFromSearch = getIntent().getBooleanExtra("dataFromSearch", false);
        setSearchActivityTitle();

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.orange.linfo.LinfoScrollListActivity#onListItemClick(android.widget.ListView, android.view.View, int,
     * long)
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);
        // 打开房源详细信息界面
        if (list != null && list.size() != 0)
        {
            // The "id" and "ht" extras use the same names HouseInfo reads from its intent.
            GetHouseList getHouseList = (GetHouseList) list.get(position);

            Intent in = new Intent();
            in.setClass(this, DistrictAndHouseTab.class);
            in.putExtra("id", getHouseList.getHousetId());
            in.putExtra("ht", housetype);
            this.startActivity(in);
        }
    }

    /**
     * 设置列表每个元素内部显示内容
     * 
     * @see com.orange.linfo.LinfoScrollListActivity#drawOneListItem(android.view.View, int)
     */
    @Override
    protected void drawOneListItem(View convertView, int position)
    {
        // Fills one row. The icon depends on the house type, and an address longer than 13
        // characters is cut to its first 12 plus "...". For example, a 14-character address shows
        // 12 characters and "...", while a 13-character one is shown in full.
        if (list != null && list.size() != 0)
        {
            Resources res = this.getResources();
            try
            {
                GetHouseList getHouseList = (GetHouseList) list.get(position);
                ImageView imgv = (ImageView) convertView.findViewById(R.id.house_icon);
                TextView name = (TextView) convertView.findViewById(R.id.house_name);
                TextView addr = (TextView) convertView.findViewById(R.id.house_addr);
                TextView price = (TextView) convertView.findViewById(R.id.house_price);
                TextView area = (TextView) convertView.findViewById(R.id.house_area);
                TextView layout = (TextView) convertView.findViewById(R.id.house_layout);
                TextView fitment = (TextView) convertView.findViewById(R.id.house_fitment);
                TextView floor = (TextView) convertView.findViewById(R.id.house_floor);
                TextView tel = (TextView) convertView.findViewById(R.id.house_tel);

                if (!RentHouse.equals(housetype))
                {
                    Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.h_shh);
                    imgv.setImageBitmap(bm);
                }
                else
                {
                    Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.h_rh);
                    imgv.setImageBitmap(bm);
                }

                if (StringUtil.isNotNull(getHouseList.getHouseName()))
                {
                    name.setText(getHouseList.getHouseName());
                }
                if (StringUtil.isNotNull(getHouseList.getAddr()))
                {
                    String str = getHouseList.getAddr();
                    if (str.length() > 13)
                    {
                        str = str.substring(0, 12) + "...";
                    }
                    addr.setText(str);
                }
                // Empty values write "" so a recycled row does not keep the previous row's text.
                if (StringUtil.isNotNull(getHouseList.getPrice()))
                {
                    price.setText(getHouseList.getPrice());
                }
                else
                {
                    price.setText("");
                }
                if (StringUtil.isNotNull(getHouseList.getArea()))
                {
                    area.setText(getHouseList.getArea());
                }
                else
                {
                    area.setText("");
                }
                if (StringUtil.isNotNull(getHouseList.getLayout()))
                {
                    layout.setText(getHouseList.getLayout());
                }
                else
                {
                    layout.setText("");
                }
                if (StringUtil.isNotNull(getHouseList.getFitment()))
                {
                    fitment.setText(getHouseList.getFitment());
                }
                else
                {
                    fitment.setText("");
                }
                if (StringUtil.isNotNull(getHouseList.getFloor()))
                {
                    floor.setText(getHouseList.getFloor());
                }
                else
                {
                    floor.setText("");
                }
                if (StringUtil.isNotNull(getHouseList.getTel()))
                {
                    tel.setText(getHouseList.getTel());
                }
                else
                {
                    tel.setText("");
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getListContentViewID()
    {
        return R.layout.houselist;
    }

    @Override
    protected int getListViewID()
    {
        return R.layout.privilegelist_withouttab;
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

}
