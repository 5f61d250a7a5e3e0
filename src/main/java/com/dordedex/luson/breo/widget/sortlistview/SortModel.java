/*
 * Plain data holder with a getter and a setter for each field and no checks.
 */
package com.dordedex.luson.breo.widget.sortlistview;

/**
 * One row of the sorted list: the text on the left (country name), the text on the right (its
 * calling code), the section letter ("A" to "Z" or "#") and the name's pinyin.
 */
public class SortModel {
    private String leftData;
    private String rightData;
    private String sortLetters;
    private String pinyin;

    public String getLeftData() {
        return leftData;
    }

    public void setLeftData(String leftData) {
        this.leftData = leftData;
    }

    public String getRightData() {
        return rightData;
    }

    public void setRightData(String rightData) {
        this.rightData = rightData;
    }

    /**
     * PinyinComparator and SortAdapter call methods on this value, so it must be set before rows
     * are sorted or shown.
     */
    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * PinyinComparator compares this case-insensitively within one section, so it must be set too.
     */
    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
