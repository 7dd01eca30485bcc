/*
 * Holds one movie entry as text fields from the response, plus a local cache flag that the app
 * sets.
 */
package jp.co.jalmevel.emtgapp.api.entities;

public class EmtgMovieResponse {
    public String index, categoryName, loggedIn, title, startTime, playerUrl, detailUrl, thumbnail;
    /**
     * Transient, so it is not part of the serialized form; it starts false and changes only
     * through setMyCached.
     */
    public transient boolean myCached;

    public String getIndex() { return index; }
    public String getCategoryName() { return categoryName; }
    public String getLoggedIn() { return loggedIn; }
    public String getTitle() { return title; }
    public String getStartTime() { return startTime; }
    public String getPlayerUrl() { return playerUrl; }
    public String getDetailUrl() { return detailUrl; }
    public String getThumbnail() { return thumbnail; }
    public boolean isMyCached() { return myCached; }
    public void setMyCached(boolean myCached) { this.myCached = myCached; }
}
