/*
 * Builds display entries for the top page from API responses, resolving relative image paths
 * against the scheme and host of each item's thumbnail. The constructor sends each element through
 * toInfo in input order and replaces a null element with a placeholder response, so the output has
 * one entry per input element. toInfo turns null strings into "", turns the logged-in and
 * next-live flags into booleans that are true only for "1", and attaches a newly built images
 * list. A null or empty input leaves mTopInfoArray empty but non-null.
 */
package app.viewmodel;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

import jp.co.jalmevel.emtgapp.api.entities.EmtgTopResponse;

/**
 * 通常のTopページから生成される専用のViewModel。
 * 同時にFC Topもあるがあっちは{@link FCTopListViewModel}を参照。
 */
public class TopListViewModel {
    /**
     * Initialized at declaration, so callers never see null.
     */
    public List<TopInfo> mTopInfoArray = new ArrayList<>();

    public TopListViewModel(List<EmtgTopResponse> topResponseList) {
        if (topResponseList == null || topResponseList.isEmpty()) {
            return;
        }

        for (EmtgTopResponse response : topResponseList) {
            TopInfo info;
            if (response != null) {
                info = toInfo(response);
            } else {
                // Using a placeholder rather than skipping keeps output entry i matched to input
                // element i.
                info = toInfo(new EmtgTopResponse("", "", "0", "0", "", "", "", "", "", "", "", "", "", "", "", "", "", null));
            }
            mTopInfoArray.add(info);
        }
    }

    /**
     * Public and final, so a single response can be converted outside the constructor with the
     * same rules; the argument must not be null, since its getters are called directly.
     */
    public final TopInfo toInfo(EmtgTopResponse response) {
        String baseImageUrl = response.getThumbnail();
        List<EmtgTopResponse.Images> originalImages;
        List<EmtgTopResponse.Images> baseImages = new ArrayList<>();
        // Both a host and a scheme are required. A null thumbnail or a relative one such as
        // "/a.jpg" leaves the images list empty, dropping any images the response carried.
        if (baseImageUrl != null && !TextUtils.isEmpty(Uri.parse(baseImageUrl).getHost()) && !TextUtils.isEmpty(Uri.parse(baseImageUrl).getScheme())) {
            originalImages = response.getImages();
            String baseUri = Uri.parse(baseImageUrl).getScheme() + "://" + Uri.parse(baseImageUrl).getHost();
            if (originalImages != null) {
                for (EmtgTopResponse.Images i : originalImages) {
                    //host情報が存在しない場合は、ルートのhostから取得する。
                    if (TextUtils.isEmpty(Uri.parse(i.getImage()).getHost())) {
                        // A new Images object keeps the title and carries the rebuilt URL, leaving
                        // the response object unchanged; an image whose path already has a host is
                        // added below as the same object.
                        baseImages.add(new EmtgTopResponse.Images(baseUri + i.getImage(), i.getTitle()));
                        continue;
                    }
                    // もうすでに取れてるな　そのまま渡そ
                    baseImages.add(i);
                }
            }
        }

        // Argument order must match the TopInfo constructor, and since most neighbours are Strings
        // a swap still compiles. nextLiveExists follows the same exact-"1" rule as loggedIn.
        TopInfo info = new TopInfo(
                Objects.toString(response.getIndex(), ""),
                Objects.toString(response.getContentTypeId(), ""),
                Objects.toString(response.getIconKindId(), ""),
                Objects.equals("1", response.getLoggedIn()),
                Objects.toString(response.getCategoryName(), ""),
                Objects.toString(response.getTitle(), ""),
                Objects.toString(response.getSubTitle(), ""),
                Objects.toString(response.getBody(), ""),
                Objects.toString(response.getPlace(), ""),
                Objects.toString(response.getStartTime(), ""),
                Objects.toString(response.getEndTime(), ""),
                Objects.toString(response.getEventStartTime(), ""),
                Objects.toString(response.getEventEndTime(), ""),
                Objects.toString(response.getPlayerUrl(), ""),
                Objects.toString(response.getDetailUrl(), ""),
                Objects.equals("1", response.getNextLiveExists()),
                baseImages
        );
        // The raw thumbnail is kept, not the scheme-and-host prefix derived from it.
        info.thumbnail = Objects.toString(response.getThumbnail(), "");
        return info;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("EmtgTopListViewModel(mTopInfoArray=")
                .append(mTopInfoArray)
                .append(")")
                .toString();
    }

    /**
     * Entry for one top-page item. Its fields are public and mutable, and the no-argument
     * constructor leaves them null or false.
     */
    public static class TopInfo extends BaseInfo {
        public String index;
        public String contentTypeId;
        public String iconKindId;
        public boolean loggedIn;
        public String categoryName;
        public String title;
        public String subTitle;
        public String body;
        public String place;
        public String startTime;
        public String endTime;
        public String eventStartTime;
        public String eventEndTime;
        public String playerUrl;
        public String detailUrl;
        public boolean nextLiveExists;
        /**
         * For entries from toInfo this is empty rather than null, and it is the same list object
         * built there.
         */
        public List<EmtgTopResponse.Images> images;

        @Override
        public String toString() {
            return new StringBuilder()
                    .append("EmtgTopListViewModel.TopInfo")
                    .append("(mIndex=")
                    .append(index)
                    .append(", mContentTypeId=")
                    .append(contentTypeId)
                    .append(", mIconKindId=")
                    .append(iconKindId)
                    .append(", mLoggedIn=")
                    .append(loggedIn)
                    .append(", mCategoryName=")
                    .append(categoryName)
                    .append(", mTitle=")
                    .append(title)
                    .append(", mSubTitle=")
                    .append(subTitle)
                    .append(", mBody=")
                    .append(body)
                    .append(", mPlace=")
                    .append(place)
                    .append(", mStartTime=")
                    .append(startTime)
                    .append(", mEndTime=")
                    .append(endTime)
                    .append(", mEventStartTime=")
                    .append(eventStartTime)
                    .append(", mEventEndTime=")
                    .append(eventEndTime)
                    .append(", mPlayerUrl=")
                    .append(playerUrl)
                    .append(", mDetailUrl=")
                    .append(detailUrl)
                    .append(", mNextLiveExists=")
                    .append(nextLiveExists)
                    .append(", mImages=")
                    .append(images)
                    .append(")")
                    .toString();
        }

        public TopInfo() {
        }

        public TopInfo(String index, String contentTypeId, String iconKindId, boolean loggedIn, String categoryName, String title, String subTitle, String body, String place, String startTime, String endTime, String eventStartTime, String eventEndTime, String playerUrl, String detailUrl, boolean nextLiveExists, List<EmtgTopResponse.Images> images) {
            this.index = index;
            this.contentTypeId = contentTypeId;
            this.iconKindId = iconKindId;
            this.loggedIn = loggedIn;
            this.categoryName = categoryName;
            this.title = title;
            this.subTitle = subTitle;
            this.body = body;
            this.place = place;
            this.startTime = startTime;
            this.endTime = endTime;
            this.eventStartTime = eventStartTime;
            this.eventEndTime = eventEndTime;
            this.playerUrl = playerUrl;
            this.detailUrl = detailUrl;
            this.nextLiveExists = nextLiveExists;
            this.images = images;
        }
    }
}
