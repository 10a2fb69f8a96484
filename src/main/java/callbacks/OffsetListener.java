/*
 * Callback contract that receives a float offset plus start and stop notifications.
 */
package callbacks;

public interface OffsetListener {
    void setOffset(float offset);

    void onStart();

    void onStop();
}
