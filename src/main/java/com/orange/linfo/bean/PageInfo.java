/*
 * Tracks paging state: a zero-based page number, records per page, total records, page count and
 * sid, the one-based number of the first record on the page. Changing the page number, page size
 * or start record keeps sid and curPageNo in step, and only setTotal recalculates the page count
 * and current page size, so it should be called after the page size and page number are set.
 */
package com.orange.linfo.bean;

public class PageInfo
{
	private int curPageNo = 0; // 当前页
	private int curPageRecordCount = 0; // 当前页记录个数

	private int pageRecordCount = 10; // 每页记录个数
	private int total = 0; // 总记录个数
	private int allPage = 0; // 总页数
	private int sid = 0; // 一页开始记录号

	// 构造函数

	public PageInfo()
	{
		super();
		// With page 0 and 10 records per page, sid starts at 1.
		sid = curPageNo * pageRecordCount + 1;
	}

	public int getCurPageRecordCount()
	{
		return curPageRecordCount;
	}

	public void setCurPageRecordCount(int curPageRecordCount)
	{
		this.curPageRecordCount = curPageRecordCount;
	}

	public int getCurPageNo()
	{
		return curPageNo;
	}

	public void setCurPageNo(int curPageNo)
	{
		this.curPageNo = curPageNo;
		// Page 2 with 10 per page gives sid 2 * 10 + 1 = 21.
		sid = pageRecordCount * curPageNo + 1;
	}

	public int getPageRecordCount()
	{
		return pageRecordCount;
	}

	public void setPageRecordCount(int pageRecordCount)
	{
		this.pageRecordCount = pageRecordCount;
		sid = curPageNo * pageRecordCount + 1;
	}

	public int getTotal()
	{
		return total;
	}

	public void setTotal(int total)
	{
		this.total = total;
		calcAllPage();
	}

	public int getAllPage()
	{
		return allPage;
	}

	public void setAllPage(int allPage)
	{
		this.allPage = allPage;
	}

	public int getSid()
	{
		return sid;
	}

	public void setSid(int sid)
	{
		this.sid = sid;
		if (pageRecordCount > 0) {
			// Inverse of the sid formula: sid 21 with 10 per page gives (21 - 1) / 10 = page 2.
			curPageNo = (sid - 1) / pageRecordCount;
		} else {
			curPageNo = 0;
		}
	}

	private void calcAllPage()
	{
		if (pageRecordCount == 0) {
			curPageRecordCount = total;
			allPage = 1;
		} else {
			// Ceiling division: total 25 with 10 per page gives 2 + 1 = 3 pages, the last holding
			// 25 - 10 * 2 = 5 records.
			allPage = total / pageRecordCount
					+ (((total % pageRecordCount == 0)) ? 0 : 1);
			// A total of 0 still yields one page, whose record count works out to 0 - 10 * 0 = 0.
			if (allPage == 0)
				allPage = 1;
			// Only the case of curPageNo equal to allPage is handled here, by stepping back one
			// page, which also moves sid.
			if (curPageNo == allPage && curPageNo > 0)
				setCurPageNo(curPageNo - 1);
			if (curPageNo < allPage - 1)
				curPageRecordCount = pageRecordCount;
			else
				curPageRecordCount = total - pageRecordCount * (allPage - 1);
		}
	}
}
