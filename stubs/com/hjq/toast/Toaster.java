// Stand-in for Toaster (not served here): a thin wrapper over android.widget.Toast with only the calls this app makes.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Plain Toast only, without the library's styles or interceptors.
 */
public final class Toaster {
    private static Application application;
    private static Handler mainHandler;

    private Toaster() {
    }

    public static void init(Application app) {
        application = app;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void show(CharSequence text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    public static void show(int id) {
        toast(text(id), Toast.LENGTH_SHORT);
    }

    public static void show(Object object) {
        toast(object == null ? null : object.toString(), Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        toast(text, Toast.LENGTH_LONG);
    }

    public static void showLong(int id) {
        toast(text(id), Toast.LENGTH_LONG);
    }

    public static void showLong(Object object) {
        toast(object == null ? null : object.toString(), Toast.LENGTH_LONG);
    }

    private static CharSequence text(int id) {
        return application == null ? null : application.getText(id);
    }

    private static void toast(CharSequence text, int duration) {
        // Calls before init are dropped here, where the library throws IllegalStateException.
        if (application == null || text == null || text.length() == 0) return;
        Runnable show = () -> Toast.makeText(application, text, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) show.run();
        else mainHandler.post(show);
    }
}
