/*
 * Maps the integer codes 0, 1 and 2 to the refresh directions TOP, BOTTOM and BOTH.
 */
package com.crm.view;

public enum SwipyRefreshLayoutDirection {
    TOP(0),
    BOTTOM(1),
    BOTH(2);

    private int mValue;

    private SwipyRefreshLayoutDirection(int value) {
        mValue = value;
    }

    public static SwipyRefreshLayoutDirection getFromInt(int value) {
        for (SwipyRefreshLayoutDirection direction : SwipyRefreshLayoutDirection.values()) {
            if (direction.mValue == value) {
                return direction;
            }
        }
        // Any code with no match, such as 5, falls back to BOTH instead of failing.
        return BOTH;
    }
}
