/*
 * Fades ViewPager pages by scroll offset: pages more than one page-width away become transparent,
 * and those within it get a small horizontal shift and an alpha between MIN_ALPHA and 1.
 */
package com.quavivik.imageselector.zoom;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class FadePageTransformer implements ViewPager.PageTransformer
{
    public static float MIN_ALPHA = 0.8f;
    public static float MAX_SCALE = 0.95f;

    @Override
    public void transformPage(View view, float position)
    {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        if (position < -1)
        {
            view.setAlpha(0);

        }
        else if (position <= 1)
        {

            // Clamped to [MAX_SCALE, 1], so it only changes while the page is within 0.05 of
            // centre.
            float scaleFactor = Math.max(MAX_SCALE, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 6;
            float horzMargin = pageWidth * (1 - scaleFactor) / 6;
            if (position < 0)
            {
                view.setTranslationX(horzMargin - vertMargin / 6);
            }
            else
            {
                view.setTranslationX(-horzMargin + vertMargin / 6);
            }
            // Linear map onto MIN_ALPHA..1: position 0 gives 1.0, 0.02 gives 0.8 + 0.03/0.05*0.2 =
            // 0.92, and anything beyond 0.05 gives 0.8.
            view.setAlpha(MIN_ALPHA + (scaleFactor - MAX_SCALE)
                    / (1 - MAX_SCALE) * (1 - MIN_ALPHA));

        }
        else
        {
            view.setAlpha(0);

        }
    }
}
