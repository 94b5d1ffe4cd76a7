// Stand-in for Cactus's com.gyf.cactus.Cactus (keep-alive, not served): the settings are taken and
// register(Context) returns; nothing is kept alive.
package com.gyf.cactus;

import android.content.Context;

public class Cactus {
    private static final Cactus INSTANCE = new Cactus();

    public static Cactus getInstance() {
        return INSTANCE;
    }

    public Cactus setChannelId(String channelId) {
        return this;
    }

    public Cactus setChannelName(String channelName) {
        return this;
    }

    public Cactus setTitle(String title) {
        return this;
    }

    public Cactus setContent(String content) {
        return this;
    }

    public Cactus setServiceId(int serviceId) {
        return this;
    }

    public Cactus setMusicInterval(long interval) {
        return this;
    }

    public Cactus setOnePixEnabled(boolean enabled) {
        return this;
    }

    public Cactus setBackgroundMusicEnabled(boolean enabled) {
        return this;
    }

    public Cactus setSmallIcon(int icon) {
        return this;
    }

    public Cactus hideNotification(boolean hide) {
        return this;
    }

    public Cactus hideNotificationAfterO(boolean hide) {
        return this;
    }

    /**
     * The body is empty; the library's register starts its keep-alive service and notification
     * from these settings, while this stub starts nothing.
     */
    public void register(Context context) {
    }
}
