/*
 * Tests the quotes screen from both sources: bundled categories, and an online sync against a
 * server whose address is written to QuoteServerUrl. openFromEditor starts QuotesActivity for a
 * result from MainActivityv2 and keeps that request, so tapAndReturn can feed the screen's result
 * back and read the editor's text. The sync answers off the main thread, so waitFor and
 * waitForAction poll with sleeps and looper idles until the screen shows the expected state. write
 * and quote build the server's JSON file, letting a test change the data between syncs. answering
 * serves a fixed body for answers that file cannot produce, with a latch to hold the answer back.
 */
package com.fenveto.textonphoto;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.zaldavel.createquetes.lib.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import standin.QuoteServer;
import util.DatabaseManager;

import static com.fenveto.textonphoto.EditorTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuotesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by serve; tearDown stops it only when a test used serve.
     */
    private QuoteServer server;
    private MainActivityv2 editor;
    /**
     * The editor's start-for-result, kept so tapAndReturn can deliver the quotes result with the
     * same intent.
     */
    private ShadowActivity.IntentForResult request;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        // Tests that use answering stop their own server in a finally block, so only the serve one
        // is handled here.
        if (server != null) {
            server.stop();
        }
    }

    private void serve(File data) throws Exception {
        server = new QuoteServer(data);
        server.start();
        // The sync reads this URL, so serve must run before openOnline.
        AppPreferences.getInstance().putString("QuoteServerUrl", server.url());
    }

    private QuotesActivity openFromEditor() {
        editor = Robolectric.buildActivity(MainActivityv2.class).setup().get();
        editor.findViewById(R.id.btnQuotes).performClick();
        request = shadowOf(editor).getNextStartedActivityForResult();
        // The request code must be REQUEST_QUOTE for the editor to take the returned result as a
        // quote.
        assertEquals(MainActivityv2.REQUEST_QUOTE, request.requestCode);
        return Robolectric.buildActivity(QuotesActivity.class, request.intent).setup().get();
    }

    /** Taps a list row and hands the quotes screen's result back to the editor. */
    private String tapAndReturn(QuotesActivity quotes, RecyclerView list, int position) {
        // A row tap picks that quote and finishes the screen. Its result code and intent are then
        // handed to the editor as a returned result, and after an idle the editor's last clicked
        // text shows the quote.
        row(list, position).performClick();
        assertTrue(quotes.isFinishing());
        shadowOf(editor).receiveResult(request.intent, shadowOf(quotes).getResultCode(), shadowOf(quotes).getResultIntent());
        idle();
        return editor.getCanvas().getLastTextViewClicked().getTextDisplay().toString();
    }

    private static View row(RecyclerView list, int position) {
        // Holders exist only after layout, so the list is measured and laid out at 600 by 3000
        // pixels first. A row below that height would give a null holder and throw.
        list.measure(0, 0);
        list.layout(0, 0, 600, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static QuotesActivity quotes() {
        return Robolectric.buildActivity(QuotesActivity.class).setup().get();
    }

    private static void openOnline(QuotesActivity quotes) {
        quotes.findViewById(R.id.btnOnlineQuotes).performClick();
        idle();
    }

    private static void back(QuotesActivity quotes) {
        quotes.onBackPressed();
        idle();
    }

    private static String text(QuotesActivity quotes, int id) {
        return ((TextView) quotes.findViewById(id)).getText().toString();
    }

    private static int listed(QuotesActivity quotes) {
        // Reads the adapter count, which includes rows not yet laid out.
        return ((RecyclerView) quotes.findViewById(R.id.recTemplateStatusDetail)).getAdapter().getItemCount();
    }

    /** Runs the main looper until the sync thread's answer has been shown. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of a 10 ms sleep plus an idle, about ten seconds. The final assert
        // fails the test if done never became true.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void waitForAction(final QuotesActivity quotes, final String action) throws InterruptedException {
        // Both visibility and label are checked because the same tvActionSync view reads Refresh
        // after success and Try again after a failure.
        waitFor(() -> quotes.findViewById(R.id.tvActionSync).getVisibility() == View.VISIBLE
                && text(quotes, R.id.tvActionSync).equals(action));
    }

    private static void write(File data, String... quotes) throws Exception {
        // Every file carries empty Asset and AppConfig arrays beside Quotes. The quote strings are
        // joined as given, so each must already be a JSON object.
        Files.write(data.toPath(), ("{\"Quotes\": [" + String.join(",", quotes)
                + "], \"Asset\": [], \"AppConfig\": []}").getBytes(StandardCharsets.UTF_8));
    }

    private static String quote(String id, String date, int editMode) {
        // id goes into QuotesID and into the Content "Quote <id>", and date into both CreatedDate
        // and UpdatedDate. In the delete test a later answer with EditMode 3 removes the stored
        // row, while 1 keeps it.
        return "{\"QuotesID\": \"" + id + "\", \"Content\": \"Quote " + id + "\", \"CreatedDate\": \"" + date
                + "\", \"UpdatedDate\": \"" + date + "\", \"EditMode\": " + editMode + "}";
    }

    @Test
    public void aCategoryQuoteTappedComesBackIntoTheEditorText() {
        QuotesActivity quotes = openFromEditor();
        RecyclerView categories = quotes.findViewById(R.id.recCategories);
        // The bundled data has three categories; tapping the second hides lnCategories and fills
        // the status list, whose first quote goes back into the editor.
        assertEquals(3, categories.getAdapter().getItemCount());
        row(categories, 1).performClick();
        idle();
        assertEquals(View.GONE, quotes.findViewById(R.id.lnCategories).getVisibility());

        RecyclerView statuses = quotes.findViewById(R.id.recTemplateStatusDetail);
        assertEquals("Small steps still move you forward.", tapAndReturn(quotes, statuses, 0));
    }

    /** A sync server that answers every request with json (as a JSON string) once the gate is open. */
    private static HttpServer answering(String json, final CountDownLatch gate) throws Exception {
        // The JSON text is itself encoded as a JSON string, so the body is a quoted string, not an
        // object; for {} the body is the four characters "{}" including the quotes.
        final String body = new Gson().toJson(json);
        // Port 0 lets the system pick a free port, which is read back from getAddress for the URL.
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bare.createContext("/getdata/", exchange -> {
            try {
                // Each request blocks its handler thread until the latch reaches zero; a latch
                // made with 0 answers at once.
                gate.await();
            } catch (InterruptedException e) {
                // An interrupt is rethrown as IOException, the only checked exception the handler
                // may throw.
                throw new IOException(e);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The exact length is sent, so the client reads these bytes and nothing more.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        bare.start();
        AppPreferences.getInstance().putString("QuoteServerUrl", "http://127.0.0.1:" + bare.getAddress().getPort());
        return bare;
    }

    @Test
    public void firstSyncShowsTheCountAndRefreshListsTheQuotes() throws Exception {
        // A stored quote of another language stays out of this (English) list.
        DatabaseManager.getInstance().database.execSQL("INSERT INTO Quotes (QuotesID, Content, Lang) VALUES ('v1', 'Xin chao', 'vi')");
        // This file holds five quotes, as the count below shows.
        serve(new File("stubs/server/quotes.json"));
        QuotesActivity quotes = openFromEditor();
        openOnline(quotes);
        waitForAction(quotes, "Refresh");
        // The first sync only reports the count; the list stays empty until Refresh is tapped.
        // After that all five show, and the status card is hidden.
        assertEquals("5 new quotes", text(quotes, R.id.tvSyncStatus));
        assertEquals(0, listed(quotes));

        quotes.findViewById(R.id.tvActionSync).performClick();
        assertEquals(5, listed(quotes));
        assertEquals(View.GONE, quotes.findViewById(R.id.cardViewStatusSync).getVisibility());
        RecyclerView list = quotes.findViewById(R.id.recTemplateStatusDetail);
        assertEquals("Stars only shine in the dark.", tapAndReturn(quotes, list, 0));
    }

    @Test
    public void aSecondSyncWithNothingNewerSaysSoOverTheStoredQuotes() throws Exception {
        serve(new File("stubs/server/quotes.json"));
        // Built without the editor, since this test reads only the list and the snackbar.
        final QuotesActivity quotes = quotes();
        openOnline(quotes);
        waitForAction(quotes, "Refresh");
        back(quotes);

        openOnline(quotes);
        // The five quotes stored by the first sync are listed at once, before the second answer is
        // awaited.
        assertEquals(5, listed(quotes));
        waitFor(() -> quotes.findViewById(R.id.snackbar_text) != null);
        // With nothing newer, the answer is a snackbar, and the status card stays hidden.
        assertEquals("Quotes are up to date", text(quotes, R.id.snackbar_text));
        assertEquals(View.GONE, quotes.findViewById(R.id.cardViewStatusSync).getVisibility());
    }

    @Test
    public void aSyncThatDeletesRemovesTheRows() throws Exception {
        File data = folder.newFile("quotes.json");
        // The first sync stores two quotes, both with EditMode 1.
        write(data, quote("q1", "2018-01-01 10:00:00", 1), quote("q2", "2018-01-02 10:00:00", 1));
        serve(data);
        final QuotesActivity quotes = quotes();
        openOnline(quotes);
        waitForAction(quotes, "Refresh");
        back(quotes);

        // q1 gets a later date and EditMode 3; q2 is left as it was.
        write(data, quote("q1", "2018-02-01 10:00:00", 3), quote("q2", "2018-01-02 10:00:00", 1));
        openOnline(quotes);
        // The snackbar marks the end of the second sync; only then is the list closed and opened
        // again.
        waitFor(() -> quotes.findViewById(R.id.snackbar_text) != null);
        back(quotes);

        openOnline(quotes);
        // Only q2 is left after reopening, so the EditMode 3 answer deleted q1's row.
        assertEquals(1, listed(quotes));
        RecyclerView list = quotes.findViewById(R.id.recTemplateStatusDetail);
        assertEquals("Quote q2", ((TextView) row(list, 0).findViewById(R.id.tvStatus)).getText().toString());
    }

    @Test
    public void anAnswerWithoutALastDateIsAFailureAndKeepsTheSyncDate() throws Exception {
        // The answer has no LastDate, so the sync counts as failed: the screen shows Try again,
        // and LastSync_Data keeps the value seeded before.
        HttpServer bare = answering("{}", new CountDownLatch(0));
        try {
            AppPreferences.getInstance().putString("LastSync_Data", "2018-01-01 00:00:00");
            QuotesActivity quotes = quotes();
            openOnline(quotes);
            waitForAction(quotes, "Try again");
            assertEquals("2018-01-01 00:00:00", AppPreferences.getInstance().getString("LastSync_Data"));
        } finally {
            bare.stop(0);
        }
    }

    @Test
    public void aSyncAnswerArrivingAfterTheScreenClosedIsDropped() throws Exception {
        // A latch of 1 holds the answer until the screen has opened the online view.
        CountDownLatch gate = new CountDownLatch(1);
        HttpServer bare = answering("{\"LastDate\": \"2018-01-01 00:00:00\"}", gate);
        try {
            ActivityController<QuotesActivity> screen = Robolectric.buildActivity(QuotesActivity.class).setup();
            openOnline(screen.get());
            gate.countDown();
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            // Polls up to about ten seconds for the sync thread to post its answer to the main
            // looper without running it; a looper that is not idle means the post is queued.
            for (int i = 0; i < 1000 && main.isIdle(); i++) {
                Thread.sleep(10);
            }
            assertFalse(main.isIdle());
            // The screen is destroyed before the queued answer runs, and the idle then runs it.
            // The test passes only if that does not throw, and LastSync_Data then holds the
            // answer's LastDate.
            screen.pause().stop().destroy();
            idle();
            assertEquals("2018-01-01 00:00:00", AppPreferences.getInstance().getString("LastSync_Data"));
        } finally {
            bare.stop(0);
        }
    }

    @Test
    public void aServerThatIsDownShowsTheErrorAndTryAgainWorksOnceItIsUp() throws Exception {
        serve(new File("stubs/server/quotes.json"));
        // Stopping right after start leaves a stored URL that refuses connections, which drives
        // the failure path.
        server.stop();
        QuotesActivity quotes = quotes();
        openOnline(quotes);
        waitForAction(quotes, "Try again");
        assertEquals("Could not get new quotes.", text(quotes, R.id.tvSyncStatus));

        server.start();
        // Once the server runs again, Try again starts a new sync that reports the five new
        // quotes.
        quotes.findViewById(R.id.tvActionSync).performClick();
        waitForAction(quotes, "Refresh");
        assertEquals("5 new quotes", text(quotes, R.id.tvSyncStatus));
    }
}
