/*
 * Plain holder for one report: the reporting user's id, the reported user's id and the text.
 * Nothing is validated; unset ids stay 0 and unset content stays null.
 */
package com.lorsanor.domain;

/**
 * 举报：举报人、被举报人和内容
 */
public class Report {

    private int userId;
    private int cheater;
    private String content;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCheater() {
        return cheater;
    }

    public void setCheater(int cheater) {
        this.cheater = cheater;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
