/*
 * Fragment whose static handler lets code outside it post messages to it.
 */
package com.lorsanor.ui.fragment;

import android.app.Fragment;
import android.os.Handler;

/**
 * 更多页面。显示时 handler 接收资料变化通知（8072、8073），否则为null。
 */
public class MoreFragment extends Fragment {

    public static Handler handler;
}
