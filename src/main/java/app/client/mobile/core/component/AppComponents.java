/*
 * Built once with the application. It takes the shared AppInfo instance and reads the push
 * provider and sender id into an immutable PushConfig.
 */
package app.client.mobile.core.component;

import app.support.AppInfo;
import jp.co.jalmevel.emtgapp.EMTGApplication;

/**
 * What the application builds once in onCreate: the app identity and the push configuration.
 */
public class AppComponents {
    public final AppInfo appInfo;
    public final PushConfig pushConfig;

    public AppComponents(EMTGApplication application) {
        appInfo = AppInfo.instance;
        pushConfig = new PushConfig(AppInfo.getPushProvider(), AppInfo.getSenderId());
    }

    /**
     * A plain value holder; both fields are set once in the constructor and never change.
     */
    public static class PushConfig {
        public final String provider;
        public final String senderId;

        public PushConfig(String provider, String senderId) {
            this.provider = provider;
            this.senderId = senderId;
        }
    }
}
