/*
 * Turns the system's close-system-dialogs broadcast into home-key and recent-apps callbacks, using
 * the broadcast's "reason" extra to tell them apart. setListener creates the receiver, so it must
 * be called before register has any effect, and unregister must follow a matching register.
 */
package com.fenveto.textonphoto.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyWatcher {
    private DialogReceiver receiver;
    private HomeKeyListener listener;
    private IntentFilter filter;
    private Context context;

    public HomeKeyWatcher(Context context) {
        this.context = context;
        this.filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    /**
     * Does nothing if setListener has not been called yet, because the receiver is created there.
     */
    public void register() {

        if (receiver != null)
            context.registerReceiver(receiver, filter);
    }

    public void setListener(HomeKeyListener listener) {
        this.listener = listener;
        this.receiver = new DialogReceiver();
    }

    /**
     * Android throws IllegalArgumentException when unregistering a receiver that is not
     * registered, so call this only after register.
     */
    public void unregister() {
        if (receiver != null)
            context.unregisterReceiver(receiver);
    }

    public interface HomeKeyListener {
        void onHomeKey();

        void onRecentApps();
    }

    class DialogReceiver extends BroadcastReceiver {
        final String reasonKey = "reason";
        final String homeKeyValue = "homekey";
        final String recentAppsValue = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra(reasonKey);
                    // Other reasons, a missing extra, or no listener are ignored; the catch also
                    // covers a null action.
                    if (reason != null && listener != null) {
                        if (reason.equals(homeKeyValue))
                            listener.onHomeKey();
                        else if (reason.equals(recentAppsValue))
                            listener.onRecentApps();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
