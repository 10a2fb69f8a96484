package context;

import functions.FoldOperation;

/**
 * Context of elements found by CoroutineKey; minusKey and plus return a resulting CoroutineContext.
 */
public interface CoroutineContext {
    CoroutineElement get(CoroutineKey coroutineKey);

    Object fold(Object obj, FoldOperation foldOperation);

    CoroutineContext minusKey(CoroutineKey coroutineKey);

    CoroutineContext plus(CoroutineContext context);
}
