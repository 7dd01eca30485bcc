/*
 * Converts a list of blog category API responses into BlogCategoryInfo entries of four strings
 * each, which display code reads from the public list. The constructor does all the work, once. A
 * null or empty input leaves the list empty, and null elements are dropped, so the result can be
 * shorter than the input. Every copied field is non-null because null values become "".
 */
package app.viewmodel;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

import jp.co.jalmevel.emtgapp.api.entities.EmtgBlogCategoryResponse;

public class BlogCategoryListViewModel {
    /**
     * Initialized at declaration, so callers get an empty list rather than null even when the
     * constructor returns early.
     */
    public List<BlogCategoryInfo> mBlogCategoryInfoArray = new ArrayList<>();

    public BlogCategoryListViewModel(List<EmtgBlogCategoryResponse> categoryResponseList) {
        if (categoryResponseList == null || categoryResponseList.isEmpty()) {
            return;
        }

        for (EmtgBlogCategoryResponse blogCategoryInfo : categoryResponseList) {
            if (blogCategoryInfo == null) {
                continue;
            }

            // Objects.toString(value, "") turns a null field into "" and any other value into its
            // toString(), so a missing name shows as an empty string rather than "null".
            BlogCategoryInfo info = new BlogCategoryInfo(
                    Objects.toString(blogCategoryInfo.getUid(), ""),
                    Objects.toString(blogCategoryInfo.getName(), ""),
                    Objects.toString(blogCategoryInfo.getTitle(), ""),
                    Objects.toString(blogCategoryInfo.getImageUrl(), "")
            );
            mBlogCategoryInfoArray.add(info);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("EmtgBlogCategoryListViewModel(mBlogCategoryInfoArray=")
                .append(mBlogCategoryInfoArray)
                .append(")")
                .toString();
    }

    /**
     * Plain holder of four public strings; the no-argument constructor leaves every field null,
     * unlike entries built by the outer constructor.
     */
    public static class BlogCategoryInfo {
        public String mUid;
        public String mName;
        public String mTitle;
        public String mImageUrl;

        @Override
        public String toString() {
            return new StringBuilder()
                    .append("EmtgBlogCategoryListViewModel.BlogCategoryInfo(mUid=")
                    .append(mUid)
                    .append(", mName=")
                    .append(mName)
                    .append(", mTitle=")
                    .append(mTitle)
                    .append(", mImageUrl=")
                    .append(mImageUrl)
                    .append(")")
                    .toString();
        }

        public BlogCategoryInfo() {
        }

        public BlogCategoryInfo(String uid, String name, String title, String imageUrl) {
            this.mUid = uid;
            this.mName = name;
            this.mTitle = title;
            this.mImageUrl = imageUrl;
        }
    }
}
