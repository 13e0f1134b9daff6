/*
 * Two argument-less hooks, onStart and onStop, for an implementer to supply.
 */
package unnamed;

public interface Callbacks {

    void onStart();

    void onStop();
}
