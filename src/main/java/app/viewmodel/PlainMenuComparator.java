/*
 * Same ascending menuOrder order: an entry with order 1 sorts before one with order 3, and ties
 * compare as 0.
 */
package app.viewmodel;

import java.util.Comparator;

/**
 * Orders the plain list entries by menuOrder.
 */
public class PlainMenuComparator implements Comparator<MenuViewModel.MenuInfo> {
    public PlainMenuComparator(MenuViewModel model) {
    }

    @Override
    public int compare(MenuViewModel.MenuInfo a, MenuViewModel.MenuInfo b) {
        return Integer.compare(a.menuOrder, b.menuOrder);
    }
}
