/*
 * A vertical LinearLayout that inflates the toolbar layout into itself at construction and hands
 * out the binding, so callers can reach its child views.
 */
package jp.co.jalmevel.emtgapp.views.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import app.client.android.main.databinding.WebToolbarBinding;

/**
 * The web pages' toolbar: inflates layout/web_toolbar.xml into itself and hands out its binding.
 */
public class WebViewToolBar extends LinearLayout {
    private final WebToolbarBinding binding;

    public WebViewToolBar(Context context) {
        this(context, null);
    }

    public WebViewToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // With attachToParent true, the inflated views become children of this bar; the binding is
        // made once and returned on every call.
        binding = WebToolbarBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public WebToolbarBinding getViewWebFragmentToolBar() {
        return binding;
    }
}
