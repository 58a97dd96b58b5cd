package com.pelbedex.statusdownloader.model;

/**
 * One sender (a home row, with its newest time and message count) or one message of a sender.
 * The time is the post time in epoch milliseconds, as the String the service stores.
 */
public class DataModel {
    private String userKey, name, time, msg;
    private int count;

    public DataModel(String userKey, String name, String time, String msg, int count) {
        this.userKey = userKey;
        this.name = name;
        this.time = time;
        this.msg = msg;
        this.count = count;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getMsg() {
        return msg;
    }

    public int getCount() {
        return count;
    }
}
