package priberio.media.utility;

/**
 * Like Priberio_FragmentInterface, with an extra callback for when the fragment is hidden.
 */
public interface Priberio_FragmentInterfaceDetails {
    void fragmentBecameVisible();
    void fragmentBecameHide();

}
