/*
 * Plain holder for one blog category: its uid, name, title and image URL, each read through a
 * getter.
 */
package jp.co.jalmevel.emtgapp.api.entities;

public class EmtgBlogCategoryResponse {
    public String uid, name, title, imageUrl;

    public String getUid() { return uid; }
    public String getName() { return name; }
    public String getTitle() { return title; }
    public String getImageUrl() { return imageUrl; }
}
