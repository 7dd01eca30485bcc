/*
 * Holds one blog entry as text fields taken from the response, plus a local cache flag that the
 * app sets itself.
 */
package jp.co.jalmevel.emtgapp.api.entities;

public class EmtgBlogResponse {
    public String index, title, startTime, detailUrl, nickname, thumbnail;
    /**
     * Transient, so it is not part of the serialized form; it starts false and only setMyCached
     * changes it.
     */
    public transient boolean myCached;

    public String getIndex() { return index; }
    public String getTitle() { return title; }
    public String getStartTime() { return startTime; }
    public String getDetailUrl() { return detailUrl; }
    public String getNickname() { return nickname; }
    public String getThumbnail() { return thumbnail; }
    public boolean isMyCached() { return myCached; }
    public void setMyCached(boolean myCached) { this.myCached = myCached; }
}
