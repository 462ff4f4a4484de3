/*
 * Maps one item of a DynamoDB table through the AWS mobile DynamoDBMapper annotations. The hash
 * key is the image name, and the user name, two string sets (likes and blockers) and a list of
 * nested comment documents are stored as attributes. The mapper takes attribute names from the
 * annotations on the getters, not from the Java field names. Comments is a nested document type
 * that the mapper stores inside the comments attribute.
 */
package com.midevan.bookeditor.Data;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBDocument;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This table name decides which table the mapper loads from and saves to, so changing it points
 * every load and save of this class at another table.
 */
@DynamoDBTable(tableName = "totalphotoeditors-mobilehub-1921090109-all-images")

public class AllImages {

    /**
     * The hash key identifies the item, so two objects with the same image_name save over the same
     * item.
     */
    @DynamoDBHashKey(attributeName = "image_name")
    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    private String image_name;

    @DynamoDBAttribute(attributeName = "user_name")
    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    private String user_name;

    /**
     * Starts as an empty set rather than null, so code can add to a fresh object without a null
     * check, though setLikes can still replace it with null.
     */
    private Set<String> likes=new HashSet<>();

    @DynamoDBAttribute(attributeName = "likes")
    public Set<String> getLikes() {
        return likes;
    }

    public void setLikes(Set<String> likes) {
        this.likes = likes;
    }

    /**
     * Unlike likes and blockers, this list starts null until setComments runs.
     */
    private List<Comments> comments;

    private Set<String> blockers=new HashSet<>();

    @DynamoDBAttribute(attributeName = "blockers")
    public Set<String> getBlockers() {
        return blockers;
    }

    public void setBlockers(Set<String> blockers) {
        this.blockers = blockers;
    }


    @DynamoDBAttribute(attributeName = "comments")
    public List<Comments> getComments() {
        return comments;
    }

    public void setComments(List<Comments> comments) {
        this.comments = comments;
    }

    /**
     * DynamoDBDocument lets the mapper store each Comments object as a map nested in the comments
     * list rather than as its own table item.
     */
    @DynamoDBDocument
    public static class Comments {
        String username;
        String comment;

        /**
         * The mapper needs this no-argument constructor to create instances before filling them
         * through the setters.
         */
        public Comments(){

        }

        public Comments(String username, String comment){
            this.comment=comment;
            this.username=username;
        }
        /**
         * The stored attribute name comes from this annotation, not from the getter's name.
         */
        @DynamoDBAttribute(attributeName = "username")
        public String  getusername() {
            return username;

        }
        public void setusername(String username) {
            this.username = username;
        }

        @DynamoDBAttribute(attributeName = "comment")
        public String getComment_text() {
            return comment;

        }
        public void setComment_text(String comment) {
            this.comment = comment;
        }
    }

}
