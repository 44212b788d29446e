/*
 * Holds one page of results: the item list the caller sets, plus the total count and page size
 * read from the page JSON. Those values are read with optInt, so a missing or non-numeric key
 * gives 0. getTotal reports the total count.
 */
package app.request;

import java.util.List;

import org.json.JSONObject;

import cn.welmeza.data.json.DataJsonConst;

/**
 * 分页结果: 一页的数据列表和分页信息
 */
public class PageResult<T> {

	private List<T> list;
	private int totalCount;
	private int pageSize;
	private String curversion;

	/**
	 * json 为空时分页信息由 setter 给出
	 */
	public PageResult(JSONObject json, String curversion) {
		this.curversion = curversion;
		if (json != null) {
			totalCount = json.optInt(DataJsonConst.JSON_PAGE_TOTALCOUNT);
			pageSize = json.optInt(DataJsonConst.JSON_PAGE_PAGESIZE);
		}
	}

	public List<T> getItems() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public int getTotal() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
