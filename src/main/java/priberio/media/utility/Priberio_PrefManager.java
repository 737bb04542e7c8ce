/*
 * Keeps boolean flags in one private SharedPreferences file: one status per permission, keyed by
 * the permission string, and whether the how-to dialog was shown. Writes commit synchronously, and
 * unset keys read as false.
 */
package priberio.media.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class Priberio_PrefManager {
    private static final String PRE_NAME = "app_pref";
    /**
     * Static and set only by the first constructor call, so later instances reuse it whatever
     * Context they receive.
     */
    private static SharedPreferences pref;
    private SharedPreferences.Editor editor;

    public static final String KEY_DIALOG_HOW_TO = "dialog_how_to";

    public Priberio_PrefManager(Context context) {
        if (pref == null) {
            pref = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        }
    }

    public void setPermissionStatus(String permission, boolean status) {
        editor = pref.edit();
        editor.putBoolean(permission, status);
        editor.commit();
    }

    public boolean getPermissionStatus(String permission) {
        return pref.getBoolean(permission, false);
    }

    public void setDialogHowToIsShown() {
        editor = pref.edit();
        editor.putBoolean(KEY_DIALOG_HOW_TO, true);
        editor.commit();
    }

    public boolean isDialogHowToShown() {
        return pref.getBoolean(KEY_DIALOG_HOW_TO, false);
    }
}
