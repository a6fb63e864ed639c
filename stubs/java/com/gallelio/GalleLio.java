// Stand-in for GalleLio, the maker's EPUB reader library: opens a plain reading screen (ReaderActivity) for an EPUB file.
package com.gallelio;

import android.content.Context;
import android.content.Intent;

import com.gallelio.model.locators.ReadLocator;
import com.gallelio.util.AppUtil;
import com.gallelio.util.ReadLocatorListener;

public class GalleLio {
    private static GalleLio singleton;
    ReadLocatorListener readLocatorListener;
    OnClosedListener onClosedListener;
    private Config config;
    private boolean overrideConfig;
    private ReadLocator readLocator;

    public interface OnClosedListener {
        void onGalleLioClosed();
    }

    public static synchronized GalleLio get() {
        if (singleton == null) {
            singleton = new GalleLio();
        }
        return singleton;
    }

    public static synchronized void clear() {
        singleton = null;
    }

    public GalleLio setReadLocatorListener(ReadLocatorListener listener) {
        readLocatorListener = listener;
        return this;
    }

    public GalleLio setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
        return this;
    }

    public GalleLio setReadLocator(ReadLocator readLocator) {
        this.readLocator = readLocator;
        return this;
    }

    /** Without overrideConfig, a Config the reader kept before wins over this one. */
    public GalleLio setConfig(Config config, boolean overrideConfig) {
        this.config = config;
        this.overrideConfig = overrideConfig;
        return this;
    }

    /** Opens the reader on the file; it starts at the ReadLocator set before (used once), else the first chapter. */
    public GalleLio openBook(String path) {
        Context context;
        try {
            context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Config saved = AppUtil.getSavedConfig(context);
        if (config == null || (!overrideConfig && saved != null)) {
            config = saved != null ? saved : new Config();
        }
        AppUtil.saveConfig(context, config);
        Intent intent = new Intent(context, ReaderActivity.class)
                .putExtra(ReaderActivity.EXTRA_PATH, path)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (readLocator != null) {
            intent.putExtra(ReaderActivity.EXTRA_HREF, readLocator.getHref());
            readLocator = null;
        }
        context.startActivity(intent);
        return this;
    }
}
