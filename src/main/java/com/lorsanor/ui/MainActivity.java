/*
 * Main screen: it registers itself with RoseApp and shows SearchFragment in main_content.
 */
package com.lorsanor.ui;

import android.os.Bundle;

import com.lorsanor.RoseApp;
import com.lorsanor.ui.fragment.SearchFragment;
import com.zenravik.qiyuan.R;

/**
 * 主界面，显示搜索列表
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RoseApp.getInstance().addActivity(this);

        // On recreation the fragment manager restores the existing SearchFragment, so adding
        // another would stack two lists.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.main_content, new SearchFragment()).commit();
        }
    }
}
