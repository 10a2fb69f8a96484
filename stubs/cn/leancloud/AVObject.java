// Stand-in for LeanCloud storage (not served here): a data object with local fields only; saving keeps it in memory.
package cn.leancloud;

import io.reactivex.Observable;

import java.util.concurrent.ConcurrentHashMap;

public class AVObject {
    protected final ConcurrentHashMap<String, Object> serverData = new ConcurrentHashMap<>();
    private final String className;

    public AVObject(String className) {
        this.className = className;
    }

    public ConcurrentHashMap<String, Object> getServerData() {
        return serverData;
    }

    public void put(String key, Object value) {
        if (value == null) {
            serverData.remove(key);
        } else {
            serverData.put(key, value);
        }
    }

    public Object get(String key) {
        return serverData.get(key);
    }

    /** There is no server: the object stays as it is and is emitted back. */
    public Observable<AVObject> saveInBackground() {
        return Observable.just(this);
    }
}
