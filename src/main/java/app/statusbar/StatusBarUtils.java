/*
 * Configures an activity's status and navigation bars, taking a vendor-specific route on MIUI or
 * Flyme systems and a plain system UI visibility route otherwise. applyTransparentBars sets window
 * flags and bar colors, then hands the light or dark choice to setLightStatusBar.
 * setLightStatusBar detects the ROM type through getMiuiVersionCode and getFlymeVersion and stores
 * it in the static cachedRomType, so detection runs only while that field is null. It then either
 * edits vendor window fields by reflection or falls back to defaultSetting and defaultSettingSp,
 * which write decor view visibility from the fitWindow and stableLayout pair.
 */
package app.statusbar;

import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.transition.H_2;

import app.ui.callbacks.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.regex.Pattern;

public abstract class StatusBarUtils {
    public static final String[] brands = {"samsung"};
    // 1 = MIUI, 2 = Flyme, 3 = other
    public static Integer cachedRomType = null;

    /**
     * Returns 0 unless Build.DISPLAY mentions "Flyme" and the first character left after stripping
     * is a digit. For example, "Flyme OS 8.1" is stripped to "8.1", and its first character "8" is
     * handed to H_2.Q.
     */
    public static int getFlymeVersion() {
        String str = Build.DISPLAY;
        if (!TextUtils.isEmpty(str) && str.contains("Flyme")) {
            String substring = str.replaceAll("Flyme", "").replaceAll("OS", "").replaceAll(" ", "").substring(0, 1);
            if (Pattern.compile("^[-\\+]?[\\d]+$").matcher(substring).matches()) {
                return H_2.Q(substring);
            }
        }
        return 0;
    }

