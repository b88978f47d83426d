/*
 * Converts names to toneless pinyin with pinyin4j. toPinyin returns lowercase pinyin. toPinyinList
 * capitalises each syllable and also records one NameValue per character. Characters with a code
 * above 128 are looked up and their first reading is used, while other characters and those
 * without a reading are kept as they are.
 */
package com.talletia.hub.util;

import com.talletia.hub.adapter.data.NameValue;

import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class PinyinUtils {

    // Converts Chinese characters to pinyin; other characters are kept as they are.
    public static String toPinyin(String chines) {
        String pinyin = "";
        // chines must not be null.
        char[] nameChar = chines.toCharArray();

        // 设置汉字拼音输出的格式
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        for (int i = 0; i < nameChar.length; i++) {
            // Codes up to 128 are copied directly; higher codes, such as Chinese characters, go
            // through the pinyin4j lookup.
            if (nameChar[i] > 128) {
                try {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
                    // Null means the library has no reading for this character, so the character
                    // itself is kept.
                    if (temp != null) {
                        pinyin += temp[0];
                    } else {
                        pinyin += nameChar[i];
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // On a format error the character is left out of the result.
                    e.printStackTrace();
                }
            } else {
                pinyin += nameChar[i];
            }
        }
        return pinyin;
    }

    // Like toPinyin, but capitalizes each syllable and inserts one NameValue
    // per character into nameValueList (first letter, full pinyin, original character).

    public static String toPinyinList(String chines, List<NameValue> nameValueList){

        String pinyin = "";

        char[] nameChar = chines.toCharArray();

        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();

        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);

        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);

        for (int i = 0; i < nameChar.length; i++) {

            NameValue nameValue = new NameValue();

            if (nameChar[i] > 128) {

                try {

                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(
                            nameChar[i], defaultFormat);

                    if (temp != null) {

                        // Example: the reading "zhang" adds "Zhang" to the result and a NameValue
                        // with name "z" and value "zhang".
                        String firstWord = temp[0].substring(0, 1);

                        pinyin += firstWord.toUpperCase()
                                + temp[0].substring(1);
                        nameValue.name = firstWord;
                        nameValue.value = temp[0];
                    } else {

                            pinyin += nameChar[i];
                            // Kept characters are lowercased in the NameValue but keep their case
                            // in the returned string.
                            nameValue.name = String.valueOf(nameChar[i]).toLowerCase();
                            nameValue.value = nameValue.name;
                    }

                } catch (BadHanyuPinyinOutputFormatCombination e) {

                    // On a format error the NameValue keeps its default fields and is still added,
                    // so the list keeps one entry per character.
                    e.printStackTrace();

                }

            } else {

                pinyin += nameChar[i];
                nameValue.name = String.valueOf(nameChar[i]).toLowerCase();
                nameValue.value = nameValue.name;

            }

                // separator holds the original character in every branch.
                nameValue.separator = nameChar[i];

                // add at index i needs at least i entries already in the list. Starting from an
                // empty list, as ContactListLoader passes it, the entries land in character order.
                nameValueList.add(i,nameValue);

        }

             return pinyin;

    }

}
