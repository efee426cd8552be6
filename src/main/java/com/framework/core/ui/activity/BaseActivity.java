/*
 * Base activity offering a self check that returns either the live activity or null, and one-call
 * fragment swaps.
 */
package com.framework.core.ui.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class BaseActivity extends AppCompatActivity {

    public BaseActivity currentActivity() {
        // Returns null once the activity is finishing or destroyed, so callers can skip UI work.
        return isFinishing() || isDestroyed() ? null : this;
    }

    public void loadFragment(int containerId, Fragment fragment) {
        // replace removes whatever the container held, and no back stack entry is added.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }
}
