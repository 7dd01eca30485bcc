/*
 * Builds one equal-width TextView per TabItem, in ordinal order, so itemViews is indexed by
 * ordinal. setCurrentItem only restyles the items, and selectTab only reports taps to the
 * listener. After handling a report, the caller must call setCurrentItem, or currentPosition keeps
 * its old value. Items without a label stay GONE and never react.
 */
package jp.co.jalmevel.emtgapp.views.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gogovanillas.sp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity's bottom bar: one item per tab, each a word under a plain placeholder shape. A tap
 * on another item reports it with isSwipe true (switch), a tap on the current one with false.
 */
public class CustomBottomNavigationViewBar extends LinearLayout {

    /** In MainActivity's ordinal order; the fourth item has no tab and is not shown. */
    public enum TabItem {
        MENU(R.string.tab_menu, R.color.tab_menu, GradientDrawable.RECTANGLE),
        TICKET(R.string.tab_ticket, R.color.tab_ticket, GradientDrawable.RECTANGLE),
        MY_PAGE(R.string.tab_my_page, R.color.tab_my_page, GradientDrawable.OVAL),
        UNUSED(0, 0, GradientDrawable.OVAL),
        HOME(R.string.tab_home, R.color.tab_home, GradientDrawable.OVAL);

        /**
         * Zero means the item has no label and is hidden.
         */
        public final int labelRes;
        public final int colorRes;
        /**
         * A GradientDrawable shape constant for the item's icon.
         */
        public final int shape;

        TabItem(int labelRes, int colorRes, int shape) {
            this.labelRes = labelRes;
            this.colorRes = colorRes;
            this.shape = shape;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(TabItem item, boolean isSwipe);
    }

    public OnTabSelectedListener listener;
    /** Ordinal of the item shown as selected; -1 for none. */
    public int currentPosition = -1;
    /**
     * Holds every item's view, hidden ones included, at the index of the item's ordinal.
     */
    public final List<TextView> itemViews = new ArrayList<>();

    public CustomBottomNavigationViewBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.tab_bar_background));
        // Icon size in pixels; a quarter of it pads each item above and below.
        int size = getResources().getDimensionPixelSize(R.dimen.tab_icon_size);
        for (final TabItem item : TabItem.values()) {
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, size / 4, 0, size / 4);
            // A hidden item still gets a view and a slot in itemViews, so the indexes keep
            // matching the ordinals.
            if (item.labelRes == 0) {
                view.setVisibility(GONE);
            } else {
                view.setText(item.labelRes);
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(item.shape);
                shape.setSize(size, size);
                view.setCompoundDrawablesWithIntrinsicBounds(null, shape, null, null);
                view.setOnClickListener(v -> selectTab(item));
            }
            // Width 0 with weight 1 splits the bar equally among the shown items, since GONE views
            // take no space.
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            itemViews.add(view);
        }
        // Gives every shape its color and faded alpha; without this call the icons would have no
        // fill color until the first selection.
        setCurrentItem(-1);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the item at this ordinal (TabId.position) as selected, without reporting it.
     */
    public void setCurrentItem(int position) {
        currentPosition = position;
        for (TabItem item : TabItem.values()) {
            TextView view = itemViews.get(item.ordinal());
            if (item.labelRes == 0) {
                continue;
            }
            // A position with no matching shown item, such as -1, leaves every item unselected.
            boolean selected = item.ordinal() == position;
            view.setSelected(selected);
            view.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            view.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.tab_text_selected : R.color.tab_text));
            view.setBackgroundColor(selected ? ContextCompat.getColor(getContext(), R.color.tab_selected_background) : 0);
            // Index 1 is the top drawable set in the constructor, which is why the cast holds for
            // labelled items.
            GradientDrawable shape = (GradientDrawable) view.getCompoundDrawables()[1];
            shape.setColor(ContextCompat.getColor(getContext(), item.colorRes));
            // Selected icons are opaque; the others get alpha 90 of 255, about 35%.
            shape.setAlpha(selected ? 255 : 90);
        }
    }

    /**
     * Acts as a tap on the item. False for an item that is not shown.
     */
    public boolean selectTab(TabItem item) {
        // The UNUSED item is GONE, so it returns false without calling the listener.
        if (itemViews.get(item.ordinal()).getVisibility() != VISIBLE) {
            return false;
        }
        if (listener != null) {
            // isSwipe is true when the tapped item differs from currentPosition. With HOME (4)
            // current, a tap on MENU reports (MENU, true) and a tap on HOME reports (HOME, false).
            listener.onTabSelected(item, item.ordinal() != currentPosition);
        }
        return true;
    }

    /** The number of items shown. */
    public int getNavigationItemIdListSize() {
        // With the current enum this counts 4, since UNUSED is GONE.
        int count = 0;
        for (View view : itemViews) {
            if (view.getVisibility() == VISIBLE) {
                count++;
            }
        }
        return count;
    }
}
