package app.client.core.common.fragment;

import androidx.fragment.app.Fragment;

/**
 * A fragment that can stand in MainActivity's tab area: a tab holder, or the content it holds.
 */
public interface MainTab {
    default Fragment getFragment() {
        return (Fragment) this;
    }
}
