/*
 * Loads one emoticon set from two parallel resource arrays into the base maps and entry list. Its
 * format puts an img tag holding the drawable id wherever an emoticon name appears. Names are
 * tried in HashMap order, and formatting stops as soon as the text has no '/' left.
 */
package com.talletia.main.view.emoticon;

import com.talletia.hub.R;

import java.util.Map;

public final class QWeiboEmoticonSet extends EmoticonSet {
	
	/**
	 * Parallel to stringIds: index i of both arrays is one emoticon, so the two must stay the same
	 * length and in the same order.
	 */
	private static final int[] drawableIds = new int[] {R.drawable.qweibo_h001, R.drawable.qweibo_h002, R.drawable.qweibo_h003,
		R.drawable.qweibo_h004, R.drawable.qweibo_h005, R.drawable.qweibo_h006, R.drawable.qweibo_h007,
		R.drawable.qweibo_h008, R.drawable.qweibo_h009, R.drawable.qweibo_h010, R.drawable.qweibo_h011,
		R.drawable.qweibo_h012, R.drawable.qweibo_h013, R.drawable.qweibo_h014, R.drawable.qweibo_h015,
		R.drawable.qweibo_h016, R.drawable.qweibo_h017, R.drawable.qweibo_h018, R.drawable.qweibo_h019,
		R.drawable.qweibo_h020, R.drawable.qweibo_h021, R.drawable.qweibo_h022, R.drawable.qweibo_h023,
		R.drawable.qweibo_h024, R.drawable.qweibo_h025, R.drawable.qweibo_h026, R.drawable.qweibo_h027,
		R.drawable.qweibo_h028, R.drawable.qweibo_h029, R.drawable.qweibo_h030, R.drawable.qweibo_h031,
		R.drawable.qweibo_h032, R.drawable.qweibo_h033, R.drawable.qweibo_h034, R.drawable.qweibo_h035,
		R.drawable.qweibo_h036, R.drawable.qweibo_h037, R.drawable.qweibo_h038, R.drawable.qweibo_h039,
		R.drawable.qweibo_h040, R.drawable.qweibo_h041, R.drawable.qweibo_h042, R.drawable.qweibo_h043,
		R.drawable.qweibo_h044, R.drawable.qweibo_h045, R.drawable.qweibo_h046, R.drawable.qweibo_h047,
		R.drawable.qweibo_h048, R.drawable.qweibo_h049, R.drawable.qweibo_h050, R.drawable.qweibo_h051,
		R.drawable.qweibo_h052, R.drawable.qweibo_h053, R.drawable.qweibo_h054, R.drawable.qweibo_h055,
		R.drawable.qweibo_h056, R.drawable.qweibo_h057, R.drawable.qweibo_h058, R.drawable.qweibo_h059,
		R.drawable.qweibo_h060, R.drawable.qweibo_h061, R.drawable.qweibo_h062, R.drawable.qweibo_h063,
		R.drawable.qweibo_h064, R.drawable.qweibo_h065, R.drawable.qweibo_h066, R.drawable.qweibo_h067,
		R.drawable.qweibo_h068, R.drawable.qweibo_h069, R.drawable.qweibo_h070, R.drawable.qweibo_h071,
		R.drawable.qweibo_h072, R.drawable.qweibo_h073, R.drawable.qweibo_h074, R.drawable.qweibo_h075,
		R.drawable.qweibo_h076, R.drawable.qweibo_h077, R.drawable.qweibo_h078, R.drawable.qweibo_h079,
		R.drawable.qweibo_h080, R.drawable.qweibo_h081, R.drawable.qweibo_h082, R.drawable.qweibo_h083,
		R.drawable.qweibo_h084, R.drawable.qweibo_h085, R.drawable.qweibo_h086, R.drawable.qweibo_h087,
		R.drawable.qweibo_h088, R.drawable.qweibo_h089, R.drawable.qweibo_h090, R.drawable.qweibo_h091,
		R.drawable.qweibo_h092, R.drawable.qweibo_h093, R.drawable.qweibo_h094, R.drawable.qweibo_h095,
		R.drawable.qweibo_h096, R.drawable.qweibo_h097, R.drawable.qweibo_h098, R.drawable.qweibo_h099,
		R.drawable.qweibo_h100, R.drawable.qweibo_h101, R.drawable.qweibo_h102, R.drawable.qweibo_h103,
		R.drawable.qweibo_h104, R.drawable.qweibo_h105};

