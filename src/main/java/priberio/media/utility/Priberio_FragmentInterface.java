/*
 * Single-callback contract for telling an implementer that its fragment became visible.
 */
package priberio.media.utility;

public interface Priberio_FragmentInterface {
    void fragmentBecameVisible();

}
