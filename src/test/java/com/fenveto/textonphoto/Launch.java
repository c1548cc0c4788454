/*
 * Runs as one JUnit test that walks the whole app and records it as pictures. Server URLs are
 * written to AppPreferences before any activity is built. Each screen is then opened by replaying
 * the intent the previous one started into a Robolectric-built activity. Background work is
 * advanced by bounded loops that alternate short sleeps with main-looper idles; they stop at their
 * cap without failing, so a slow answer still yields a picture of whatever is on screen. pick
 * drives one sheet fragment by tag and row, and shot draws an activity's decor view into a PNG.
 */
package com.fenveto.textonphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenveto.textonphoto.common.smac.RegistrationIntentService;
import com.zaldavel.createquetes.lib.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.AppManagerServer;
import standin.QuoteServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: starts the stand-in servers, runs the app from SplashActivity under Robolectric
 * (ads config fetched, device registered), opens the editor as a user
 * would, adds a text, picks a background, a font and a sticker from their sheets, saves the
 * picture, opens the quotes (bundled, then online from the quote server stand-in), and writes a
 * PNG of each screen to target/screens/.
 * Run with: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void run() throws Exception {
        QuoteServer quoteServer = new QuoteServer();
        quoteServer.start();
        // Stored before any activity is built, so the URLs are in place whenever the app first
        // reads them.
        AppPreferences.getInstance().putString("QuoteServerUrl", quoteServer.url());
        AppManagerServer appManager = new AppManagerServer();
        appManager.start();
        AppPreferences.getInstance().putString("AppManagerUrl", appManager.url());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Robolectric only records started services, so the registration service the splash queued
        // is built and run by hand. startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildIntentService(RegistrationIntentService.class,
                shadowOf(splash).getNextStartedService()).create().startCommand(0, 1);
        // Waits at most 500 rounds of 10 ms, about five seconds, until the app manager has both a
        // registered device and at least one ads-info request. The home shot is taken whether or
        // not that happened.
        for (int i = 0; i < 500 && (appManager.devices().isEmpty() || appManager.adsInfoRequests() == 0); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        shot(splash, "home");

        splash.findViewById(R.id.btnEditor).performClick();
        // The click only records the intent; building MainActivityv2 from it is what opens the
        // editor.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivityv2 editor = Robolectric.buildActivity(MainActivityv2.class, next).setup().get();
        editor.findViewById(R.id.btnAddText).performClick();
        shot(editor, "editor");

        // Sheets: a background, a font and a sticker picked as a user would, then the editor again.
        pick(editor, R.id.btnBackground, "background", R.id.rcvBackground, 2);
        pick(editor, R.id.btnFont, "font", R.id.rcvFont, 1);
        // The sticker sheet's list uses the rcvBackground id as well.
        pick(editor, R.id.btnSticker, "sticker", R.id.rcvBackground, 0);
        // Gives work started by the picks a second before the combined picture is taken.
        Thread.sleep(1000);
        shot(editor, "editor-sheets");

        // Save from the editor's sheet; the file the app wrote is copied out.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        editor.findViewById(R.id.btnSave).performClick();
        ShadowLooper.idleMainLooper();
        // The save sheet is the fragment tagged save; its view holds lnSaveImage.
        View sheet = editor.getSupportFragmentManager().findFragmentByTag("save").getView();
        sheet.findViewById(R.id.lnSaveImage).performClick();
        // Takes the first file in AddTextToImage. listFiles returns null if the folder is missing,
        // and an empty array if it holds no file; either makes this line throw.
        File saved = new File(Environment.getExternalStorageDirectory(), "AddTextToImage").listFiles()[0];
        // target/screens already exists here because the earlier shot calls created it with
        // mkdirs.
        Files.copy(saved.toPath(), new File("target/screens/saved.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.out.println("Picture saved by the app: target/screens/saved.png");

        editor.findViewById(R.id.btnQuotes).performClick();
        QuotesActivity quotes = Robolectric.buildActivity(QuotesActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        shot(quotes, "quotes");
        // After the online list opens, tvActionSync becomes visible once the sync has answered;
        // the loop polls for it up to 1000 rounds of 10 ms.
        quotes.findViewById(R.id.btnOnlineQuotes).performClick();
        ShadowLooper.idleMainLooper();
        View action = quotes.findViewById(R.id.tvActionSync);
        for (int i = 0; i < 1000 && action.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Clicking the sync action, Refresh after a successful sync as QuotesTest shows, lists the
        // fetched quotes before the last picture.
        action.performClick();
        shot(quotes, "quotes-online");
        quoteServer.stop();
        appManager.stop();
    }

    /**
     * Clicks button, idles so the sheet fragment is attached, looks it up by the tag sheet, clicks
     * the holder at row in the list with id list, and dismisses the sheet.
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so row must be
     * visible on the first layout.
     */
    static void pick(MainActivityv2 editor, int button, String sheet, int list, int row) {
        editor.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment fragment = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag(sheet);
        RecyclerView items = fragment.getView().findViewById(list);
        items.findViewHolderForAdapterPosition(row).itemView.performClick();
        fragment.dismiss();
    }

    static void shot(Activity activity, String name) throws Exception {
        // Five idles before drawing, so layout and updates posted while idling are done when the
        // decor is captured.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
        }
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless and ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written: target/screens/" + name + ".png");
    }
}
