/*
 * Bean for one circle record. It serves as a post's author line and as each comment under it, and
 * CircleDetail also uses it for liker and forwarder entries. Several getters return one field
 * under different names, so changing a field changes every alias of it. CircleFeedFragment reads
 * colorCode, x and y to colour the text and place it over the picture.
 */
package com.circle.data.model;

/**
 * One record of the friend circle and the secret circle: the author's line of a post (its text over
 * its picture) or one comment under it. The getters under several names are the names the detail
 * screens read.
 */
public class FriendCircleComment {
    private String id;
    private String postId;
    private String phone;
    private String nickname;
    private String content;
    /**
     * Defaults to "1", which the feed finds at index 0 of "12345". A code the feed does not find
     * also falls back to index 0.
     */
    private String colorCode = "1";
    private String avatar;
    private String image;
    private String time;
    private String replyTo;
    /**
     * Grid steps, not pixels: the feed multiplies each by 30, so x = 2 places the text 60 pixels
     * in.
     */
    private int x;
    private int y;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getPostId() { return postId; }
    public void setPostId(String postId) { this.postId = postId; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    /**
     * Alias of the phone number. The circle screens use the phone as the user's identity: likes,
     * deletes and authorship are all compared against it.
     */
    public String getUserId() { return phone; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getNickName() { return nickname; }
    public String getUserName() { return nickname; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getContentText() { return content; }
    public String getColorCode() { return colorCode; }
    public void setColorCode(String colorCode) { this.colorCode = colorCode; }
    public String getColorState() { return colorCode; }
    public String getColorType() { return colorCode; }
    public String getStyleCode() { return colorCode; }
    /** 头像文件名 */
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getAvatarUrl() { return avatar; }
    public String getAvatarImage() { return avatar; }
    /**
     * getImageName and getImageUrl return the avatar file name, while getAvatarName and
     * getImageName2 below return the picture. Choose by the field each one returns, not by how its
     * name reads.
     */
    public String getImageName() { return avatar; }
    public String getImageUrl() { return avatar; }
    /** 配图文件名 */
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getPictureUrl() { return image; }
    public String getPhotoImage() { return image; }
    public String getBackgroundUrl() { return image; }
    public String getAvatarName() { return image; }
    public String getImageName2() { return image; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    /** 回复的对象（昵称），没有则为空 */
    public String getReplyTo() { return replyTo; }
    public void setReplyTo(String replyTo) { this.replyTo = replyTo; }
    /** 文字偏移，以 30 像素为一格 */
    public int getX() { return x; }
    public void setX(int x) { this.x = x; }
    public int getY() { return y; }
    public void setY(int y) { this.y = y; }
    /**
     * Further aliases of x and y; every pair returns the same two grid steps.
     */
    public int getOffsetX() { return x; }
    public int getOffsetY() { return y; }
    public int getPositionX() { return x; }
    public int getPositionY() { return y; }
    public int getPosX() { return x; }
    public int getPosY() { return y; }
}
