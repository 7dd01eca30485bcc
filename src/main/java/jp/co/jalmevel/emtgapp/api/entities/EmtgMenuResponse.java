/*
 * Holds one menu entry whose flags and orders are all kept as text. Callers must compare the flags
 * with "0" and "1" and parse the orders themselves; the constructor sets every field and the
 * getters only read.
 */
package jp.co.jalmevel.emtgapp.api.entities;

/**
 * One menu entry; flags are "0"/"1", orders are integers as text.
 */
public class EmtgMenuResponse {
    public String name, thumbnail, newFlag, isMembersOnly, homeFlag, homeOrder, menuFlag, menuOrder, thumbnailFlag, url;

    /**
     * Stores each argument unchanged and parses or checks nothing, so a non-numeric order fails
     * only where a caller parses it.
     */
    public EmtgMenuResponse(String name, String thumbnail, String newFlag, String isMembersOnly, String homeFlag,
                            String homeOrder, String menuFlag, String menuOrder, String thumbnailFlag, String url) {
        this.name = name;
        this.thumbnail = thumbnail;
        this.newFlag = newFlag;
        this.isMembersOnly = isMembersOnly;
        this.homeFlag = homeFlag;
        this.homeOrder = homeOrder;
        this.menuFlag = menuFlag;
        this.menuOrder = menuOrder;
        this.thumbnailFlag = thumbnailFlag;
        this.url = url;
    }

    public String getName() { return name; }
    public String getThumbnail() { return thumbnail; }
    public String getNewFlag() { return newFlag; }
    public String getIsMembersOnly() { return isMembersOnly; }
    public String getHomeFlag() { return homeFlag; }
    public String getHomeOrder() { return homeOrder; }
    public String getMenuFlag() { return menuFlag; }
    public String getMenuOrder() { return menuOrder; }
    public String getThumbnailFlag() { return thumbnailFlag; }
    public String getUrl() { return url; }
}
