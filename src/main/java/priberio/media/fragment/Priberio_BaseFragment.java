package priberio.media.fragment;

import android.support.v4.app.Fragment;

/**
 * Common base of the app's fragments.
 */
public class Priberio_BaseFragment extends Fragment {
}
