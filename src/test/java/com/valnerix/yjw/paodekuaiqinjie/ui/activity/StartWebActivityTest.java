/*
 * Starts StartWebActivity directly with a url extra and checks that the com.tencent.smtt.sdk
 * WebView, placed as the first child of the content frame, has loaded that URL.
 */
package com.valnerix.yjw.paodekuaiqinjie.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartWebActivityTest {
    @Test
    public void theWebShellLoadsItsUrlExtra() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartWebActivity.class).putExtra("url", "http://web.example/page");
        StartWebActivity web = Robolectric.buildActivity(StartWebActivity.class, intent).setup().get();
        // Assumes the web view is the direct first child of the content frame; any layout wrapping
        // it would break the cast.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://web.example/page", view.getUrl());
    }
}
