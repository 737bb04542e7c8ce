package priberio.media.utility;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Hands each page to onTransform. A transformer whose paging is disabled has its pages held in
 * place, against the pager's scroll, instead of keeping their paging offset.
 */
public abstract class Priberio_BaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    protected boolean isPagingEnabled() {
        return false;
    }

    @Override
    public void transformPage(View view, float position) {
        view.setTranslationX(isPagingEnabled() ? 0f : -view.getWidth() * position);
        onTransform(view, position);
    }
}
