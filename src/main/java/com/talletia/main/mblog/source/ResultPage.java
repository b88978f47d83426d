/*
 * One page of microblog posts plus a cursor field for the next page.
 */
package com.talletia.main.mblog.source;

import com.talletia.hub.adapter.data.Microblog;

import java.util.List;

public final class ResultPage {
	public List<Microblog> items;
	public String nextCursor;
}
