/*
 * Chat screen whose static handler lets code outside the activity post messages to it.
 */
package com.lorsanor.ui;

import android.os.Handler;

/**
 * 聊天界面。显示时 handler 接收新消息通知（4003），否则为null。
 */
public class ChatActivity extends BaseActivity {

    public static Handler handler;
}
