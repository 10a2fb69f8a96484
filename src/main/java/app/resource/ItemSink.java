/*
 * Callback that fills a binding from a linked list of items.
 */
package app.resource;

import app.binding.ItemBinding;

import java.util.LinkedList;

public interface ItemSink {
    void fill(ItemBinding binding, LinkedList items);
}
