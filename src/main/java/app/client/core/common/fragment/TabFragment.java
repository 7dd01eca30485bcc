package app.client.core.common.fragment;

import androidx.fragment.app.Fragment;

/**
 * A fragment in MainActivity's tab area. MainActivity marks it active/focused and selected, and
 * offers it the back key when no overlay is open.
 */
public class TabFragment extends Fragment implements MainTab {
    public boolean active;
    public boolean focused;
    public boolean selected;

    public void setActive(boolean active, boolean focused) {
        this.active = active;
        this.focused = focused;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * @return true when the tab consumed the back key
     */
    public boolean handleBackPressed() {
        return false;
    }
}
