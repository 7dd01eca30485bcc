package org.apache.cordova;

import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own small stand-in for Apache Cordova's engine (written from this app's callers):
 * scripts for the page, queued from any thread and run in order by the bridge mode on the UI
 * thread.
 */
public class NativeToJsMessageQueue {
    private final List<String> queue = new ArrayList<>();
    public final ValueCallback<String> runner;
    public OnlineEventsBridgeMode bridgeMode;

    public NativeToJsMessageQueue(ValueCallback<String> runner) {
        this.runner = runner;
    }

    public void addJavaScript(String statement) {
        synchronized (queue) {
            queue.add(statement);
        }
        if (bridgeMode != null) {
            bridgeMode.onNativeToJsMessageAvailable(this);
        }
    }

    /** Runs every queued script; call on the UI thread. */
    public void flush() {
        List<String> scripts;
        synchronized (queue) {
            scripts = new ArrayList<>(queue);
            queue.clear();
        }
        for (String script : scripts) {
            runner.onReceiveValue(script);
        }
    }

    /**
     * Delivers queued scripts on the UI thread, and tells the page it is online whenever a page
     * starts.
     */
    public static class OnlineEventsBridgeMode {
        public interface OnlineEventsBridgeModeDelegate {
            void setNetworkAvailable(boolean value);

            void runOnUiThread(Runnable r);
        }

        public final OnlineEventsBridgeModeDelegate delegate;

        public OnlineEventsBridgeMode(OnlineEventsBridgeModeDelegate delegate) {
            this.delegate = delegate;
        }

        public void reset() {
            delegate.runOnUiThread(() -> delegate.setNetworkAvailable(true));
        }

        /**
         * This stub flushes the queued scripts straight through the runner on the UI thread,
         * unlike Apache Cordova's bridge mode, which toggles the network-available flag so the
         * page fires online and offline events and pulls the messages itself.
         */
        public void onNativeToJsMessageAvailable(NativeToJsMessageQueue queue) {
            delegate.runOnUiThread(queue::flush);
        }
    }
}
