/*
 * Shows the search result list and loads it one page at a time. query fetches a page on a worker
 * thread through SearchService and posts the result map to handler. On the main thread, handler
 * builds the SearchAdapter for the first result and passes later pages to refreshData, remembering
 * next_page and last_id for the next query. The same handler also receives say-hi results and
 * shows a toast.
 */
package com.lorsanor.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorsanor.MyProfile;
import com.lorsanor.domain.UserInfo;
import com.lorsanor.service.SearchService;
import com.lorsanor.ui.adapter.SearchAdapter;
import com.lorsanor.utils.CommonUtils;
import com.lorsanor.utils.Logger;
import com.zenravik.qiyuan.R;

import java.util.List;
import java.util.Map;

/**
 * 搜索列表：按保存的搜索条件分页显示异性用户
 */
public class SearchFragment extends Fragment {

    private static final String TAG = "SearchFragment";
    private static final int MSG_DATA = 2100;
    public static final int MSG_SAY_HI = 2103;

    // 是否还有下一页
    public boolean nextPage = false;
    // 是否为第一次查询
    public boolean firstQuery = true;

    /**
     * Paging cursor taken from the last page's last_id; query(false) starts from it, while
     * query(true) ignores it and starts at 0.
     */
    private int lastId = 0;
    private ListView listView;
    private View footer;
    private SearchAdapter adapter;

    /**
     * Built when MainActivity creates the fragment in onCreate, so the handler is bound to the
     * main looper and handleMessage may touch views.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Drops results that arrive after the fragment has left its activity, since its views
            // and resources are gone by then.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
            case MSG_DATA:
                Map<String, Object> data = (Map<String, Object>) msg.obj;
                List<UserInfo> items = null;
                // A null map means the query failed. next_page and last_id are unboxed directly,
                // so a map that holds items must also hold both of them, or a NullPointerException
                // follows.
                if (data != null && data.containsKey("items")) {
                    nextPage = (Boolean) data.get("next_page");
                    lastId = (Integer) data.get("last_id");
                    items = (List<UserInfo>) data.get("items");
                } else {
                    // On failure paging stops, and items stays null for the adapter.
                    nextPage = false;
                }
                // onCreateView sets firstQuery to true. While it stays true, each result builds a
                // new adapter; otherwise the result goes to refreshData on the existing adapter.
                if (firstQuery) {
                    adapter = new SearchAdapter(SearchFragment.this, listView, items, footer, handler);
                    listView.setAdapter(adapter);
                } else {
                    adapter.refreshData(items);
                }
                break;
            case MSG_SAY_HI:
                // obj carries the success flag and arg1 the target user id.
                boolean b = (Boolean) msg.obj;
                // Removal goes through Integer.valueOf so the id is dropped as a value; a List
                // given a plain int would treat it as an index.
                if (!b) {
                    // a failed say-hi may be tried again
                    MyProfile.getSayHies().remove(Integer.valueOf(msg.arg1));
                }
                CommonUtils.toast(getActivity(), getString(b ? R.string.say_hi_success : R.string.say_hi_fail));
                break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        listView = (ListView) view.findViewById(R.id.search_list);
        footer = inflater.inflate(R.layout.list_footer_loading, listView, false);
        firstQuery = true;
        query(true);
        return view;
    }

    /**
     * 在后台查询一页数据，第一次从头开始，之后从上一页的last_id开始
     */
    public void query(final boolean first) {
        // Read on the calling thread while the fragment is attached; the application context
        // outlives the activity and is what the worker thread uses.
        final Context context = getActivity().getApplicationContext();
        // Captured before the thread starts, so a later change to lastId does not shift this
        // request.
        final int from = first ? 0 : lastId;
        new Thread() {
            @Override
            public void run() {
                Map<String, Object> data = null;
                try {
                    data = SearchService.getData(context, from);
                } catch (Exception e) {
                    Logger.e(TAG, "search fail.", e);
                }
                // Posts even when data is null after a failure, so the handler can stop paging.
                handler.sendMessage(handler.obtainMessage(MSG_DATA, data));
            }
        }.start();
    }
}
