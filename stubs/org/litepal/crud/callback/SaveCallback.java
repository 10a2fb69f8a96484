// Stand-in for LitePal (not served here): a small SQLite-backed replacement with only the calls this app makes.
package org.litepal.crud.callback;

public interface SaveCallback {
    void onFinish(boolean success);
}
