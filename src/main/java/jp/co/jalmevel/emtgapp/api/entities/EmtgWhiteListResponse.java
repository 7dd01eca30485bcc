/*
 * Mirrors a nested JSON answer: app, then its white list, then the list's items, each a URL with a
 * type. Any level is null when the answer lacks it, so callers must check each getter's result in
 * turn.
 */
package jp.co.jalmevel.emtgapp.api.entities;

import java.util.List;

/**
 * {"app": {"white_list": {"items": [{"url": ..., "type": ...}]}}}
 */
public class EmtgWhiteListResponse {
    public App app;

    public App getApp() { return app; }

    public static class App {
        public WhiteList whiteList;

        public WhiteList getWhiteList() { return whiteList; }

        public static class WhiteList {
            public List<Item> items;

            public List<Item> getItems() { return items; }

            public static class Item {
                public String url, type;

                public String getUrl() { return url; }
                public String getType() { return type; }
            }
        }
    }
}
