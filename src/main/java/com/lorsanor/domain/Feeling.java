/*
 * Keeps the approved monologue text and a newly submitted text side by side; either may be null
 * when never set.
 */
package com.lorsanor.domain;

/**
 * 内心独白：已审核的内容和新提交的内容
 */
public class Feeling {

    private String content;
    private String newContent;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNewContent() {
        return newContent;
    }

    public void setNewContent(String newContent) {
        this.newContent = newContent;
    }
}
