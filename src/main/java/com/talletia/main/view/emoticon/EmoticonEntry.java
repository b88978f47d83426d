/*
 * Pairs one emoticon's name string resource with its image drawable resource.
 */
package com.talletia.main.view.emoticon;

public final class EmoticonEntry {
	public int stringId;
	public int drawableId;
}
