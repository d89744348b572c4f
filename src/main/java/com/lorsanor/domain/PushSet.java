/*
 * Holds the user's push settings. NotifyService.canPush allows a notification only when open is
 * true and the current hour h meets timeFrom <= h < timeTo, and showNotification turns sound and
 * vibrate into notification defaults. A new PushSet has every flag false and both hours 0, so it
 * allows nothing.
 */
package com.lorsanor.domain;

/**
 * 消息推送设置：推送时段 timeFrom-timeTo（小时），是否推送、声音、震动
 */
public class PushSet {

    private int timeFrom;
    private int timeTo;
    private boolean open;
    private boolean sound;
    private boolean vibrate;

    public int getTimeFrom() {
        return timeFrom;
    }

    public void setTimeFrom(int timeFrom) {
        this.timeFrom = timeFrom;
    }

    public int getTimeTo() {
        return timeTo;
    }

    public void setTimeTo(int timeTo) {
        this.timeTo = timeTo;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }
}
