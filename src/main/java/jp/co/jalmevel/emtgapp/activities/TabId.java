/*
 * Each tab pairs a saved code with a bottom bar position. HOME sits at position 4, and INVALID
 * uses code 0 with position -1.
 */
package jp.co.jalmevel.emtgapp.activities;

/**
 * MainActivity's tabs, in the order its ordinal switches expect. code is what is saved across
 * recreation; position is the bottom bar item the tab shows as selected.
 */
public enum TabId {
    MENU(1, 0),
    TICKET(2, 1),
    MY_PAGE(3, 2),
    HOME(4, 4),
    INVALID(0, -1);

    public final int code;
    public final int position;

    TabId(int code, int position) {
        this.code = code;
        this.position = position;
    }
}
