package com.talletia.hub.adapter.data;

/**
 * Generic name-value pair class.
 *
 */
public final class NameValue {

	public String name;
	public String value;
	/**
	 * Character placed between name and value when the pair is written out.
	 */
	public char separator;
	
}
