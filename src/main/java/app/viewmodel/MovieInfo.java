/*
 * Holds one movie list entry: seven public strings plus the thumbnail inherited from BaseInfo,
 * with getters for four of them. loggedIn stays a raw string here rather than becoming a boolean
 * as in the top-page entries, so callers must compare its value themselves. The no-argument
 * constructor leaves every field null.
 */
package app.viewmodel;

/**
 * 動画一覧の要素となるデータクラス。
 */
public class MovieInfo extends BaseInfo {
    public String index;
    public String categoryName;
    public String loggedIn;
    public String title;
    public String startTime;
    public String playerUrl;
    public String detailUrl;

    @Override
    public String toString() {
        return new StringBuilder()
                .append("EmtgMovieListViewModel.MovieInfo")
                .append("(mIndex=")
                .append(index)
                .append(", mCategoryName=")
                .append(categoryName)
                .append(", mLoggedIn=")
                .append(loggedIn)
                .append(", mTitle=")
                .append(title)
                .append(", mStartTime=")
                .append(startTime)
                .append(", mPlayerUrl=")
                .append(playerUrl)
                .append(", mDetailUrl=")
                .append(detailUrl)
                .append(")")
                .toString();
    }

    public MovieInfo() {
    }

    /**
     * Assigns the seven strings exactly as given, nulls included; nothing here replaces null with
     * "".
     */
    public MovieInfo(String index, String categoryName, String loggedIn, String title, String startTime, String playerUrl, String detailUrl) {
        this.index = index;
        this.categoryName = categoryName;
        this.loggedIn = loggedIn;
        this.title = title;
        this.startTime = startTime;
        this.playerUrl = playerUrl;
        this.detailUrl = detailUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getPlayerUrl() {
        return playerUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }
}
