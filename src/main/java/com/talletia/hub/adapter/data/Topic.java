/*
 * Plain record of a topic: its name, summary, url, id, integer type and member count.
 */
package com.talletia.hub.adapter.data;

public final class Topic {

	public String name;
	
	public String summary;
	
	public String url;
	
	public int type;
	
	public String id;
	
	public int memberCount;
	
}
