/*
 * Converts text to pinyin one char at a time through a single static pinyin4j output format.
 * toPinyin is the shared step: getFirstCharPinyin applies it to the first char only, and getPinyin
 * applies it to every char, keeping chars that have no reading.
 */
package com.dordedex.luson.breo.widget.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese text into pinyin (lower case, no tone marks) with pinyin4j, for sorting and
 * filtering. A character with several readings gives its first one.
 */
public class CharacterParser {
    /**
     * One format is shared by all calls and is configured once in the static block before any
     * method can run.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so lü comes out as lv.
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * @return the pinyin of c, or null when c is not a Chinese character
     */
    private static String toPinyin(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            // pinyin4j gives null for a char that is not Chinese, and several strings for a char
            // with several readings.
            return readings == null || readings.length == 0 ? null : readings[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // Only an invalid format combination throws, and it is treated like a non-Chinese
            // char.
            return null;
        }
    }

    /**
     * @return the pinyin of the text's first character, or null when the text is empty or does not
     * start with a Chinese character
     */
    public static String getFirstCharPinyin(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        return toPinyin(text.charAt(0));
    }

    /**
     * @return the text with every Chinese character replaced by its pinyin and the other characters
     * kept; never null
     */
    public static String getPinyin(String text) {
        StringBuilder builder = new StringBuilder();
        // Null text gives an empty string.
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                // For example, 中a gives zhonga: 中 maps to zhong, and a has no reading, so it is
                // kept as is.
                String pinyin = toPinyin(text.charAt(i));
                if (pinyin != null) {
                    builder.append(pinyin);
                } else {
                    builder.append(text.charAt(i));
                }
            }
        }
        return builder.toString();
    }
}
