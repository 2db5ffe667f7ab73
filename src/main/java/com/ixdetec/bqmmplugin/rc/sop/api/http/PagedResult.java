/*
 * Serializable holder for one page of results: the item list plus the count value read from the
 * reply.
 */
package com.ixdetec.bqmmplugin.rc.sop.api.http;

import java.io.Serializable;
import java.util.List;

public class PagedResult<T> implements Serializable {
	private Integer count;
	private List<T> items;

	public PagedResult() {
		super();
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}
}
