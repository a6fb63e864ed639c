// Stand-in for the RateThisApp library: counts launches and days since the first one, then asks for a rating.
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

public class RateThisApp {
    private static final String PREFS = "RateThisApp";
    /**
     * Stays null until init is called, and showRateDialogIfNeeded needs it; RateThisApp starts
     * from a default Config.
     */
    private static Config config;
    private static Callback callback;

    public interface Callback {
        void onYesClicked();

        void onNoClicked();

        void onCancelClicked();
    }

    public static class Config {
        final int days;
        final int launches;
        int title;
        int message;
        int yesButtonText;
        int noButtonText;
        int cancelButtonText;

        public Config(int days, int launches) {
            this.days = days;
            this.launches = launches;
        }

        public void setTitle(int title) {
            this.title = title;
        }

        public void setMessage(int message) {
            this.message = message;
        }

        public void setYesButtonText(int yesButtonText) {
            this.yesButtonText = yesButtonText;
        }

        public void setNoButtonText(int noButtonText) {
            this.noButtonText = noButtonText;
        }

        public void setCancelButtonText(int cancelButtonText) {
            this.cancelButtonText = cancelButtonText;
        }
    }

    public static void init(Config config) {
        RateThisApp.config = config;
    }

    public static void setCallback(Callback callback) {
        RateThisApp.callback = callback;
    }

    /** Counts this launch; the first one also stores the install date. */
    public static void onCreate(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains("install_date")) {
            editor.putLong("install_date", System.currentTimeMillis());
        }
        editor.putInt("launch_times", prefs.getInt("launch_times", 0) + 1).apply();
    }

    public static boolean showRateDialogIfNeeded(Context context) {
        SharedPreferences prefs = prefs(context);
        long days = (System.currentTimeMillis() - prefs.getLong("install_date", System.currentTimeMillis())) / 86400000L;
        // Both thresholds must be reached here; RateThisApp asks once either the launch count or
        // the day count is reached.
        if (prefs.getBoolean("opt_out", false) || days < config.days
                || prefs.getInt("launch_times", 0) < config.launches) {
            return false;
        }
        new AlertDialog.Builder(context)
                .setTitle(config.title)
                .setMessage(config.message)
                .setPositiveButton(config.yesButtonText, (d, w) -> {
                    // This only opts out; RateThisApp also opens the app's store page.
                    stopRateDialog(context);
                    if (callback != null) callback.onYesClicked();
                })
                .setNegativeButton(config.noButtonText, (d, w) -> {
                    // "Later": counting starts again.
                    prefs.edit().remove("install_date").remove("launch_times").apply();
                    if (callback != null) callback.onNoClicked();
                })
                .setNeutralButton(config.cancelButtonText, (d, w) -> {
                    if (callback != null) callback.onCancelClicked();
                })
                .show();
        return true;
    }

    public static void stopRateDialog(Context context) {
        prefs(context).edit().putBoolean("opt_out", true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
