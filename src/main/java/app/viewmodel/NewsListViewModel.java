/*
 * Copies news API responses into NewsInfo entries with ten string fields plus the inherited
 * thumbnail. The constructor runs once over the input in order and skips null elements, so the
 * list can be shorter than the input; a null or empty input leaves it empty. Null string fields
 * become "", so entries built here never hold null strings. The no-argument NewsInfo constructor,
 * by contrast, leaves all fields null.
 */
package app.viewmodel;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

import jp.co.jalmevel.emtgapp.api.entities.EmtgNewsResponse;

/**
 * {@link jp.co.jalmevel.emtgapp.api.entities.EmtgNewsResponse} のリストから操作しやすいリスト形式を生成する。
 */
public class NewsListViewModel {
    /**
     * Initialized at declaration, so it is never null, even after the early return.
     */
    public List<NewsInfo> mNewsInfoArray = new ArrayList<>();

    public NewsListViewModel(List<EmtgNewsResponse> newsInfoList) {
        if (newsInfoList == null || newsInfoList.isEmpty()) {
            return;
        }

        for (EmtgNewsResponse newsInfo : newsInfoList) {
            if (newsInfo == null) {
                continue;
            }
            // The ten arguments are positional strings. Swapping two of them, such as startTime
            // and endTime or the event pair, still compiles, so the order must keep matching the
            // NewsInfo constructor.
            NewsInfo info = new NewsInfo(
                    Objects.toString(newsInfo.getIndex(), ""),
                    Objects.toString(newsInfo.getCategoryName(), ""),
                    Objects.toString(newsInfo.getTitle(), ""),
                    Objects.toString(newsInfo.getBody(), ""),
                    Objects.toString(newsInfo.getStartTime(), ""),
                    Objects.toString(newsInfo.getEndTime(), ""),
                    Objects.toString(newsInfo.getEventStartTime(), ""),
                    Objects.toString(newsInfo.getEventEndTime(), ""),
                    Objects.toString(newsInfo.getPlace(), ""),
                    Objects.toString(newsInfo.getDetailUrl(), "")
            );
            // thumbnail is not a NewsInfo constructor parameter, so it is assigned after
            // construction, with the same null-to-"" rule.
            info.thumbnail = Objects.toString(newsInfo.getThumbnail(), "");
            mNewsInfoArray.add(info);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("EmtgNewsListViewModel(mNewsInfoArray=")
                .append(mNewsInfoArray)
                .append(")")
                .toString();
    }

    /**
     * Public mutable fields; the getters expose the event times and the place for callers that
     * read through methods.
     */
    public static class NewsInfo extends BaseInfo {
        public String index;
        public String categoryName;
        public String title;
        public String body;
        public String startTime;
        public String endTime;
        public String eventStartTime;
        public String eventEndTime;
        public String place;
        public String detailUrl;

        @Override
        public String toString() {
            return new StringBuilder()
                    .append("EmtgNewsListViewModel.NewsInfo")
                    .append("(mIndex=")
                    .append(index)
                    .append(", mCategoryName=")
                    .append(categoryName)
                    .append(", mTitle=")
                    .append(title)
                    .append(", mBody=")
                    .append(body)
                    .append(", mStartTime=")
                    .append(startTime)
                    .append(", mEndTime=")
                    .append(endTime)
                    .append(", mEventStartTime=")
                    .append(eventStartTime)
                    .append(", mEventEndTime=")
                    .append(eventEndTime)
                    .append(", mPlace=")
                    .append(place)
                    .append(", mDetailUrl=")
                    .append(detailUrl)
                    .append(")")
                    .toString();
        }

        public NewsInfo() {
        }

        /**
         * Stores each argument as given, without replacing null.
         */
        public NewsInfo(String index, String categoryName, String title, String body, String startTime, String endTime, String eventStartTime, String eventEndTime, String place, String detailUrl) {
            this.index = index;
            this.categoryName = categoryName;
            this.title = title;
            this.body = body;
            this.startTime = startTime;
            this.endTime = endTime;
            this.eventStartTime = eventStartTime;
            this.eventEndTime = eventEndTime;
            this.place = place;
            this.detailUrl = detailUrl;
        }

        public String getEventEndTime() {
            return eventEndTime;
        }

        public String getEventStartTime() {
            return eventStartTime;
        }

        public String getPlace() {
            return place;
        }
    }
}
