/*
 * A layer group that Scene creates and adds as a child in its constructor, carrying a
 * copy-on-write list of Item descriptors alongside its child layers. Each Item exposes its name,
 * icon, thumbnail, description and size through synchronized getters.
 */
package com.jalnelix.android.lib.media.mediakit.core.render;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *
 * 场景的根layer
 */
public class Timeline extends LayerGroup {

    /**
     * Copy-on-write, so the list can be iterated while it changes on another thread.
     */
    List<Item> items = new CopyOnWriteArrayList<>();

    /**
     * Holds the display data and pixel size of one entry, with its fields reachable only through
     * the getters.
     */
    public static class Item {
        private String displayName;
        private String iconPath;
        private String thumbnailUrl;
        private String description;
        private int width;
        private int height;

        public synchronized String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public synchronized String getDescription() {
            return description;
        }

        public synchronized String getDisplayName() {
            return displayName;
        }

        public synchronized String getIconPath() {
            return iconPath;
        }

        public synchronized int getWidth() {
            return width;
        }

        public synchronized int getHeight() {
            return height;
        }
    }
}
