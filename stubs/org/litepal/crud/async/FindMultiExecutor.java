// Stand-in for LitePal (not served here): a small SQLite-backed replacement with only the calls this app makes.
package org.litepal.crud.async;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class FindMultiExecutor<T> extends AsyncExecutor<List<T>> {
    public FindMultiExecutor(Callable<List<T>> task) {
        super(task, Collections.emptyList());
    }

    @SuppressWarnings("unchecked")
    public void listen(FindMultiCallback<? super T> callback) {
        setSink(((FindMultiCallback<T>) callback)::onFinish);
    }
}
