/*
 * Drives the splash screen's gift menu and exit dialog, and the editor's interstitial, under
 * Robolectric. Each test checks what a path writes to AppPreferences and which intents or dialogs
 * it starts. setUp resets shared state through TestSupport, clears SplashActivity.adsBlocked,
 * parks AsyncTask work on a paused executor and builds a fresh splash, so every test starts from
 * the same preferences and screen. tapGift is the common entry into the gift menu. The editor
 * tests read MainActivityv2's interstitialAd and adDisplayed fields directly to see whether an ad
 * was requested and shown.
 */
package com.fenveto.textonphoto;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenveto.textonphoto.common.AdsManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.zaldavel.createquetes.RewardedActivity;
import com.zaldavel.createquetes.lib.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GiftAndAdsTest {
    /**
     * Rebuilt in every setUp; tapGift and the splash tests read its started activities and
     * dialogs.
     */
    private SplashActivity splash;

    @Before
    public void setUp() {
        TestSupport.reset();
        // adsBlocked is static, so it would carry over between tests in the same JVM unless reset
        // here.
        SplashActivity.adsBlocked = false;
        // The config fetch is left queued: these tests call no server.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Takes the service start that setup queued off the shadow's list; the returned intent is
        // not used.
        shadowOf(splash).getNextStartedService();
    }

    /**
     * Opens the gift dialog, taps item and idles, then returns the newest dialog. If the item
     * opened a dialog, that is the one returned; if it only started an activity, the gift dialog
     * is still the newest. Callers cast the result as needed, as the try-after check does with
     * MaterialDialog.
     */
    private Dialog tapGift(int item) {
        splash.findViewById(R.id.btnGift).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        // Runs queued looper work, so anything the item click posted has happened before the
        // newest dialog is read.
        EditorTest.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void wrongGiftCodeShowsTheErrorThenShareAndMailIntents() {
        // The share item opens the code dialog that holds etCode, btnNext, lnShare and lnSendMail.
        Dialog code = tapGift(R.id.share);
        ((EditText) code.findViewById(R.id.etCode)).setText("removeads123");
        code.findViewById(R.id.btnNext).performClick();
        // An unrecognised code only raises the removeads_error toast. Reading with default false
        // then confirms that ISREMOVEAD was not granted.
        assertEquals(splash.getString(R.string.removeads_error), ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.getInstance().getBooleanFlag("ISREMOVEAD", false));

        code.findViewById(R.id.lnShare).performClick();
        Intent share = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must end with the store details query for this package. The clipboard
        // gets the same link, checked here only by its package suffix.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.fenveto.textonphoto"));
        ClipboardManager clipboard = splash.getSystemService(ClipboardManager.class);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("com.fenveto.textonphoto"));

        code.findViewById(R.id.lnSendMail).performClick();
        // lnSendMail starts a chooser, so the mail intent is unwrapped from its EXTRA_INTENT
        // before the first recipient is read.
        Intent mail = shadowOf(splash).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void exitDialogOpensTheStorePageAndFinishes() {
        // Back on the splash opens the exit dialog instead of finishing at once.
        splash.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDownload).performClick();
        assertEquals("market://details?id=studio.slight.timertodo", shadowOf(splash).getNextStartedActivity().getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void rewardStartsTheAdFreePeriodThenTheGiftMenuSaysTryAfter() {
        // tvWatch starts RewardedActivity; its intent is replayed into a real build of that
        // activity.
        tapGift(R.id.tvWatch);
        Intent watch = shadowOf(splash).getNextStartedActivity();
        RewardedActivity rewarded = Robolectric.buildActivity(RewardedActivity.class, watch).setup().get();
        RewardedVideoAd video = MobileAds.getRewardedVideoAdInstance(rewarded);
        // reportRewarded returns false before reportLoaded, so a reward only counts once the video
        // has loaded. After it, the activity finishes, and AdsManager and the IsEndAds preference
        // both record the ad-free period.
        assertFalse(video.reportRewarded());
        assertTrue(video.reportLoaded());
        assertTrue(video.reportRewarded());
        assertTrue(rewarded.isFinishing());
        assertTrue(AdsManager.isAdsEnded());
        assertTrue(AppPreferences.getInstance().getBoolean("IsEndAds"));

        // A second tvWatch tap in the ad-free period shows a try_after dialog instead of starting
        // RewardedActivity, as the null next-activity check confirms.
        MaterialDialog tryAfter = (MaterialDialog) tapGift(R.id.tvWatch);
        assertEquals(splash.getString(R.string.try_after), tryAfter.getTitleView().getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void upgradeScreenStaysUnpaid() {
        // Both purchase flags start as true so the test can see the upgrade screen reset them.
        AppPreferences.getInstance().putBoolean("ISREMOVEAD", true);
        AppPreferences.getInstance().putBoolean("IsBilling1", true);
        tapGift(R.id.tvUpdatePro);
        ShadowActivity.IntentForResult upgrade = shadowOf(splash).getNextStartedActivityForResult();
        // The upgrade screen is started for a result with request code 2910.
        assertEquals(2910, upgrade.requestCode);
        UpgradeActivityV2 screen = Robolectric.buildActivity(UpgradeActivityV2.class, upgrade.intent).setup().get();
        EditorTest.idle();
        // Reading with default true means these pass only if the screen stored false, not if it
        // removed the keys.
        assertFalse(AppPreferences.getInstance().getBooleanFlag("ISREMOVEAD", true));
        assertFalse(AppPreferences.getInstance().getBooleanFlag("IsBilling1", true));
        assertEquals("", ((TextView) screen.findViewById(R.id.tvBuyOneTime)).getText().toString());

        // Tapping both purchase options neither finishes the screen nor grants ISREMOVEAD, and the
        // one-time price label stays empty.
        screen.findViewById(R.id.llInApp).performClick();
        screen.findViewById(R.id.llSubs).performClick();
        EditorTest.idle();
        assertFalse(screen.isFinishing());
        assertFalse(AppPreferences.getInstance().getBooleanFlag("ISREMOVEAD", true));

        screen.findViewById(R.id.llContact).performClick();
        // llContact opens a chooser, and ivClose finishes the screen.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        screen.findViewById(R.id.ivClose).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void editorShowsOneInterstitialWhenTheSaveSheetIsLeft() {
        // The counter is seeded before the editor starts. With this value, opening the text tool
        // shows no ad, and leaving the save sheet does.
        AppPreferences.getInstance().putInt("RANDOMTOADSSSS", 14);
        MainActivityv2 editor = Robolectric.buildActivity(MainActivityv2.class).setup().get();
        assertTrue(editor.interstitialAd.reportLoaded());
        editor.findViewById(R.id.btnAddText).performClick();
        EditorTest.idle();
        assertFalse(editor.adDisplayed);

        editor.findViewById(R.id.btnSave).performClick();
        EditorTest.idle();
        // lnClose on the save sheet is the trigger; adDisplayed and isShown both become true only
        // after it.
        ShadowDialog.getLatestDialog().findViewById(R.id.lnClose).performClick();
        assertTrue(editor.adDisplayed);
        assertTrue(editor.interstitialAd.isShown());
    }

    @Test
    public void editorRequestsNoInterstitialOnceAdsAreRemoved() {
        // With ISREMOVEAD set, no interstitial is requested, so reportLoaded returns false and
        // even a direct maybeShowAd(1) leaves adDisplayed false.
        AppPreferences.getInstance().putBoolean("ISREMOVEAD", true);
        MainActivityv2 editor = Robolectric.buildActivity(MainActivityv2.class).setup().get();
        assertFalse(editor.interstitialAd.reportLoaded());
        editor.maybeShowAd(1);
        assertFalse(editor.adDisplayed);
    }
}
