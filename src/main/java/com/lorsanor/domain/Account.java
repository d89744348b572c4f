/*
 * Plain holder for an account change: the user id, the current username and password, and the new
 * ones to set. It has no logic. Each field stays 0 or null until its setter runs, so whoever reads
 * getNewUsername or getNewPassword must handle null for a value that was never set.
 */
package com.lorsanor.domain;

/**
 * 账号修改：当前用户名、密码和新用户名、密码
 */
public class Account {

    private int userId;
    private String username;
    private String password;
    private String newUsername;
    private String newPassword;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNewUsername() {
        return newUsername;
    }

    public void setNewUsername(String newUsername) {
        this.newUsername = newUsername;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
