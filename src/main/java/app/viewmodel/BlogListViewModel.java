/*
 * Turns blog post API responses into BlogInfo entries and remembers the uid the list belongs to.
 * The constructor assigns mTargetUid and a fresh list before the empty-input check, so both are
 * set even when blogList is null or empty. Each non-null response yields one entry, in input
 * order; null elements are skipped, so the list can be shorter than the input.
 */
package app.viewmodel;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

import jp.co.jalmevel.emtgapp.api.entities.EmtgBlogResponse;

public class BlogListViewModel {
    public List<BlogInfo> mBlogInfoArray;
    /**
     * Stored exactly as given, possibly null; no entry is compared against it here.
     */
    public String mTargetUid;

    public BlogListViewModel(List<EmtgBlogResponse> blogList, String targetUid) {
        mTargetUid = targetUid;
        // Created before the early return, so mBlogInfoArray is never null after construction.
        mBlogInfoArray = new ArrayList<>();

        if (blogList == null || blogList.isEmpty()) {
            return;
        }

        for (EmtgBlogResponse blogInfo : blogList) {
            if (blogInfo == null) {
                continue;
            }
            // Null strings become "" through Objects.toString, so entries built here never hold
            // null in these five fields.
            BlogInfo info = new BlogInfo(
                    Objects.toString(blogInfo.getIndex(), ""),
                    Objects.toString(blogInfo.getTitle(), ""),
                    Objects.toString(blogInfo.getStartTime(), ""),
                    Objects.toString(blogInfo.getDetailUrl(), ""),
                    Objects.toString(blogInfo.getNickname(), ""));
            // The thumbnail is not a BlogInfo constructor parameter, so it is assigned afterwards
            // into the field inherited from BaseInfo, with the same null-to-"" rule.
            info.thumbnail = Objects.toString(blogInfo.getThumbnail(), "");

            mBlogInfoArray.add(info);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("EmtgBlogListViewModel")
                .append("(mBlogInfoArray=")
                .append(mBlogInfoArray)
                .append(", mTargetUid=")
                .append(mTargetUid)
                .append(")")
                .toString();
    }

    /**
     * Five public strings plus the inherited thumbnail; the getters expose three of them for
     * callers that read through methods, and the no-argument constructor leaves everything null.
     */
    public static class BlogInfo extends BaseInfo {
        public String mIndex;
        public String mTitle;
        public String mStartTime;
        public String mDetailUrl;
        public String mNickname;

        @Override
        public String toString() {
            return new StringBuilder()
                    .append("EmtgBlogListViewModel.BlogInfo")
                    .append("(mIndex=")
                    .append(mIndex)
                    .append(", mTitle=")
                    .append(mTitle)
                    .append(", mStartTime=")
                    .append(mStartTime)
                    .append(", mDetailUrl=")
                    .append(mDetailUrl)
                    .append(", mNickname=")
                    .append(mNickname)
                    .append(")")
                    .toString();
        }

        public BlogInfo() {
        }

        public BlogInfo(String index, String title, String startTime, String detailUrl, String nickname) {
            this.mIndex = index;
            this.mTitle = title;
            this.mStartTime = startTime;
            this.mDetailUrl = detailUrl;
            this.mNickname = nickname;
        }

        public String getNickname() {
            return mNickname;
        }

        public String getStartTime() {
            return mStartTime;
        }

        public String getTitle() {
            return mTitle;
        }
    }
}
