/*
 * Covers the editor's save sheet and SaveAndShareActivity. That means saving the canvas as a PNG
 * into a chosen or default folder, the notification each save posts, crop previews, the wallpaper
 * and the share intents. setUp resets shared state, mounts external storage and opens an editor
 * with one text, so every save has something to draw. openSheet, click and choose are the shared
 * path through the UI. click moves the looper clock two seconds ahead after each tap, and choose
 * confirms the newest AlertDialog. Saved files are checked by decoding them and comparing their
 * pixels with StickerCanvas.getEditedBitmap.
 */
package com.fenveto.textonphoto;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.zaldavel.createquetes.dialogs.ImageCropDialog;
import com.zaldavel.createquetes.lib.AppPreferences;
import com.zaldavel.createquetes.lib.sticker.StickerCanvas;
import com.zaldavel.createquetes.lib.sticker.TextOverlayView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest {
    private MainActivityv2 editor;
    /**
     * External storage root after mounting; the default AddTextToImage folder and the test folders
     * are all under it.
     */
    private File storage;

    @Before
    public void setUp() {
        TestSupport.reset();
        // Mounted before the editor is built, so every save in these tests sees mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        storage = Environment.getExternalStorageDirectory();
        editor = Robolectric.buildActivity(MainActivityv2.class).setup().get();
        // Gives the canvas a TextOverlayView, which the tests later reach as the last clicked
        // text.
        editor.addText("Hello");
        EditorTest.idle();
    }

    private View openSheet() {
        editor.findViewById(R.id.btnSave).performClick();
        EditorTest.idle();
        // The sheet is the fragment tagged save; some tests keep its view across several clicks.
        return editor.getSupportFragmentManager().findFragmentByTag("save").getView();
    }

    /** Clicks, then runs what the click posted (the sheet's shares wait 1 s). */
    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Moves the main looper clock two seconds ahead so delayed posts run, then idles again for
        // whatever they posted.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        EditorTest.idle();
    }

    private static void choose() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        EditorTest.idle();
    }

    private static Bitmap decodePng(File file) throws Exception {
        byte[] data = Files.readAllBytes(file.toPath());
        // Bytes 1 to 3 of a PNG signature read PNG, so any other format fails here before
        // decoding.
        assertEquals("PNG", new String(data, 1, 3, "US-ASCII"));
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    private int notifications() {
        // Counts the notifications currently posted through the shadow NotificationManager.
        return shadowOf((NotificationManager) editor.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void saveWritesTheCanvasIntoTheChosenFolderAndDefaultClearsIt() throws Exception {
        File pics = new File(storage, "Pics");
        // Pics must exist to show in the picker, which lists it as Pics/ with a trailing slash.
        pics.mkdirs();
        View sheet = openSheet();
        click(sheet, R.id.imgChooseSavePath);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the Pics/ row wherever it sits in the list; choose then confirms it.
        for (int i = 0; i < list.getCount(); i++) {
            if ("Pics/".equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        choose();
        TextView path = sheet.findViewById(R.id.tvImageSavePath);
        // The chosen folder is both shown on the sheet and stored as URL_SAVED.
        assertEquals(pics.getPath(), path.getText().toString());
        assertEquals(pics.getPath(), AppPreferences.getInstance().getString("URL_SAVED"));

        click(sheet, R.id.lnSaveImage);
        File[] files = pics.listFiles();
        assertEquals(1, files.length);
        Bitmap saved = decodePng(files[0]);
        StickerCanvas canvas = editor.getCanvas();
        // The file matches the canvas pixel for pixel. Hiding the text then changes the canvas,
        // which shows the match did not come from a blank picture.
        assertTrue(saved.sameAs(canvas.getEditedBitmap()));
        canvas.getLastTextViewClicked().setVisibility(View.INVISIBLE);
        assertFalse(saved.sameAs(canvas.getEditedBitmap()));
        // One save posts one notification and a toast ending with the file path, and it sets
        // IsSaveFirst and the editor's saved flag.
        assertEquals(1, notifications());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(files[0].getPath()));
        assertTrue(AppPreferences.getInstance().getBoolean("IsSaveFirst"));
        assertTrue(editor.saved);

        click(sheet, R.id.tvImageSaveDefault);
        // tvImageSaveDefault removes URL_SAVED and shows storage/AddTextToImage/ again.
        assertNull(AppPreferences.getInstance().getString("URL_SAVED"));
        assertEquals(storage + "/AddTextToImage/", path.getText().toString());
    }

    @Test
    public void aSelectedTextIsSavedWithoutItsControls() throws Exception {
        StickerCanvas canvas = editor.getCanvas();
        TextOverlayView text = canvas.getLastTextViewClicked();
        // Touching the text selects it, which shows its remove icon.
        EditorTest.touch(text.getTextView(), MotionEvent.ACTION_DOWN, 5, 5);
        EditorTest.idle();
        View remove = EditorTest.removeIcon(text);
        assertEquals(View.VISIBLE, remove.getVisibility());
        Bitmap withControls = canvas.getEditedBitmap();
        click(openSheet(), R.id.lnSaveImage);
        Bitmap saved = decodePng(new File(storage, "AddTextToImage").listFiles()[0]);
        // Saving hides the controls: the icon is GONE afterwards, and the file differs from the
        // bitmap taken with them but equals the canvas after.
        assertEquals(View.GONE, remove.getVisibility());
        assertFalse(saved.sameAs(withControls));
        assertTrue(saved.sameAs(canvas.getEditedBitmap()));
    }

    @Test
    public void anUnwritableFolderFallsBackToTheDefaultOne() throws Exception {
        File locked = new File(storage, "Locked");
        locked.mkdirs();
        locked.setWritable(false, false);
        // root writes through file modes; sysfs refuses new files to everyone.
        AppPreferences.getInstance().putString("URL_SAVED", locked.canWrite() ? "/sys" : locked.getPath());
        click(openSheet(), R.id.lnSaveImage);
        // An unwritable URL_SAVED is cleared, and the picture goes to AddTextToImage with its one
        // notification.
        assertNull(AppPreferences.getInstance().getString("URL_SAVED"));
        File[] files = new File(storage, "AddTextToImage").listFiles();
        assertEquals(1, files.length);
        assertNotNull(decodePng(files[0]));
        assertEquals(1, notifications());

        // A folder that can't be made (its parent is a file) fails the save.
        File card = new File(storage, "card");
        assertTrue(card.createNewFile());
        AppPreferences.getInstance().putString("URL_SAVED", new File(card, "Pics").getPath());
        click(openSheet(), R.id.lnSaveImage);
        // This failed save shows the error toast and posts no new notification, so the count stays
        // at 1.
        assertEquals(editor.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, notifications());
    }

    @Test
    public void eachSavedPictureKeepsItsOwnShareInItsNotification() {
        View sheet = openSheet();
        click(sheet, R.id.lnSaveImage);
        // The second save goes to Pics, so the two notifications belong to two different files.
        AppPreferences.getInstance().putString("URL_SAVED", new File(storage, "Pics").getPath());
        click(sheet, R.id.lnSaveImage);
        Set<Uri> shared = new HashSet<>();
        for (Notification notification : shadowOf((NotificationManager) editor.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // Each notification's first action holds a chooser; the picture's Uri is read from the
            // wrapped send intent. Two distinct Uris mean neither notification shares the other's
            // file.
            Intent chooser = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
            shared.add((Uri) ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
        }
        assertEquals(2, shared.size());
    }

    @Test
    public void cropShowsInThePreviewAndWallpaperIsCroppedToAFixedAspect() {
        View sheet = openSheet();
        // The canvas is taller than wide, so a rotate makes the preview wider than tall, and a
        // later crop starting from the original with a flip keeps it taller.
        assertTrue(editor.getCanvas().getHeight() > editor.getCanvas().getWidth());
        click(sheet, R.id.lnCrop);
        ImageCropDialog crop = (ImageCropDialog) ShadowDialog.getLatestDialog();
        crop.findViewById(R.id.Button_rotate).performClick();
        EditorTest.idle();
        crop.findViewById(R.id.cropnow).performClick();
        Bitmap shown = ((BitmapDrawable) ((ImageView) sheet.findViewById(R.id.imgImageOutputPreview)).getDrawable()).getBitmap();
        assertTrue(shown.getWidth() > shown.getHeight());

        // The next crop starts again from the original, unrotated picture.
        click(sheet, R.id.lnCrop);
        crop = (ImageCropDialog) ShadowDialog.getLatestDialog();
        crop.findViewById(R.id.Button_flip).performClick();
        EditorTest.idle();
        crop.findViewById(R.id.cropnow).performClick();
        shown = ((BitmapDrawable) ((ImageView) sheet.findViewById(R.id.imgImageOutputPreview)).getDrawable()).getBitmap();
        assertTrue(shown.getHeight() > shown.getWidth());

        click(sheet, R.id.lnSetWallpaper);
        ShadowDialog.getLatestDialog().findViewById(R.id.cropnow).performClick();
        // The wallpaper goes through the same crop dialog; its height is 1.5 times its width
        // within two pixels, so for example 400 wide gives 598 to 602 high.
        Bitmap wall = shadowOf(WallpaperManager.getInstance(editor)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(wall.getWidth() * 1.5, wall.getHeight(), 2);
        assertEquals(editor.getString(R.string.set_wall_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSavesFirstThenGooglePlusAndFacebookShare() {
        View sheet = openSheet();
        click(sheet, R.id.shareMore);
        Intent send = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // shareMore saves first, then sends a content Uri from the app's file provider; one file
        // in AddTextToImage confirms the save.
        assertEquals("com.fenveto.textonphoto.fileprovider", uri.getAuthority());
        assertEquals(1, new File(storage, "AddTextToImage").listFiles().length);

        click(sheet, R.id.shareGPlus);
        Intent plus = shadowOf(editor).getNextStartedActivity();
        // shareGPlus adds the #CreateQuote text beside the picture.
        assertEquals("#CreateQuote", plus.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(plus.getParcelableExtra(Intent.EXTRA_STREAM));

        click(sheet, R.id.shareFacebook);
        // shareFacebook starts the Facebook SDK's FacebookActivity.
        assertEquals(FacebookActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveAndShareActivitySharesAndShowsFolders() throws Exception {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        SaveAndShareActivity screen = Robolectric.buildActivity(SaveAndShareActivity.class,
                new Intent(editor, SaveAndShareActivity.class)).setup().get();
        TextView path = screen.findViewById(R.id.tvImageSavePath);
        // This screen's default folder is ZaldaVel under external storage, not the editor's
        // AddTextToImage.
        String appDir = new File(storage, "ZaldaVel").getPath();
        assertEquals(appDir, path.getText().toString());

        screen.findViewById(R.id.shareMore).performClick();
        // Here shareMore wraps the send in a chooser, and the shared Uri is a file path that
        // decodes as a PNG.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(decodePng(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())));

        Uri media = Uri.parse("content://media/external/images/media/1");
        // The content Uri is given an output stream so shareGPlus can write the picture into it;
        // the started intent must carry that same Uri.
        shadowOf(screen.getContentResolver()).registerOutputStream(media, new ByteArrayOutputStream());
        screen.findViewById(R.id.shareGPlus).performClick();
        assertEquals(media, shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));

        screen.findViewById(R.id.shareFacebook).performClick();
        assertEquals(FacebookActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.imgChooseSavePath).performClick();
        choose();
        // Confirming the picker without choosing a row sets the storage root, and
        // tvImageSaveDefault brings back the ZaldaVel folder.
        assertEquals(storage.getPath(), path.getText().toString());
        screen.findViewById(R.id.tvImageSaveDefault).performClick();
        assertEquals(appDir, path.getText().toString());
    }
}