	/**
	 * Each string resource holds the name that format looks for in text; the constructor reads
	 * them through the application context.
	 */
	private static final int[] stringIds = new int[] {R.string.qweibo_h001, R.string.qweibo_h002, R.string.qweibo_h003,
		R.string.qweibo_h004, R.string.qweibo_h005, R.string.qweibo_h006, R.string.qweibo_h007,
		R.string.qweibo_h008, R.string.qweibo_h009, R.string.qweibo_h010, R.string.qweibo_h011,
		R.string.qweibo_h012, R.string.qweibo_h013, R.string.qweibo_h014, R.string.qweibo_h015,
		R.string.qweibo_h016, R.string.qweibo_h017, R.string.qweibo_h018, R.string.qweibo_h019,
		R.string.qweibo_h020, R.string.qweibo_h021, R.string.qweibo_h022, R.string.qweibo_h023,
		R.string.qweibo_h024, R.string.qweibo_h025, R.string.qweibo_h026, R.string.qweibo_h027,
		R.string.qweibo_h028, R.string.qweibo_h029, R.string.qweibo_h030, R.string.qweibo_h031,
		R.string.qweibo_h032, R.string.qweibo_h033, R.string.qweibo_h034, R.string.qweibo_h035,
		R.string.qweibo_h036, R.string.qweibo_h037, R.string.qweibo_h038, R.string.qweibo_h039,
		R.string.qweibo_h040, R.string.qweibo_h041, R.string.qweibo_h042, R.string.qweibo_h043,
		R.string.qweibo_h044, R.string.qweibo_h045, R.string.qweibo_h046, R.string.qweibo_h047,
		R.string.qweibo_h048, R.string.qweibo_h049, R.string.qweibo_h050, R.string.qweibo_h051,
		R.string.qweibo_h052, R.string.qweibo_h053, R.string.qweibo_h054, R.string.qweibo_h055,
		R.string.qweibo_h056, R.string.qweibo_h057, R.string.qweibo_h058, R.string.qweibo_h059,
		R.string.qweibo_h060, R.string.qweibo_h061, R.string.qweibo_h062, R.string.qweibo_h063,
		R.string.qweibo_h064, R.string.qweibo_h065, R.string.qweibo_h066, R.string.qweibo_h067,
		R.string.qweibo_h068, R.string.qweibo_h069, R.string.qweibo_h070, R.string.qweibo_h071,
		R.string.qweibo_h072, R.string.qweibo_h073, R.string.qweibo_h074, R.string.qweibo_h075,
		R.string.qweibo_h076, R.string.qweibo_h077, R.string.qweibo_h078, R.string.qweibo_h079,
		R.string.qweibo_h080, R.string.qweibo_h081, R.string.qweibo_h082, R.string.qweibo_h083,
		R.string.qweibo_h084, R.string.qweibo_h085, R.string.qweibo_h086, R.string.qweibo_h087,
		R.string.qweibo_h088, R.string.qweibo_h089, R.string.qweibo_h090, R.string.qweibo_h091,
		R.string.qweibo_h092, R.string.qweibo_h093, R.string.qweibo_h094, R.string.qweibo_h095,
		R.string.qweibo_h096, R.string.qweibo_h097, R.string.qweibo_h098, R.string.qweibo_h099,
		R.string.qweibo_h100, R.string.qweibo_h101, R.string.qweibo_h102, R.string.qweibo_h103,
		R.string.qweibo_h104, R.string.qweibo_h105};
	
	/**
	 * Declared after both arrays on purpose: static fields start in text order, so the constructor
	 * sees the arrays already built. Declared above them, it would read null and throw while the
	 * class loads.
	 */
	private static QWeiboEmoticonSet instance = new QWeiboEmoticonSet();
	
	public static QWeiboEmoticonSet getInstance() {
		return instance;
	}

	private QWeiboEmoticonSet() {
		// Loops over drawableIds.length and indexes stringIds with the same i, so a shorter
		// stringIds throws ArrayIndexOutOfBoundsException while the class loads. Only nameToId and
		// entries are filled here.
		for(int i = 0; i < drawableIds.length; i++) {
			String name = context.getString(stringIds[i]);
			// A name that appears twice keeps the last drawable id, and count() drops by one,
			// while entries still gets both.
			nameToId.put(name, drawableIds[i]);
			
			EmoticonEntry entry = new EmoticonEntry();
			entry.stringId = stringIds[i];
			entry.drawableId = drawableIds[i];
			
			// Entries keep array order, unlike the HashMap iteration that format uses.
			entries.add(entry);
		}
	}
	
	@Override
	public final String format(String orgText) {
		String result = orgText;
		for (Map.Entry<String, Integer> entry : nameToId.entrySet()) {
			// Checked before each name: once the text has no '/', no further name is tried and the
			// text is returned as it stands.
			int index = result.indexOf('/');
			if(index == -1) {
				break;
			}
			// The trimmed name is used as a regular-expression pattern, and every match is
			// replaced. With id 7, each match of the name becomes <img src="7">, which holds no
			// '/'.
			result = result.replaceAll(entry.getKey().toString().trim(), "<img src=\"" + entry.getValue() + "\">");
		}

		return result;
	}
}
