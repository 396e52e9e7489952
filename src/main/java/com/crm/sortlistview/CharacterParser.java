// Own class, missing from the tree: turns a name into a pinyin-ish sort key. Each GB2312 level-1
// Chinese character becomes the lower-case initial of its pinyin (from the GB2312 code ranges of
// the initials); other characters pass through unchanged.
package com.crm.sortlistview;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母。GB2312 一级汉字按拼音排列，每个声母的第一个字的区位码就是分界。
 * 二级汉字（按部首排列）和其他字符原样返回。
 */
public class CharacterParser {

    /** 各首字母第一个汉字的 GB2312 编码，最后一个是一级汉字之后的编码 */
    private static final int[] LETTER_CODES = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA,
            0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    /** 与上面的分界对应的首字母（没有 i、u、v 开头的拼音） */
    private static final char[] LETTERS = {
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm',
            'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    private static CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * 把一个字符转成拼音首字母；不是一级汉字时原样返回
     */
    private String convert(char c) {
        if (c < 0x80) {
            return String.valueOf(c);
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(c);
        }
        if (bytes.length != 2) {
            return String.valueOf(c);
        }
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= LETTER_CODES[i] && code < LETTER_CODES[i + 1]) {
                return String.valueOf(LETTERS[i]);
            }
        }
        return String.valueOf(c);
    }

    /**
     * 词组转拼音（每个汉字取首字母），null 时返回 null
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return null;
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            buffer.append(convert(chs.charAt(i)));
        }
        return buffer.toString();
    }
}
