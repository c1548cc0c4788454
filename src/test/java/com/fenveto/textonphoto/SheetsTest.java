/*
 * Robolectric tests of the editor's sticker, background and font sheets. Each test opens
 * MainActivityv2 on freshly reset singletons, taps a toolbar button to show a sheet fragment found
 * by its tag, lays out that sheet's RecyclerView so row holders exist, then clicks rows or
 * buttons. Results are checked on the StickerCanvas, on the text overlay's TextParam, in
 * AppPreferences, AssetDB, QuoteCache and CoinManager, and by comparing centre pixels of shown
 * images with those of the source assets. The order matters: open must come before row, and font
 * tests call addText first so a text overlay exists to receive the chosen font.
 */
package com.fenveto.textonphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenveto.textonphoto.common.CoinManager;
import com.fenveto.textonphoto.db.AssetDB;
import com.google.android.gms.ads.AdView;
import com.zaldavel.createquetes.adapter.FontAdapter;
import com.zaldavel.createquetes.adapter.StickerAdapter;
import com.zaldavel.createquetes.crypto.BackupHelper;
import com.zaldavel.createquetes.dialogs.FontPickerSheet;
import com.zaldavel.createquetes.entities.FontCache;
import com.zaldavel.createquetes.lib.AppPreferences;
import com.zaldavel.createquetes.lib.entities.TextParam;
import com.zaldavel.createquetes.lib.sticker.StickerCanvas;
import com.zaldavel.createquetes.lib.sticker.StickerView;
import com.zaldavel.createquetes.lib.sticker.TextOverlayView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SheetsTest {
    private MainActivityv2 editor;
    private StickerCanvas canvas;

    @Before
    public void setUp() {
        TestSupport.reset();
        editor = Robolectric.buildActivity(MainActivityv2.class).setup().get();
        canvas = editor.getCanvas();
    }

    /**
     * Clicks a toolbar button, lets posted work run, and returns the view of the DialogFragment
     * shown under tag; a wrong tag gives a null fragment and a NullPointerException here instead
     * of a failed assertion.
     */
    private View open(int button, String tag) {
        editor.findViewById(button).performClick();
        EditorTest.idle();
        return ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    private static RecyclerView.ViewHolder row(View sheet, int list, int position) {
        RecyclerView recycler = sheet.findViewById(list);
        // Without a measure and layout the RecyclerView has no children, so
        // findViewHolderForAdapterPosition would return null. 600 × 3000 pixels is tall enough for
        // every position these tests read (up to 3), but a position outside the laid-out area
        // still gives null.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 600, 3000);
        return recycler.findViewHolderForAdapterPosition(position);
    }

    /** ImageLoader decodes on its own threads and posts the result to the main looper. */
    private static Bitmap shown(ImageView view) throws InterruptedException {
        // Polls up to 200 times with 50 ms sleeps (about 10 s), idling the main looper each time
        // so the posted bitmap is applied; if none arrives, getBitmap on the null drawable fails
        // the test.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Reference value for picture checks: decodes the asset directly and reads its centre pixel
     * with integer halves, e.g. (50, 30) for a 101 × 60 image, the same point shown and
     * backgroundCentre use.
     */
    private int centre(String asset) throws Exception {
        try (InputStream in = editor.getAssets().open(asset)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
    }

    private int backgroundCentre() {
        // Relies on the canvas layout: its first child is a group whose first child is the
        // background ImageView holding a BitmapDrawable.
        ImageView background = (ImageView) ((ViewGroup) canvas.getChildAt(0)).getChildAt(0);
        Bitmap bitmap = ((BitmapDrawable) background.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private TextOverlayView addText() {
        editor.findViewById(R.id.btnAddText).performClick();
        EditorTest.idle();
        // The new text becomes the canvas's last clicked text view, which the font tests use as
        // the target for a chosen font.
        return canvas.getLastTextViewClicked();
    }

    private static void premiumRows() {
        // Seeds one premium font (a1) and two premium Bubble stickers (a2, a3), with third
        // argument 0 for the font and 1 for the stickers, the values getLeftPremium(0) and
        // getLeftPremium(1) count later; also stores a fixed DAY_INSTALL.
        AssetDB.getInstance().insert(Arrays.asList(DatabaseTest.asset("a1", "fonts/Bitter-Bold.ttf", 0, 0),
                DatabaseTest.asset("a2", "Bubble/1.png", 1, 0), DatabaseTest.asset("a3", "Bubble/2.png", 1, 0)));
        AppPreferences.getInstance().putString("DAY_INSTALL", "2020-01-01");
    }

    @Test
    public void stickerFromATabLandsOnTheCanvas() throws Exception {
        View sheet = open(R.id.btnSticker, "sticker");
        // The sheet first marks a tab as new; opening tab iv8 hides the mark and records
        // Sticker_new_dump so it stays hidden.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ivNew).getVisibility());
        sheet.findViewById(R.id.iv8).performClick();
        assertEquals(View.GONE, sheet.findViewById(R.id.ivNew).getVisibility());
        assertTrue(AppPreferences.getInstance().getBooleanFlag("Sticker_new_dump", false));

        // Tab iv2 lists the Catty stickers, so tapping row 0 must add one sticker whose decoded
        // image has the centre pixel of Catty/1.png.
        sheet.findViewById(R.id.iv2).performClick();
        row(sheet, R.id.rcvBackground, 0).itemView.performClick();
        EditorTest.idle();
        assertEquals(1, canvas.getStickerList().size());
        Bitmap shown = shown((ImageView) canvas.getStickerList().get(0).getChildAt(0));
        assertEquals(centre("Catty/1.png"), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        // The tapped row's holder is bound again when the tab is reloaded.
        sheet.findViewById(R.id.iv2).performClick();
        RecyclerView list = sheet.findViewById(R.id.rcvBackground);
        row(sheet, R.id.rcvBackground, 0);
        // Every laid-out row must show its image, whichever holder it reuses after the reload.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.VISIBLE, ((StickerAdapter.StickerViewHolder) list.getChildViewHolder(list.getChildAt(i))).image.getVisibility());
        }
    }

    @Test
    public void aTextStickerIsLaidOutWithItsText() {
        TextParam param = new TextParam();
        // Built directly from a default TextParam, without the editor's buttons, then measured and
        // laid out inside a 600 × 600 FrameLayout with 300 × 150 layout params, so that its first
        // child, the TextView, can be read.
        StickerView sticker = new StickerView(editor, null, null, canvas, StickerView.TYPE_TEXT, param);
        FrameLayout layer = new FrameLayout(editor);
        layer.addView(sticker, new FrameLayout.LayoutParams(300, 150));
        layer.measure(0, 0);
        layer.layout(0, 0, 600, 600);
        assertEquals(param.getText(), ((TextView) sticker.getChildAt(0)).getText().toString());
    }

    @Test
    public void backgroundFromTheSheetAndFromThePickerBecomeTheBackground() throws Exception {
        View sheet = open(R.id.btnBackground, "background");
        // Row 2 of the background sheet is bg_2_green.png, and tapping it must make that picture
        // the canvas background.
        row(sheet, R.id.rcvBackground, 2).itemView.performClick();
        assertEquals(centre("background/bg_2_green.png"), backgroundCentre());

        // The local button asks for a picture with ACTION_GET_CONTENT for a result; the test
        // answers with a file Uri pointing at a copy of Bubble/2.png in the cache folder.
        sheet.findViewById(R.id.tvBackgroundLocal).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File picture = new File(editor.getCacheDir(), "picked.png");
        Files.copy(editor.getAssets().open("Bubble/2.png"), picture.toPath());
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(centre("Bubble/2.png"), backgroundCentre());
    }

    @Test
    public void fontFromTheListAndAUserFontFileApplyToTheText() throws Exception {
        TextOverlayView overlay = addText();
        View sheet = open(R.id.btnFont, "font");
        // With no user font yet, row 1 is Bitter-Bold.ttf and shows ivIcon.
        FontAdapter.FontViewHolder holder = (FontAdapter.FontViewHolder) row(sheet, R.id.rcvFont, 1);
        assertEquals("fonts/Bitter-Bold.ttf", holder.option.getSource());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.ivIcon).getVisibility());
        holder.itemView.performClick();
        EditorTest.idle();
        // The tapped font's path is stored in the overlay's TextParam, and a typeface is set on
        // its TextView.
        assertEquals("fonts/Bitter-Bold.ttf", overlay.getTextParam().getFont());
        assertTrue(overlay.getTextView().getTypeface() != null);

        // Placed at the external storage root; the loop then clicks the entry labelled Mine.ttf in
        // the latest AlertDialog, which the test expects the pick dialog to list.
        File font = new File(Environment.getExternalStorageDirectory(), "Mine.ttf");
        Files.copy(editor.getAssets().open("fonts/Bitter-Regular.ttf"), font.toPath());
        sheet.findViewById(R.id.tvPickFont).performClick();
        ListView files = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < files.getCount(); i++) {
            if ("Mine.ttf".equals(files.getItemAtPosition(i))) {
                shadowOf(files).performItemClick(i);
            }
        }
        EditorTest.idle();
        // A picked file is stored by its absolute path, not by asset path.
        assertEquals(font.getAbsolutePath(), overlay.getTextParam().getFont());

        sheet = open(R.id.btnFont, "font");
        // After reopening, the user font takes row 0 and shows a delete icon; the test expects
        // ivIcon hidden on row 2 and shown on row 3.
        holder = (FontAdapter.FontViewHolder) row(sheet, R.id.rcvFont, 0);
        assertEquals(font.getAbsolutePath(), holder.option.getSource());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.ivDelete).getVisibility());
        assertEquals(View.GONE, row(sheet, R.id.rcvFont, 2).itemView.findViewById(R.id.ivIcon).getVisibility());
        assertEquals(View.VISIBLE, row(sheet, R.id.rcvFont, 3).itemView.findViewById(R.id.ivIcon).getVisibility());
    }

    @Test
    public void fontRowsShowTheCurrentTextInTheirOwnFont() {
        addText().setText("Sample");
        EditorTest.idle();
        View sheet = open(R.id.btnFont, "font");
        TextView name = row(sheet, R.id.rcvFont, 1).itemView.findViewById(R.id.tvText);
        assertEquals("Sample", name.getText().toString());
        // Compared with the typeface FontCache gives for the same path, so the row must render its
        // sample text in that typeface.
        assertEquals(FontCache.getTypeface("fonts/Bitter-Bold.ttf", editor), name.getTypeface());
    }

    @Test
    public void aDeletedUserFontStaysGone() throws Exception {
        File font = new File(editor.getFilesDir(), "Mine.ttf");
        Files.copy(editor.getAssets().open("fonts/Bitter-Regular.ttf"), font.toPath());
        // Registers a user font in the files folder through the ListFontUser JSON array, the list
        // the delete must empty.
        AppPreferences.getInstance().putString("ListFontUser", "[\"" + font.getPath() + "\"]");
        View sheet = open(R.id.btnFont, "font");
        RecyclerView list = sheet.findViewById(R.id.rcvFont);
        int count = list.getAdapter().getItemCount();
        row(sheet, R.id.rcvFont, 0).itemView.findViewById(R.id.ivDelete).performClick();
        // tvAll reloads the list, so the count below comes from the rebuilt adapter.
        sheet.findViewById(R.id.tvAll).performClick();
        assertEquals(count - 1, list.getAdapter().getItemCount());
        assertEquals("[]", AppPreferences.getInstance().getString("ListFontUser"));

        sheet = open(R.id.btnFont, "font");
        // A new sheet must still show count − 1, so the delete holds beyond the first adapter.
        assertEquals(count - 1, ((RecyclerView) sheet.findViewById(R.id.rcvFont)).getAdapter().getItemCount());
    }

    @Test
    public void favouritesFilterAndCount() {
        View sheet = open(R.id.btnFont, "font");
        // With no user fonts, row 2 is Bitter-Regular.ttf, and its favourite button adds that path
        // to QuoteCache.
        row(sheet, R.id.rcvFont, 2).itemView.findViewById(R.id.ivFavor).performClick();
        assertEquals(Arrays.asList("fonts/Bitter-Regular.ttf"), QuoteCache.getInstance().getFavorites());
        sheet.findViewById(R.id.tvFavoFont).performClick();
        RecyclerView list = sheet.findViewById(R.id.rcvFont);
        assertEquals(1, list.getAdapter().getItemCount());
        sheet.findViewById(R.id.tvAll).performClick();
        // With no user fonts or premium rows, the full list holds three fonts, one of them the
        // favourite.
        assertEquals(3, list.getAdapter().getItemCount());

        // fontMenus is a static list shared by sheets; nulling it makes the next sheet build its
        // menus again, so the label shows the new count, Favorites (1).
        FontPickerSheet.fontMenus = null;
        sheet = open(R.id.btnFont, "font");
        assertEquals("Favorites (1)", ((TextView) sheet.findViewById(R.id.tvFavoFont)).getText().toString());
    }

    @Test
    public void premiumItemIsUnlockedWithCoinsOrLeadsToTheUpgradeScreen() {
        premiumRows();
        TextOverlayView overlay = addText();
        View sheet = open(R.id.btnFont, "font");
        FontAdapter.FontViewHolder font = (FontAdapter.FontViewHolder) row(sheet, R.id.rcvFont, 1);
        // Premium rows show ivPremium. With enough coins, a tap spends coins and unlocks the item
        // instead of opening the upgrade screen.
        assertEquals(View.VISIBLE, font.itemView.findViewById(R.id.ivPremium).getVisibility());
        font.itemView.performClick();
        EditorTest.idle();
        // After the font unlock, 80 coins are left and no type 0 premium rows remain; the font is
        // applied at once.
        assertEquals(80, CoinManager.getInstance().loadCoins());
        assertEquals(0, AssetDB.getInstance().getLeftPremium(0).size());
        assertFalse(font.option.isPremium());
        assertEquals("fonts/Bitter-Bold.ttf", overlay.getTextParam().getFont());

        sheet = open(R.id.btnSticker, "sticker");
        StickerAdapter.StickerViewHolder sticker = (StickerAdapter.StickerViewHolder) row(sheet, R.id.rcvBackground, 0);
        assertEquals(View.VISIBLE, sticker.itemView.findViewById(R.id.ivPremium).getVisibility());
        sticker.itemView.performClick();
        // The sticker cost 80 − 60 = 20 coins; one type 1 premium row is left, and the sticker is
        // added.
        assertEquals(60, CoinManager.getInstance().loadCoins());
        assertEquals(1, AssetDB.getInstance().getLeftPremium(1).size());
        assertFalse(sticker.item.isPremium());
        assertEquals(1, canvas.getStickerList().size());

        CoinManager.getInstance().saveCoins(10);
        // With 10 coins, fewer than the 20 the last sticker cost, row 1 opens UpgradeActivityV2
        // and adds no sticker.
        row(sheet, R.id.rcvBackground, 1).itemView.performClick();
        assertEquals(UpgradeActivityV2.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, canvas.getStickerList().size());
        sheet.findViewById(R.id.tryPremium).performClick();
        assertEquals(UpgradeActivityV2.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void billingLeavesNothingPremium() {
        premiumRows();
        // The IsBilling1 flag must clear premium from the seeded rows in both sheets and hide
        // tryPremium.
        AppPreferences.getInstance().putBoolean("IsBilling1", true);
        View sheet = open(R.id.btnSticker, "sticker");
        assertFalse(((StickerAdapter.StickerViewHolder) row(sheet, R.id.rcvBackground, 0)).item.isPremium());
        assertEquals(View.GONE, sheet.findViewById(R.id.tryPremium).getVisibility());
        sheet = open(R.id.btnFont, "font");
        assertFalse(((FontAdapter.FontViewHolder) row(sheet, R.id.rcvFont, 1)).option.isPremium());
    }

    @Test
    public void bannerShowsOnlyOnALoadAndAClickHidesItAndBlocksAds() {
        AdView banner = open(R.id.btnSticker, "sticker").findViewById(R.id.adView);
        // The banner stays hidden until a load is reported.
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(banner.reportLoaded());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A click hides the banner and stores a flag keyed by the current day's formatted date
        // plus adss; a later sheet's banner then makes no ad request.
        banner.reportClicked();
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(AppPreferences.getInstance().getBooleanFlag(BackupHelper.formatDefault(new Date()) + "adss", false));

        banner = open(R.id.btnFont, "font").findViewById(R.id.adView);
        assertNull(banner.getLastRequest());
    }
}
