// Stand-in for LeanCloud storage (not served here): data objects kept on this machine, in a store
// of this process by class name. It starts with the CommonBehavior class of the service.
package cn.leancloud;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AVObject {
    /** The saved objects of each class. */
    static final Map<String, List<AVObject>> STORE = new ConcurrentHashMap<>();

    static {
        Object[][] common = {
                {"Get up early", 2, true}, {"Exercise", 2, true}, {"Read a book", 1, true},
                {"Drink water", 1, true}, {"Stay up late", -2, false}, {"Eat junk food", -1, false}
        };
        for (Object[] row : common) {
            AVObject behavior = new AVObject("CommonBehavior");
            behavior.put("content", row[0]);
            behavior.put("score", row[1]);
            behavior.put("isDaily", row[2]);
            behavior.saveInBackground().blockingFirst();
        }
    }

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

    /** Keeps the object in the store of its class (once) and emits it back. */
    public Observable<AVObject> saveInBackground() {
        // A save only adds the object to this process's store and sets no objectId or createdAt,
        // where LeanCloud sends it to the server, which assigns both.
        return Observable.fromCallable(() -> {
            ((CopyOnWriteArrayList<AVObject>) STORE.computeIfAbsent(className, k -> new CopyOnWriteArrayList<>()))
                    .addIfAbsent(this);
            return this;
        });
    }
}
