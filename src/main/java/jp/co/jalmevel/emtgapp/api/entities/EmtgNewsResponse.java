/*
 * Holds one news entry as text fields, including two start/end pairs (startTime/endTime and
 * eventStartTime/eventEndTime), plus a local cache flag that the app sets.
 */
package jp.co.jalmevel.emtgapp.api.entities;

/**
 * One news entry (shows are news of category "15").
 */
public class EmtgNewsResponse {
    public String index, categoryName, title, body, startTime, endTime, eventStartTime, eventEndTime, place,
            detailUrl, thumbnail;
    /**
     * Transient, so it is not part of the serialized form; it starts false and changes only
     * through setMyCached.
     */
    public transient boolean myCached;

    public String getIndex() { return index; }
    public String getCategoryName() { return categoryName; }
    public String getTitle() { return title; }
    public String getBody() { return body; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
    public String getEventStartTime() { return eventStartTime; }
    public String getEventEndTime() { return eventEndTime; }
    public String getPlace() { return place; }
    public String getDetailUrl() { return detailUrl; }
    public String getThumbnail() { return thumbnail; }
    public boolean isMyCached() { return myCached; }
    public void setMyCached(boolean myCached) { this.myCached = myCached; }
}
