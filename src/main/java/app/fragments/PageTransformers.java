/*
 * Builds a ViewPager page transformer that tilts, shifts, lowers and shrinks pages as they move
 * away from the centre. Rotation is in degrees, while offset and distance are in dp and multiplied
 * by screen density. The values are copied at build time, so later setter calls do not change a
 * transformer already built.
 */
package app.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class PageTransformers {

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private int rotation;
        private int offset;
        private int distance;

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public Builder setDistance(int distance) {
            this.distance = distance;
            return this;
        }

        public ViewPager.PageTransformer build() {
            final int rotation = this.rotation, offset = this.offset, distance = this.distance;
            return new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // Clamping to [-1, 1] keeps pages farther away at full effect. For example, p
                    // = 0.5 with rotation 10, offset 20, distance 30 and density 2 gives a 5
                    // degree tilt, x of -20 px, y of 30 px and a scale of 0.95.
                    float p = Math.max(-1f, Math.min(1f, position));
                    float density = page.getResources().getDisplayMetrics().density;
                    // Scale runs from 1 at the centre down to 0.9 at one page away.
                    float scale = 1f - Math.abs(p) * 0.1f;
                    page.setRotation(p * rotation);
                    page.setTranslationX(-p * offset * density);
                    page.setTranslationY(Math.abs(p) * distance * density);
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
            };
        }
    }
}
