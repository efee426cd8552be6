/*
 * Opens a group-join link by firing an ACTION_VIEW intent whose custom-scheme URI ends with the
 * given key. When no installed activity handles the scheme, a toast from a string resource is
 * shown instead.
 */
package app.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.valnerix.yjw.paodekuaiqinjie.R;

public class QqGroupJoiner {
    private final Activity activity;

    public QqGroupJoiner(Activity activity) {
        this.activity = activity;
    }

    public void joinGroup(String key) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            // startActivity throws ActivityNotFoundException at once when nothing resolves the
            // intent, and the catch below relies on that.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.INSTANCE.show(R.string.qq_not_installed);
        }
    }
}
