// Stand-in for LitePal (not served here): a small SQLite-backed replacement with only the calls this app makes.
package org.litepal;

import java.util.List;

public final class FluentQuery {
    private String[] conditions;
    private String order;
    private Integer limit;
    private Integer offset;

    public FluentQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public FluentQuery order(String column) {
        order = column;
        return this;
    }

    public FluentQuery limit(int value) {
        limit = value;
        return this;
    }

    public FluentQuery offset(int value) {
        offset = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePalDb.query(modelClass, conditions, order, limit, offset);
    }

    /**
     * isEager is dropped here and in findLast, while LitePal uses it to load associated models
     * along with the results.
     */
    public <T> List<T> find(Class<T> modelClass, boolean isEager) {
        return find(modelClass);
    }

    public <T> T findLast(Class<T> modelClass) {
        List<T> list = LitePalDb.query(modelClass, conditions, "id desc", 1, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> T findLast(Class<T> modelClass, boolean isEager) {
        return findLast(modelClass);
    }

    public int count(Class<?> modelClass) {
        return LitePalDb.count(modelClass, conditions);
    }
}
