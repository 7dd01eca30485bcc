/*
 * Builds display entries for the FC top page from API responses, rewriting relative image paths
 * into absolute URLs using the scheme and host of each item's thumbnail. The constructor walks the
 * input in order and passes each element to toInfo. A null element is replaced by a placeholder
 * response, so the output has exactly one entry per input element. toInfo is public and final, so
 * code outside the constructor can convert single responses with the same rules. A null or empty
 * input leaves mFCTopInfoArray empty but non-null.
 */
package app.viewmodel;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

import jp.co.jalmevel.emtgapp.api.entities.EmtgFCTopResponse;

/**
 * FC Topから生成される専用のViewModel。
 */
public class FCTopListViewModel {
    /**
     * {@link FCTopInfo}の配列。
     */
    public List<FCTopInfo> mFCTopInfoArray = new ArrayList<>();

    public FCTopListViewModel(List<EmtgFCTopResponse> topResponseList) {
        if (topResponseList == null || topResponseList.isEmpty()) {
            return;
        }

        for (EmtgFCTopResponse response : topResponseList) {
            FCTopInfo info;
            if (response != null) {
                info = toInfo(response);
            } else {
                // Substituting a placeholder instead of skipping keeps positions aligned, so entry
                // i of mFCTopInfoArray always comes from element i of topResponseList.
                info = toInfo(new EmtgFCTopResponse("", "", "0", "0", "", "", "", "", "", "", "", "", "", null));
            }
            mFCTopInfoArray.add(info);
        }
    }

    /**
     * Returns a new FCTopInfo. Images are resolved only when the thumbnail parses to a URI with
     * both a scheme and a host; otherwise the images list stays empty, even if the response
     * carries images.
     */
    public final FCTopInfo toInfo(EmtgFCTopResponse response) {
        String baseImageUrl = response.getThumbnail();
        List<EmtgFCTopResponse.Images> originalImages;
        List<EmtgFCTopResponse.Images> baseImages = new ArrayList<>();
        if (baseImageUrl != null && !TextUtils.isEmpty(Uri.parse(baseImageUrl).getHost()) && !TextUtils.isEmpty(Uri.parse(baseImageUrl).getScheme())) {
            originalImages = response.getImages();
            String baseUri = Uri.parse(baseImageUrl).getScheme() + "://" + Uri.parse(baseImageUrl).getHost();
            // A null image list ends with the same empty baseImages as a thumbnail without a host.
            if (originalImages != null) {
                for (EmtgFCTopResponse.Images i : originalImages) {
                    //host情報が存在しない場合は、ルートのhostから取得する。
                    if (TextUtils.isEmpty(Uri.parse(i.getImage()).getHost())) {
                        // A new Images object carries the rebuilt URL and the original title, so
                        // the response's own element is left unchanged; images that already have a
                        // host are added below as the same object.
                        baseImages.add(new EmtgFCTopResponse.Images(baseUri + i.getImage(), i.getTitle()));
                        continue;
                    }
                    // もうすでに取れてるな　そのまま渡そ
                    baseImages.add(i);
                }
            }
        }

        // Null strings become "". loggedIn is true only for the exact string "1", so null, "0" and
        // "true" all give false. baseImages is handed over by reference, not copied.
        FCTopInfo info = new FCTopInfo(
                Objects.toString(response.getIndex(), ""),
                Objects.toString(response.getContentTypeId(), ""),
                Objects.toString(response.getIconKindId(), ""),
                Objects.equals("1", response.getLoggedIn()),
                Objects.toString(response.getCategoryName(), ""),
                Objects.toString(response.getTitle(), ""),
                Objects.toString(response.getPlace(), ""),
                Objects.toString(response.getStartTime(), ""),
                Objects.toString(response.getEventStartTime(), ""),
                Objects.toString(response.getEventEndTime(), ""),
                Objects.toString(response.getPlayerUrl(), ""),
                Objects.toString(response.getDetailUrl(), ""),
                baseImages);
        // The raw thumbnail is stored unchanged, not the scheme-and-host prefix derived from it
        // above.
        info.thumbnail = Objects.toString(response.getThumbnail(), "");
        return info;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("EmtgFCTopListViewModel(mFCTopInfoArray=")
                .append(mFCTopInfoArray)
                .append(")")
                .toString();
    }

    /**
     * {@link FCTopListViewModel} の要素となるデータクラス。
     */
    public static class FCTopInfo extends BaseInfo {

        public String mIndex;
        public String mContentTypeId;
        public String mIconKindId;
        /**
         * True only when the response value was exactly "1"; false after the no-argument
         * constructor.
         */
        public boolean mLoggedIn;
        public String mCategoryName;
        public String mTitle;
        public String mPlace;
        public String mStartTime;
        public String mEventStartTime;
        public String mEventEndTime;
        public String mPlayerUrl;
        public String mDetailUrl;
        /**
         * For entries from toInfo this is the list built there: empty rather than null when
         * nothing resolved. After the no-argument constructor it is null.
         */
        public List<EmtgFCTopResponse.Images> mImages;

        @Override
        public String toString() {
            return new StringBuilder()
                    .append("EmtgFCTopListViewModel.FCTopInfo")
                    .append("(mIndex=")
                    .append(mIndex)
                    .append(", mContentTypeId=")
                    .append(mContentTypeId)
                    .append(", mIconKindId=")
                    .append(mIconKindId)
                    .append(", mLoggedIn=")
                    .append(mLoggedIn)
                    .append(", mCategoryName=")
                    .append(mCategoryName)
                    .append(", mTitle=")
                    .append(mTitle)
                    .append(", mPlace=")
                    .append(mPlace)
                    .append(", mStartTime=")
                    .append(mStartTime)
                    .append(", mEventStartTime=")
                    .append(mEventStartTime)
                    .append(", mEventEndTime=")
                    .append(mEventEndTime)
                    .append(", mPlayerUrl=")
                    .append(mPlayerUrl)
                    .append(", mDetailUrl=")
                    .append(mDetailUrl)
                    .append(", mImages=")
                    .append(mImages)
                    .append(")")
                    .toString();
        }

        public FCTopInfo() {
        }

        public FCTopInfo(String index, String contentTypeId, String iconKindId, boolean loggedIn, String categoryName, String title, String place, String startTime, String eventStartTime, String eventEndTime, String playerUrl, String detailUrl, List<EmtgFCTopResponse.Images> mImages) {
            this.mIndex = index;
            this.mContentTypeId = contentTypeId;
            this.mIconKindId = iconKindId;
            this.mLoggedIn = loggedIn;
            this.mCategoryName = categoryName;
            this.mTitle = title;
            this.mPlace = place;
            this.mStartTime = startTime;
            this.mEventStartTime = eventStartTime;
            this.mEventEndTime = eventEndTime;
            this.mPlayerUrl = playerUrl;
            this.mDetailUrl = detailUrl;
            this.mImages = mImages;
        }
    }
}
