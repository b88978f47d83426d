package com.talletia.hub.util;

public final class PhoneticKeyUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    // Also true for a string of blanks only
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    // The upper-case first letter of the sort key, by its pinyin for a Chinese character; '#'
    // when it is not a letter.
    public static char toSortLetter(String sortKey) {
        if (isEmpty(sortKey)) {
            return '#';
        }
        String first = sortKey.substring(0, 1);
        // Only characters above 128 are looked up by pinyin. ASCII goes straight to the letter
        // check, and char 128 itself ends as '#'.
        if (first.charAt(0) > 128) {
            first = PinyinUtils.toPinyin(first);
            // A character with no pinyin gets '#'.
            if (isEmpty(first)) {
                return '#';
            }
        }
        char letter = Character.toUpperCase(first.charAt(0));
        // Only A to Z count; digits and punctuation give '#'.
        if (letter >= 'A' && letter <= 'Z') {
            return letter;
        }
        return '#';
    }
}
