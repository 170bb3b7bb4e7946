/*
 * Static helpers that adjust the system bars and the window focus flag. hideNavigationBar hides
 * the navigation bar, then installs a listener that reapplies full-screen flags each time the
 * system changes bar visibility. setLightNavigationBar and setNavbarColor act only when
 * isNavMenuExist finds neither a permanent menu key nor a back key, and only within their API
 * ranges.
 */
package com.caldanor.icity.ib.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

public class NavigationBarUtil {

    public static void hideNavigationBar(final Window window) {
        window.getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        );

        // Setting this listener replaces any earlier one on the decor view. It is needed because
        // the system clears HIDE_NAVIGATION when the user touches the screen, so the bar would
        // otherwise stay visible.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(
            new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // From KitKat, IMMERSIVE_STICKY lets a swipe show the bars briefly, after
                    // which they hide again. Older releases lack it, so LOW_PROFILE dims the bars
                    // instead.
                    int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    window.getDecorView().setSystemUiVisibility(flags);
                }
            }
        );
    }


    /**
     * With FLAG_NOT_FOCUSABLE set, the window does not take input focus. clearFocusNotAle removes
     * the same flag.
     */
    public static void focusNotAle(Window window) {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        );
    }

    public static void clearFocusNotAle(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public static void setLightNavigationBar(Activity activity, boolean isLight) {
        if (isNavMenuExist(activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int visibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            if (isLight) {
                // The flag is set or cleared by bitwise operations, so the other visibility flags
                // already on the decor view are kept.
                visibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(visibility);
        }
    }

    public static void setNavbarColor(Activity activity, int color) {
        // Runs only from Lollipop up to before Oreo. The color argument is passed to getColor, so
        // it must be a color resource id, not a color value.
        if (isNavMenuExist(activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(activity.getResources().getColor(color));
        }
    }

    /**
     * Returns true only when the device has neither a permanent menu key nor a back key, which is
     * taken to mean the keys are on screen.
     */
    public static boolean isNavMenuExist(Context activity) {
        ViewConfiguration config = ViewConfiguration.get(activity);
        boolean existMenu = config.hasPermanentMenuKey();
        boolean backKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if (!existMenu && !backKey) {
            return true;
        } else {
            return false;
        }
    }
}
