package context;

import functions.FoldOperation;

/**
 * Context of elements found by CoroutineKey; minusKey and plus return a resulting Context2.
 */
public interface Context2 {
    CoroutineElement get(CoroutineKey coroutineKey);

    Object fold(Object obj, FoldOperation foldOperation);

    Context2 minusKey(CoroutineKey coroutineKey);

    Context2 plus(Context2 context);
}
