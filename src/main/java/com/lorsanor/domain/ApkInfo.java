/*
 * Serializable value object pairing a long download id with a name, filled through setters or in
 * one constructor call.
 */
package com.lorsanor.domain;

import java.io.Serializable;

public class ApkInfo implements Serializable {
    /**
     * Keeping this fixed lets instances serialized earlier still be read back.
     */
    private static final long serialVersionUID = -5139629133272221437L;
    private long downId;// 下载id
    private String name;// 名称

    public ApkInfo() {
        super();
    }

    public ApkInfo(long downId, String name) {
        super();
        this.downId = downId;
        this.name = name;
    }

    public long getDownId() {
        return downId;
    }

    public void setDownId(long downId) {
        this.downId = downId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
