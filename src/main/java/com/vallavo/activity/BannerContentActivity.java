/*
 * Hosts a web-content fragment inside the blank container layout, choosing its content from a
 * sticky EventBus Message2. The activity listens on the default bus only between onStart and
 * onStop. A Message2 posted as sticky before the activity exists is still delivered once
 * registration happens. The handler loads a WebContentFragment built from the message text into
 * fl_blankFragments.
 */
package com.vallavo.activity;

import android.os.Bundle;

import com.framework.core.ui.activity.BaseActivity;
import com.valnerix.yjw.paodekuaiqinjie.R;

import app.fragments.WebContentFragment;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class BannerContentActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_blank);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart is what delivers any sticky Message2 already posted, so the
        // fragment appears as soon as the activity becomes visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky delivery means a later onStart after onStop registers again and receives the same
     * sticky message, so loadFragment runs again with that text.
     */
    @Subscribe(sticky = true)
    public final void onMessage(Message2 message2) {
        Intrinsics.checkParameterIsNotNull(message2, "message");
        loadFragment(R.id.fl_blankFragments, WebContentFragment.factory.create(message2.getText()));
    }

    /**
     * Immutable event carrying the text that the handler hands to
     * WebContentFragment.factory.create.
     */
    public static final class Message2 {
        private final String text;

        public Message2(String text) {
            this.text = text;
        }

        public final String getText() {
            return this.text;
        }
    }
}
