/*
 * One page of Microblog items, with its next-page cursor (default "0") and total count as text.
 */
package com.talletia.hub.adapter.data;

import java.util.List;

public final class ItemPage {
	
	public String nextCursor = "0";
	
	public List<Microblog> items;	
	
	public String totalCount;
	
}
