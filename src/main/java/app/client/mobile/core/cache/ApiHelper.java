/*
 * Holds the push configuration built by AppComponents; it is fixed when the object is constructed.
 */
package app.client.mobile.core.cache;

import app.client.mobile.core.component.AppComponents;

/**
 * Keeps the push configuration for the application (EMTGApplication.getApiHelper()).
 */
public class ApiHelper {
    public final AppComponents.PushConfig pushConfig;

    public ApiHelper(AppComponents.PushConfig pushConfig) {
        this.pushConfig = pushConfig;
    }
}
