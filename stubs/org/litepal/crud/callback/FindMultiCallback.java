// Stand-in for LitePal (not served here): a small SQLite-backed replacement with only the calls this app makes.
package org.litepal.crud.callback;

import java.util.List;

public interface FindMultiCallback<T> {
    void onFinish(List<T> list);
}
