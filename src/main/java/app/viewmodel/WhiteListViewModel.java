/*
 * Copies URL and type pairs from a whitelist response into WhiteListInfo entries, in order. Unlike
 * the other view models, the list is created only after the null check, so a null response leaves
 * mWhiteListInfoArray null and callers must check for that.
 */
package app.viewmodel;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

import jp.co.jalmevel.emtgapp.api.entities.EmtgWhiteListResponse;

public class WhiteListViewModel {
    public List<WhiteListInfo> mWhiteListInfoArray;

    public WhiteListViewModel(EmtgWhiteListResponse ewlr) {
        if (ewlr == null) {
            return;
        }

        mWhiteListInfoArray = new ArrayList<>();
        // Every item becomes an entry, with no filtering; null url or type fields become "".
        List<EmtgWhiteListResponse.App.WhiteList.Item> itemList = ewlr.getApp().getWhiteList().getItems();
        for (EmtgWhiteListResponse.App.WhiteList.Item item : itemList) {
            WhiteListInfo info = new WhiteListInfo(
                    Objects.toString(item.getUrl(), ""),
                    Objects.toString(item.getType(), "")
            );

            mWhiteListInfoArray.add(info);
        }
    }

    /**
     * Holds one url and type pair; the no-argument constructor leaves both null.
     */
    public static class WhiteListInfo {
        public String url;
        public String type;

        public WhiteListInfo() {
        }

        public WhiteListInfo(String url, String type) {
            this.url = url;
            this.type = type;
        }

        @Override
        public String toString() {
            return new StringBuilder()
                    .append("EmtgWhiteListViewModel.WhiteListInfo")
                    .append("(mUrl=")
                    .append(url)
                    .append(", mType=")
                    .append(type)
                    .append(")")
                    .toString();
        }
    }
}
