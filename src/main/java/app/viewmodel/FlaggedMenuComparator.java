/*
 * Sorts menu entries ascending by menuOrder with Integer.compare, so equal orders tie and large
 * values cannot overflow.
 */
package app.viewmodel;

import java.util.Comparator;

/**
 * Orders the thumbnail-grid entries by menuOrder.
 */
public class FlaggedMenuComparator implements Comparator<MenuViewModel.MenuInfo> {
    public FlaggedMenuComparator(MenuViewModel model) {
    }

    @Override
    public int compare(MenuViewModel.MenuInfo a, MenuViewModel.MenuInfo b) {
        return Integer.compare(a.menuOrder, b.menuOrder);
    }
}
