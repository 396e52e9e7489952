// Own class, missing from the tree: one card of the date list that LegWorkSignRecordActivity's
// floating button opens (RapidFloatingActionContentCardListView); the setters chain.
package com.crm.versionupdateactivitys;

/**
 * 外勤签到日期卡片：名称（今天、昨天、MM-dd）、日期（毫秒）和图标（0 为无图标）。
 */
public class CardItem {
    private String name;
    private long date;
    private int resId;

    public String getName() {
        return name;
    }

    public CardItem setName(String name) {
        this.name = name;
        return this;
    }

    public long getDate() {
        return date;
    }

    public CardItem setDate(long date) {
        this.date = date;
        return this;
    }

    public int getResId() {
        return resId;
    }

    public CardItem setResId(int resId) {
        this.resId = resId;
        return this;
    }
}
