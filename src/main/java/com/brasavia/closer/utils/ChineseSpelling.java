/*
 * Converts text into pinyin letters by looking up each char with pinyin4j in one shared lowercase,
 * toneless format that is configured once in the static block and only read afterwards.
 */
package com.brasavia.closer.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，例 张 -> zhang（用于联系人排序和搜索）
 */
public class ChineseSpelling {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /** Pinyin of each Chinese character of str; other characters are kept as they are. */
    public static String convert(String str) {
        StringBuilder spell = new StringBuilder();
        // A null str throws NullPointerException. Example: "张a" gives "zhanga".
        for (char c : str.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // A character with several readings takes the first one; non-Chinese characters get no
            // array from the lookup and are kept as they are.
            spell.append(pinyins != null && pinyins.length > 0 ? pinyins[0] : String.valueOf(c));
        }
        return spell.toString();
    }
}
