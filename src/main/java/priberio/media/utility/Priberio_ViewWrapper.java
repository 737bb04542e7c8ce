/*
 * RecyclerView holder that only wraps an item view of type V and adds nothing.
 */
package priberio.media.utility;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class Priberio_ViewWrapper<V extends View> extends RecyclerView.ViewHolder {

    public Priberio_ViewWrapper(V itemView) {
        super(itemView);
    }

}
