/*
 * Resolves colour, drawable and string resources against one stored Context, and parses colour
 * strings, so callers need no Context of their own. Colours and drawables go through
 * ContextCompat; strings go straight to the Context.
 */
package app.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

public class DataRepository {
    private final Context context;

    public DataRepository(Context context) {
        this.context = context;
    }

    public int getColor(@ColorRes int res) {
        return ContextCompat.getColor(context, res);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for text it cannot read as a colour.
     */
    public int getColor(String hex) {
        return Color.parseColor(hex);
    }

    public Drawable getDrawable(@DrawableRes int res) {
        return ContextCompat.getDrawable(context, res);
    }

    public String getString(@StringRes int res) {
        return context.getString(res);
    }
}
