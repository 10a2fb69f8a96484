/*
 * Supplies the ItemSink that handles a given view type.
 */
package app.resource;

public interface SinkProvider {
    ItemSink sinkFor(int viewType);
}
