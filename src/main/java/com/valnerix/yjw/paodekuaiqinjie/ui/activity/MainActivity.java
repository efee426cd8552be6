/*
 * Shows the blank container layout and puts MainFragment into it.
 */
package com.valnerix.yjw.paodekuaiqinjie.ui.activity;

import android.os.Bundle;

import com.framework.core.ui.activity.BaseActivity;
import com.valnerix.yjw.paodekuaiqinjie.R;

import app.ui.main.MainFragment;

public final class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the earlier fragment itself.
        if (savedInstanceState == null) loadFragment(R.id.fl_blankFragments, new MainFragment());
    }
}
