/*
 * Base holder for one emoticon set: lookup maps between names and drawable ids, plus an ordered
 * list of entries. Subclass constructors fill these, and subclasses override format to put img
 * tags in place of names.
 */
package com.talletia.main.view.emoticon;

import android.content.Context;

import com.talletia.hub.application.ZteApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmoticonSet {
	protected final Map<Integer, String> idToName = new HashMap<Integer, String>();
	protected final Map<String, Integer> nameToId = new HashMap<String, Integer>();
	protected final List<EmoticonEntry> entries = new ArrayList<EmoticonEntry>();
	/**
	 * Subclass constructors use this application context to read each name from its string
	 * resource.
	 */
	protected Context context = ZteApp.getInstance();
	
	public final List<EmoticonEntry> getEntries() {
		return entries;
	}

	protected String format(String text) {
		return text;
	}
	
	/**
	 * Counts distinct names, so a duplicate name makes this smaller than getEntries().size().
	 */
	public final int count() {
		return nameToId.size();
	}
}
