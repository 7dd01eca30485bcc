/*
 * Holds one entry of the top list: seventeen text fields, a list of images and a local cache flag.
 * An entry is filled either by deserialization into the public fields or by the constructor, which
 * sets everything except the flag; the getters only read. All values, the ids and nextLiveExists
 * included, stay text, so callers compare and parse them.
 */
package jp.co.jalmevel.emtgapp.api.entities;

import java.util.List;

/**
 * One entry of the top list. JSON keys are the field names in snake_case.
 */
public class EmtgTopResponse {
    public String index, contentTypeId, iconKindId, loggedIn, categoryName, title, subTitle, body, place,
            startTime, endTime, eventStartTime, eventEndTime, playerUrl, detailUrl, nextLiveExists, thumbnail;
    public List<Images> images;
    /**
     * Transient: left out of the serialized form, false after construction, and changed only
     * through setMyCached.
     */
    public transient boolean myCached;

    /**
     * Stores all eighteen arguments unchanged, in declaration order. The images list is kept by
     * reference and not copied, so later edits to the caller's list show through getImages.
     */
    public EmtgTopResponse(String index, String contentTypeId, String iconKindId, String loggedIn, String categoryName,
                           String title, String subTitle, String body, String place, String startTime, String endTime,
                           String eventStartTime, String eventEndTime, String playerUrl, String detailUrl,
                           String nextLiveExists, String thumbnail, List<Images> images) {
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
        this.thumbnail = thumbnail;
        this.images = images;
    }

    public String getIndex() { return index; }
    public String getContentTypeId() { return contentTypeId; }
    public String getIconKindId() { return iconKindId; }
    public String getLoggedIn() { return loggedIn; }
    public String getCategoryName() { return categoryName; }
    public String getTitle() { return title; }
    public String getSubTitle() { return subTitle; }
    public String getBody() { return body; }
    public String getPlace() { return place; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
    public String getEventStartTime() { return eventStartTime; }
    public String getEventEndTime() { return eventEndTime; }
    public String getPlayerUrl() { return playerUrl; }
    public String getDetailUrl() { return detailUrl; }
    public String getNextLiveExists() { return nextLiveExists; }
    public String getThumbnail() { return thumbnail; }
    /**
     * Returns the stored list itself, which is null when no images were given.
     */
    public List<Images> getImages() { return images; }
    public boolean isMyCached() { return myCached; }
    public void setMyCached(boolean myCached) { this.myCached = myCached; }

    /**
     * One image of an entry; a path without a host is relative to the thumbnail's host.
     */
    public static class Images {
        public String image, title;

        /**
         * Stores both values as given; a relative image path is not resolved here.
         */
        public Images(String image, String title) {
            this.image = image;
            this.title = title;
        }

        public String getImage() { return image; }
        public String getTitle() { return title; }
    }
}
