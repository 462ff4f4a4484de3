/*
 * Carries one image's name, user name, likes set and comments list, plus an islike flag that
 * starts false. It reuses AllImages.Comments as its comment type, so the same comment objects can
 * be used by both classes without conversion.
 */
package com.midevan.bookeditor.Data;

import java.util.List;
import java.util.Set;

public class ImageData {
    String image_name;
    String user_name;

    public boolean islike() {
        return islike;
    }

    public void setIslike(boolean islike) {
        this.islike = islike;
    }

    public Set<String> getLikes() {
        return likes;
    }

    public void setLikes(Set<String> likes) {
        this.likes = likes;
    }

    Set<String> likes;
    /**
     * Nothing in this class derives this flag from the likes set, so it changes only through
     * setIslike.
     */
    boolean islike=false;

    public List<AllImages.Comments> getComments() {
        return comments;
    }

    public void setComments(List<AllImages.Comments> comments) {
        this.comments = comments;
    }

    List<AllImages.Comments> comments;

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
