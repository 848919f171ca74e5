// Stand-in for the ad SDK's drawable helper (cn.waps.DrawableUtils).
package cn.waps;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

final class DrawableUtils {

    /** A solid colour ("#AARRGGBB") with rounded corners of the given radius. */
    static Drawable createColorDrawable(float radius, String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(Color.parseColor(color));
        return drawable;
    }
}
