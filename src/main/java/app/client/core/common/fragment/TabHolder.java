/*
 * Wraps a MainTab content fragment as this tab's child, so a tab can be built from a class and
 * still work after recreation. create() makes the content by reflection and keeps it in the
 * content field. onCreate then either takes the child that the fragment manager restored under
 * CONTENT_TAG, or adds the new content into the frame that onCreateView gives the id
 * tab_holder_content. After that, the holder passes active, focus, visibility and back calls to
 * the content, but only when the content implements the matching interface.
 */
package app.client.core.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.gogovanillas.sp.R;

import app.client.android.main.fragment.PluginFragment;
import app.client.core.common.view.contract.INeedBackKeyView;
import app.client.core.common.view.contract.TabContentView;
import app.client.core.common.view.contract.VisibilityAwareView;

/**
 * A tab (or menu page) that holds one content fragment as its child and hands it the tab's
 * active, focus, visibility and back events.
 */
public class TabHolder extends TabFragment implements TabContentView, VisibilityAwareView {
    /**
     * The tag the child is added under and later looked up by; the add and the lookup must use the
     * same value.
     */
    public static final String CONTENT_TAG = "tab_content";

    /** Set by create(); after recreation it is the restored child. */
    public MainTab content;

    public static TabHolder create(Class clazz) {
        return create(clazz, null);
    }

    public static TabHolder create(Class clazz, Bundle contentArgs) {
        TabHolder holder = new TabHolder();
        try {
            // newInstance needs a public no-argument constructor. A class that is not a MainTab
            // fails the cast with ClassCastException, which the catch below does not turn into
            // IllegalArgumentException.
            holder.content = (MainTab) clazz.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create tab content " + clazz, e);
        }
        if (contentArgs != null) {
            ((Fragment) holder.content).setArguments(contentArgs);
        }
        return holder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has already restored the child, so it replaces
        // whatever content holds. Checking first stops a second child from being added.
        Fragment restored = getChildFragmentManager().findFragmentByTag(CONTENT_TAG);
        if (restored != null) {
            content = (MainTab) restored;
        } else if (content != null) {
            if (content instanceof PluginFragment) {
                ((PluginFragment) content).setDefaultArguments(requireContext());
            }
            // The child goes into the frame built by onCreateView, which carries this id.
            getChildFragmentManager().beginTransaction()
                    .add(R.id.tab_holder_content, (Fragment) content, CONTENT_TAG).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(R.id.tab_holder_content);
        return frame;
    }

    @Override
    public void setActive(boolean active, boolean focused) {
        // The base class handles the call first; then the content hears active before focus,
        // through the two methods below.
        super.setActive(active, focused);
        onActiveChanged(active);
        onFocusChanged(focused);
    }

    @Override
    public void onActiveChanged(boolean active) {
        if (content instanceof TabContentView) {
            ((TabContentView) content).onActiveChanged(active);
        }
    }

    @Override
    public void onFocusChanged(boolean focused) {
        if (content instanceof TabContentView) {
            ((TabContentView) content).onFocusChanged(focused);
        }
    }

    /** The visibility the tab was last told; BackStackListener tells a tab already shown nothing. */
    public boolean visible;

    @Override
    public void onVisibilityChanged(boolean visible) {
        // The value is stored even when the content is not told, so the last value stays readable.
        this.visible = visible;
        // A content not yet created opens its page itself once its view is made.
        if (content instanceof VisibilityAwareView && ((Fragment) content).getView() != null) {
            ((VisibilityAwareView) content).onVisibilityChanged(visible);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // False when the content does not take the back key, so the caller handles the press.
        return content instanceof INeedBackKeyView && ((INeedBackKeyView) content).onBackPressed();
    }
}