    /**
     * Runs getprop for ro.miui.ui.version.code and returns the first output line. That is null
     * when the command prints nothing, and null is also returned when starting or reading the
     * process throws IOException.
     */
    public static String getMiuiVersionCode() {
        String readLine;
        BufferedReader bufferedReader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop ro.miui.ui.version.code");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            readLine = bufferedReader.readLine();
            bufferedReader.close();
        } catch (IOException e) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            return null;
        } catch (Throwable th) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            throw th;
        } finally {
            // Ends the process and closes its streams on every path.
            if (process != null) {
                process.destroy();
            }
        }
        try {
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return readLine;
    }

    /**
     * Must run before the activity sets its content, because Window.requestFeature throws after
     * that and the catch then skips every later step. A status bar color of 0 makes enabled true.
     * With any other color, paths reaching defaultSettingSp reset visibility to 0.
     */
    public static void applyTransparentBars(BaseActivity baseActivity, int statusBarColor, int navigationBarColor) {
        try {
            Window window = baseActivity.getWindow();
            window.requestFeature(1);
            window.clearFlags(201326592);
            // fitWindow and stableLayout are both false here, so the visibility helpers always
            // take their both-false branch.
            setLightStatusBar(baseActivity, false, false, statusBarColor == 0);
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(statusBarColor);
            window.setNavigationBarColor(navigationBarColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Visibility written by case: both true writes 256, stableLayout alone or neither writes 1280,
     * and fitWindow alone leaves the decor view's current visibility untouched.
     */
    public static void defaultSetting(BaseActivity baseActivity, boolean fitWindow, boolean stableLayout) {
        if (fitWindow && stableLayout) {
            baseActivity.getWindow().getDecorView().setSystemUiVisibility(256);
        } else if (fitWindow || stableLayout) {
            if (!fitWindow && stableLayout) {
                baseActivity.getWindow().getDecorView().setSystemUiVisibility(1280);
            }
        } else {
            baseActivity.getWindow().getDecorView().setSystemUiVisibility(1280);
        }
    }

    /**
     * Uses the same table as defaultSetting when enabled is true, and resets decor view visibility
     * to 0 when false. Any exception is swallowed without logging.
     */
    public static void defaultSettingSp(BaseActivity baseActivity, boolean fitWindow, boolean stableLayout, boolean enabled) {
        try {
            if (enabled) {
                Window window = baseActivity.getWindow();
                if (fitWindow && stableLayout) {
                    window.getDecorView().setSystemUiVisibility(256);
                } else if (fitWindow || stableLayout) {
                    if (!fitWindow && stableLayout) {
                        window.getDecorView().setSystemUiVisibility(1280);
                    }
                } else {
                    window.getDecorView().setSystemUiVisibility(1280);
                }
            } else {
                baseActivity.getWindow().getDecorView().setSystemUiVisibility(0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * On the first call, a MIUI code whose H_2.Q value is at least 4 wins, then a Flyme version of
     * at least 4; everything else becomes type 3.
     */
    public static void setLightStatusBar(BaseActivity baseActivity, boolean fitWindow, boolean stableLayout, boolean enabled) {
        if (cachedRomType == null) {
            String miuiVersionCode = getMiuiVersionCode();
            boolean miui = false;
            // An empty or null code, or any exception from H_2.Q, leaves miui false, so detection
            // moves on to Flyme.
            if (!TextUtils.isEmpty(miuiVersionCode)) {
                try {
                    miui = H_2.Q(miuiVersionCode) >= 4;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (miui) {
                cachedRomType = 1;
            } else if (getFlymeVersion() >= 4) {
                cachedRomType = 2;
            } else {
                cachedRomType = 3;
            }
        }
        int intValue = cachedRomType.intValue();
        if (intValue != 1) {
            if (intValue == 2) {
                defaultSetting(baseActivity, fitWindow, stableLayout);
                try {
                    WindowManager.LayoutParams attributes = baseActivity.getWindow().getAttributes();
                    Field declaredField = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field declaredField2 = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                    declaredField.setAccessible(true);
                    declaredField2.setAccessible(true);
                    // Clears the dark-icon bit by ANDing meizuFlags with its complement, e.g.
                    // flags 0b1010 with bit 0b0010 become 0b1000. Missing fields throw and lead to
                    // the defaultSettingSp fallback.
                    declaredField2.setInt(attributes, (declaredField.getInt(null) ^ -1) & declaredField2.getInt(attributes));
                    baseActivity.getWindow().setAttributes(attributes);
                    // On Flyme 7 and later, visibility is also rewritten through defaultSettingSp;
                    // both outcomes end the method.
                    if (getFlymeVersion() >= 7) {
                        defaultSettingSp(baseActivity, fitWindow, stableLayout, enabled);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    defaultSettingSp(baseActivity, fitWindow, stableLayout, enabled);
                    return;
                }
            } else if (intValue != 3) {
                return;
            } else {
                defaultSettingSp(baseActivity, fitWindow, stableLayout, enabled);
                return;
            }
        }
        // The version code is read again because the cache keeps only the ROM type. A failed read
        // or conversion leaves miuiVersion at 0, which takes the older MIUI branch.
        String miuiVersionCode2 = getMiuiVersionCode();
        int miuiVersion = 0;
        if (!TextUtils.isEmpty(miuiVersionCode2)) {
            try {
                miuiVersion = H_2.Q(miuiVersionCode2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (miuiVersion >= 7) {
            defaultSettingSp(baseActivity, fitWindow, stableLayout, enabled);
        } else {
            defaultSetting(baseActivity, fitWindow, stableLayout);
            // Below version 7, reflection calls the window's setExtraFlags with 0 and the
            // EXTRA_FLAG_STATUS_BAR_DARK_MODE value from MiuiWindowManager$LayoutParams. A missing
            // class, field or method falls back to defaultSettingSp.
            Class<?> cls = baseActivity.getWindow().getClass();
            try {
                Class<?> layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
                Class<?> intType = Integer.TYPE;
                cls.getMethod("setExtraFlags", new Class[]{intType, intType}).invoke(baseActivity.getWindow(), new Object[]{0, Integer.valueOf(darkModeFlag)});
            } catch (Exception e) {
                defaultSettingSp(baseActivity, fitWindow, stableLayout, enabled);
            }
        }
    }
}
