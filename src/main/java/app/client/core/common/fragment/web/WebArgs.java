/*
 * Lets callers build web page arguments without naming BaseWebFragment's own mode enum, by mapping
 * LinkMode onto it by constant name.
 */
package app.client.core.common.fragment.web;

import android.os.Bundle;

import java.util.ArrayList;

import app.ticket.webview.BaseWebFragment;

/**
 * Arguments of a web page fragment; the same as {@link BaseWebFragment#createArguments}.
 */
public final class WebArgs {

    /** How links leave the app; the same as {@link BaseWebFragment.LinkTransitionMode}. */
    public enum LinkMode {
        /**
         * These names must match LinkTransitionMode's constants exactly; otherwise valueOf throws
         * IllegalArgumentException.
         */
        NONE, HTTP2BROWSER, FORCE2BROWSER
    }

    public static Bundle create(String url, ArrayList<String> whiteList, boolean isModal, boolean isAutoPlay,
                                LinkMode linkMode, String title) {
        // linkMode must not be null, because calling name() on null throws.
        return BaseWebFragment.createArguments(url, whiteList, isModal, isAutoPlay,
                BaseWebFragment.LinkTransitionMode.valueOf(linkMode.name()), title);
    }
}
