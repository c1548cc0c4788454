/*
 * Robolectric tests of the app's background services. Each test resets the shared singletons,
 * points the AppManagerUrl preference at a local AppManagerServer, and sends AsyncTask work to a
 * paused executor, so queued work runs only when startApp or runAll asks. The tests check four
 * things. The remote config is fetched once and reused until its reload time. The device is
 * registered with the server only once. Each push type posts the expected notification.
 * HomeKeyWatcher reports only home and recents presses while it is registered.
 */
package com.fenveto.textonphoto;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import com.fenveto.textonphoto.common.AdsManager;
import com.fenveto.textonphoto.common.HomeKeyWatcher;
import com.fenveto.textonphoto.common.smac.GcmBroadcastReceiver;
import com.fenveto.textonphoto.common.smac.RegistrationIntentService;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.zaldavel.createquetes.lib.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AppManagerServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final AppManagerServer server = new AppManagerServer();
    /**
     * AsyncTasks wait here instead of running at once; only runAll executes them, and shutdownNow
     * in tearDown drops whatever is still queued.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        server.start();
        // Set before any activity starts, so the app's first request already goes to the local
        // server.
        AppPreferences.getInstance().putString("AppManagerUrl", server.url());
        // Must come after reset and before startApp, so the splash screen's tasks run only when a
        // test calls runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @After
    public void tearDown() {
        background.shutdownNow();
        server.stop();
    }

    /**
     * Builds SplashActivity through create, start and resume, runs every AsyncTask it queued, then
     * calls EditorTest.idle; each call counts as one app launch for the server's request counters.
     */
    private SplashActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        background.runAll();
        EditorTest.idle();
        return splash;
    }

    @Test
    public void configIsFetchedThenServedFromCacheUntilItsReloadTime() {
        startApp();
        // A first launch with an empty cache makes exactly one config request and stores the reply
        // under AppManager.
        assertEquals(1, server.adsInfoRequests());
        assertTrue(AppPreferences.getInstance().getString("AppManager").contains("\"timeToReloadConfig\":6"));
        assertEquals(20, AdsManager.getAdsRandomCount());

        // A second launch right away finds the cached config still fresh, so the request count
        // stays at 1.
        startApp();
        assertEquals(1, server.adsInfoRequests());

        // Moves LongAds back 7 hours (7 × 60 × 60 × 1000 = 25,200,000 ms), past the 6 in
        // timeToReloadConfig, so the next launch refetches and the count reaches 2.
        AppPreferences.getInstance().putLong("LongAds", System.currentTimeMillis() - 7 * 60 * 60 * 1000L);
        startApp();
        assertEquals(2, server.adsInfoRequests());
    }

    @Test
    public void deviceIsRegisteredOnceWithItsInstallTokenAndSubscribed() throws Exception {
        for (int i = 0; i < 2; i++) {
            // Robolectric only records started services, so the test takes the intent
            // SplashActivity started and runs RegistrationIntentService itself.
            Intent start = shadowOf(startApp()).getNextStartedService();
            IntentServiceController<RegistrationIntentService> service = Robolectric.buildIntentService(RegistrationIntentService.class, start);
            service.create().startCommand(0, 1);
            // The service finishes on its own thread, so this polls for stopSelf every 10 ms,
            // giving up after 500 tries (about 5 s) and leaving any failure to the asserts.
            for (int wait = 0; wait < 500 && !shadowOf(service.get()).isStoppedBySelf(); wait++) {
                Thread.sleep(10);
            }
            background.runAll();
            EditorTest.idle();
        }
        // Same sender id and scope as the app, so the token can be compared with what the server
        // received and what AdsManager stored.
        String token = InstanceID.getInstance(app).getToken("YOUR_GCM_SENDER_ID", GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        // Two launches but one device on the server: the second launch must not register again.
        assertEquals(1, server.devices().size());
        assertTrue(server.devices().get(0).contains("\"devicetoken\":\"" + token + "\""));
        assertEquals(token, AdsManager.getToken(app));
        assertEquals(Arrays.asList("/topics/global"), GcmPubSub.getInstance(app).getTopics());
    }

    /**
     * Hands one GCM message straight to GcmBroadcastReceiver.onReceive, with no broadcast, and
     * returns the intent behind the notification's content PendingIntent, or null when nothing was
     * posted under id.
     */
    private Intent push(int id, int type, String packageName) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message",
                "{\"type\":" + type + ",\"notificationid\":" + id + ",\"packageName\":\"" + packageName
                        + "\",\"link\":\"https://news.example/1\",\"title\":\"Title\",\"description\":\"News\"}");
        new GcmBroadcastReceiver().onReceive(app, message);
        android.app.Notification shown = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(id);
        return shown == null ? null : shadowOf(shown.contentIntent).getSavedIntent();
    }

    @Test
    public void eachPushTypePostsItsNotification() {
        // Each call uses a new id because notifications are read back by id, and a reused id could
        // return an earlier one. Type 2 opens the link; types 3 and 4 open the market page of
        // packageName. Type 4 naming this app posts nothing. Type 1 opens SplashActivity for this
        // app and the Play Store web page for any other app.
        assertEquals("https://news.example/1", push(1, 2, "other.app").getDataString());
        assertEquals("market://details?id=other.app", push(2, 3, "other.app").getDataString());
        assertEquals("market://details?id=other.app", push(3, 4, "other.app").getDataString());
        assertNull(push(4, 4, app.getPackageName()));
        assertEquals(SplashActivity.class.getName(), push(5, 1, app.getPackageName()).getComponent().getClassName());
        assertEquals("https://play.google.com/store/apps/details?id=other.app", push(6, 1, "other.app").getDataString());
    }

    @Test
    public void homeKeyWatcherReportsHomeAndRecents() {
        final List<String> presses = new ArrayList<>();
        HomeKeyWatcher watcher = new HomeKeyWatcher(app);
        watcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomeKey() {
                presses.add("home");
            }

            @Override
            public void onRecentApps() {
                presses.add("recents");
            }
        });
        watcher.register();
        // Only homekey and recentapps may reach the listener; lock must be ignored.
        for (String reason : new String[]{"homekey", "recentapps", "lock"}) {
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        }
        EditorTest.idle();
        watcher.unregister();
        // Sent after unregister, so it must not add a third entry to the list.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        EditorTest.idle();
        assertEquals(Arrays.asList("home", "recents"), presses);
    }
}
