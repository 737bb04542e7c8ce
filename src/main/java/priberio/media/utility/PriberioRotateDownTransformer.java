/*
 * Page transformer that tilts each page about its bottom centre by an angle proportional to its
 * position.
 */
package priberio.media.utility;

import android.view.View;

public class PriberioRotateDownTransformer extends Priberio_BaseTransformer {
	  private static final float ROT_MOD = -15f;


	  @Override
	  protected boolean isPagingEnabled() {
	    return true;
	  }

	@Override
	protected void onTransform(View view, float position) {
		final float height = view.getHeight();
	    // Position 1 gives -15 × 1 × -1.25 = 18.75 degrees, position -1 gives -18.75, and the
	    // centred page gets 0.
	    final float rotation = ROT_MOD * position * -1.25f;
	    view.setPivotX(view.getWidth() * 0.5f);
	    view.setPivotY(height);
	    view.setRotation(rotation);
	}

	}
