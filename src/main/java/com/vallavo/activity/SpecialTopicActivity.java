/*
 * Shows a SpecialTopicFragment in the blank container layout; the fragment is loaded once, right
 * after the layout is set in onCreate.
 */
package com.vallavo.activity;

import android.os.Bundle;

import com.framework.core.ui.activity.BaseActivity;
import com.pages.ui.topic.SpecialTopicFragment;
import com.valnerix.yjw.paodekuaiqinjie.R;

public final class SpecialTopicActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_blank);
        // The layout must be set first, because fl_blankFragments exists only after
        // setContentView.
        loadFragment(R.id.fl_blankFragments, new SpecialTopicFragment());
    }
}
