/*
 * Holds a logged-in user's id, name and token, and whether the id stays stable across logins.
 */
package com.zeus.user.api.entity;

public class UserInfo {
    private long userId;
    private String userName;
    private String token;
    /**
     * True when userId comes from the channel's account, so it stays the same on every login.
     */
    private boolean dependableUserId;

    public UserInfo(long userId, String userName, String token, boolean dependableUserId) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
        this.dependableUserId = dependableUserId;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public boolean isDependableUserId() {
        return dependableUserId;
    }

    @Override
    public String toString() {
        // The token is left out, so logging a UserInfo never prints it; AccountTest checks that no
        // log line holds a token.
        return "UserInfo{userId=" + userId + ", userName=" + userName + ", dependableUserId=" + dependableUserId + "}";
    }
}
