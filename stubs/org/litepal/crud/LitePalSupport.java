// Stand-in for LitePal (not served here): a small SQLite-backed replacement with only the calls this app makes.
package org.litepal.crud;

import org.litepal.LitePalDb;
import org.litepal.crud.async.SaveExecutor;

public class LitePalSupport {
    public boolean save() {
        return LitePalDb.save(this);
    }

    public int delete() {
        return LitePalDb.delete(this);
    }

    /** Updates matching rows with the fields whose values differ from a new instance's defaults. */
    public int updateAll(String... conditions) {
        return LitePalDb.updateAll(this, conditions);
    }

    public SaveExecutor saveAsync() {
        return new SaveExecutor(this::save);
    }
}
