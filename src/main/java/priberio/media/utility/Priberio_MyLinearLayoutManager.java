package priberio.media.utility;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical layout manager of the status and saved lists.
 */
public class Priberio_MyLinearLayoutManager extends LinearLayoutManager {

    public Priberio_MyLinearLayoutManager(Context context) {
        super(context);
    }
}
