/*
 * A LinearLayout footer that inflates grid_footer_lucky into itself and forwards clicks on its
 * lucky_btn_new button to the listener given to setOnClickListener.
 */
package com.lorsanor.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenravik.qiyuan.R;

public class LuckyFooterView extends LinearLayout {

    private Button btn;
    private Context mContext;

    public LuckyFooterView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.grid_footer_lucky, this, true);
        btn = (Button) findViewById(R.id.lucky_btn_new);
        // Clicks made before any listener is set are only logged.
        btn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (ml != null){
                    ml.onClick(v);
                }
                System.out.println("lucky footer click.......");
            }
        });
    }
    
    private OnClickListener ml;

    /**
     * Stores the listener for the button and also registers it on the layout itself, so taps on
     * the footer outside the button reach the same listener.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.ml = l;
        super.setOnClickListener(this.ml);
    }

    
}
