/*
 * Base for a coroutine context element that acts as its own one-entry context under the key given
 * at construction. Lookup, key removal and combining are delegated to TextHelpers, and fold
 * applies the operation once, to the accumulator and this element.
 */
package context;

import app.backup.TextHelpers;

import functions.FoldOperation;

public abstract class AbstractContextElement implements CoroutineElement {
    public final CoroutineKey key;

    public AbstractContextElement(CoroutineKey coroutineKey) {
        this.key = coroutineKey;
    }

    @Override
    public CoroutineElement get(CoroutineKey coroutineKey) {
        return TextHelpers.getElementOrNull(this, coroutineKey);
    }

    @Override
    public final Object fold(Object obj, FoldOperation foldOperation) {
        return foldOperation.apply(obj, this);
    }

    @Override
    public CoroutineContext minusKey(CoroutineKey coroutineKey) {
        return TextHelpers.minusKey(this, coroutineKey);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return TextHelpers.plusContext(this, context);
    }

    @Override
    public final CoroutineKey getKey() {
        return this.key;
    }
}
