/*
 * Shows the act_childrensdesktop layout and adds nothing else to BaseActivity.
 */
package com.hf.market;

import android.os.Bundle;

import com.hf.mkqdkt.R;

public class ChildrensDesktopActivtiy extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_childrensdesktop);
    }
}
