// Stand-in for LeanCloud storage (not served here): a query over the objects kept by AVObject's store.
package cn.leancloud;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class AVQuery<T extends AVObject> {
    private final String className;
    private final Map<String, Object> equalTo = new ConcurrentHashMap<>();

    public AVQuery(String className) {
        this.className = className;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        equalTo.put(key, value);
        return this;
    }

    /** The saved objects of the class whose fields equal the given values; none is an empty list. */
    @SuppressWarnings("unchecked")
    public Observable<List<T>> findInBackground() {
        return Observable.fromCallable(() -> {
            List<T> found = new ArrayList<>();
            for (AVObject object : AVObject.STORE.getOrDefault(className, Collections.emptyList())) {
                boolean matches = true;
                for (Map.Entry<String, Object> condition : equalTo.entrySet()) {
                    // Values are compared in memory with Objects.equals, so an Integer never
                    // matches an equal Long, unlike LeanCloud's query on the server.
                    matches &= Objects.equals(object.get(condition.getKey()), condition.getValue());
                }
                if (matches) found.add((T) object);
            }
            return found;
        });
    }
}
