/*
 * Bean for one circle post. The author's record sits at index 0 of contents, and the feed and
 * detail screens read it as get(0). likes holds likers' phone numbers and comments holds the
 * comment records. All lists start empty rather than null, so a new item can be iterated at once.
 */
package com.circle.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One post of the friend circle or the secret circle: its author's record (the first of contents),
 * who liked it, how often it was forwarded and its comments.
 */
public class FriendCircleItem {
    private String id;
    /**
     * getFriends and getCommentItems return this same list, so an edit made through any alias
     * shows in all of them.
     */
    private List<FriendCircleComment> contents = new ArrayList<FriendCircleComment>();
    private List<String> likes = new ArrayList<String>();
    /**
     * CircleDetail overwrites this with the total the server returns after a forward.
     */
    private int forwardCount;
    private List<FriendCircleComment> comments = new ArrayList<FriendCircleComment>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public List<FriendCircleComment> getContents() { return contents; }
    public void setContents(List<FriendCircleComment> contents) { this.contents = contents; }
    public List<FriendCircleComment> getFriends() { return contents; }
    public List<FriendCircleComment> getCommentItems() { return contents; }
    /** 点赞人的手机号 */
    public List<String> getLikes() { return likes; }
    public void setLikes(List<String> likes) { this.likes = likes; }
    public int getForwardCount() { return forwardCount; }
    public void setForwardCount(int forwardCount) { this.forwardCount = forwardCount; }
    public int getRepostCount() { return forwardCount; }
    public List<FriendCircleComment> getComments() { return comments; }
    public void setComments(List<FriendCircleComment> comments) { this.comments = comments; }
}
