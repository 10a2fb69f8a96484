// Stand-in for LeanCloud storage (not served here): queries need the LeanCloud server, which is not available.
package cn.leancloud;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.List;

public class AVQuery<T extends AVObject> {
    private final String className;

    public AVQuery(String className) {
        this.className = className;
    }

    /** Fails: there is no server to hold the objects of the class. */
    public Observable<List<T>> findInBackground() {
        return Observable.error(new IOException("LeanCloud server not available for class " + className));
    }
}
