/*
 * Drives the photo editor end to end under Robolectric with native graphics, so drawn pixels can
 * be read back and compared. Each test first calls open, which writes a red-over-blue JPEG,
 * registers it as the one photo of a gallery album, taps its thumbnail and builds the editor from
 * the intent the gallery starts; open also sets the editor and list fields that later steps read.
 * Steps then click views, tap list items, and drag, tap or pinch with synthetic MotionEvents.
 * Results are checked by drawing the photo frame into a bitmap with shot and comparing pixels
 * through close. Most steps end by idling the main looper so posted work settles before the next
 * assertion.
 */
package com.dortetec.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import androidx.recyclerview.widget.RecyclerView;
import com.copilot.analytics.AnalyticsEvent;
import com.copilot.core.Copilot;
import com.dortetec.Model.TextStickerItem;
import com.dortetec.R;
import com.dortetec.controller.helper.EditController;
import com.dortetec.controller.helper.paint.BrushDrawingView;
import com.dortetec.controller.helper.sticker.StickerItem;
import com.dortetec.controller.helper.sticker.StickerView;
import com.dortetec.controller.helper.textsticker.TextStickerView;
import com.dortetec.stubs.MediaStoreStandIn;
import com.otaliastudios.zoom.ZoomLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The photo editor, each run as a user does: a photo picked in the phone gallery opens the editor, whose
 * own views are then clicked, dragged and pinched. The photo is red above and blue below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {

    /**
     * JPEG compression shifts these colours slightly, so pixel checks go through close with a
     * tolerance rather than exact equality.
     */
    private static final int RED = Color.rgb(200, 40, 40), BLUE = Color.rgb(40, 40, 200);
    /**
     * Static so a test can reach the photo file after open; the landscape test overwrites it with
     * bytes that are no image.
     */
    private static String photoPath;
    /**
     * Set by open, which every test calls before touching it.
     */
    private ConstraintActivity editor;
    /**
     * One recycler view serves the whole editor: its adapter changes with the chosen tool (8
     * filters, edit items, style items, 43 frames), so positions always refer to the panel opened
     * last.
     */
    private RecyclerView list;

    @Before
    public void reset() {
        // The flag is static and so outlives each test; clearing it here keeps a value set by an
        // earlier test from carrying over.
        ConstraintActivity.isPhotoEdited = false;
    }

    /**
     * The preview is sampled at (160, 60), which the position-0 check shows lies in the red half
     * of the shown photo.
     */
    @Test
    public void filtersShowTheirThumbnailInThePreviewAndAdjustmentsApplyOnDoneOnly() throws Exception {
        open(300, 400);
        assertEquals(8, list.getAdapter().getItemCount());
        for (int pos = 0; pos < 8; pos++) {
            Bitmap thumb = ((BitmapDrawable) ((ImageView) item(list, pos, R.id.imageViewFilter)).getDrawable()).getBitmap();
            item(list, pos, R.id.imageViewFilter).performClick();
            // The thumbnail is sampled at half its width and y = 5, near its top and so also in
            // the red half, which lets each filter be matched against its own thumbnail.
            int preview = shot().getPixel(160, 60), expected = thumb.getPixel(thumb.getWidth() / 2, 5);
            assertTrue("filter " + pos, close(expected, preview, 24));
            if (pos == 0) assertTrue(close(RED, expected, 30));
            // A grey pixel has equal channels, so a grey rebuilt from its red channel alone must
            // land within 6 of it; this shows filter 1 removes colour.
            if (pos == 1) assertTrue(close(Color.rgb(Color.red(preview), Color.red(preview), Color.red(preview)), preview, 6));
        }
        // the strength slider takes the chosen filter back to the photo
        item(list, 2, R.id.imageViewFilter).performClick();
        // Filter 2 moves the pixel more than 30 away from RED; with the opacity slider at 0, the
        // preview is the unfiltered photo again.
        assertFalse(close(RED, shot().getPixel(160, 60), 30));
        ((SeekBar) editor.findViewById(R.id.opacityVerticalRangeSeekbar)).setProgress(0);
        assertTrue(close(RED, shot().getPixel(160, 60), 30));
        // Back to the plain photo so the adjustments below start from it.
        item(list, 0, R.id.imageViewFilter).performClick();

        // each adjustment changes the preview while dragged, and Cancel takes it back
        click(R.id.linearLayoutEdit);
        // Slider ids in the order of edit list positions 2 to 7, which the loop pairs with
        // item(list, i + 2, ...); positions 0 and 1 are the crop and rotate tools used in the crop
        // test.
        int[] bars = {R.id.brightnessSeekBar, R.id.contrastSeekBar, R.id.warmSeekBar, R.id.saturationSeekBar,
                R.id.highlightSeekBar, R.id.shadowSeekBar};
        // Reference pixel before any adjustment; each Cancel must restore exactly this value.
        int before = shot().getPixel(160, 60);
        for (int i = 0; i < bars.length; i++) {
            item(list, i + 2, R.id.linearLayoutEditItem).performClick();
            // Each drag starts at the bar's middle, so 0.9 moves the thumb right by 40 % of the
            // bar's width and 0.1 moves it left by 40 %.
            slide(bars[i], i == 5 ? 0.1f : 0.9f);
            assertNotEquals("adjustment " + i, before, shot().getPixel(160, 60));
            click(R.id.buttonCancel);
            assertEquals("cancel " + i, before, shot().getPixel(160, 60));
        }
        // After six cancels, the shared contrast value must be exactly 0 (delta 0).
        assertEquals(0, EditController.currentContrast, 0);
        // Done keeps brightness, and a later cancelled contrast leaves it in place
        item(list, 2, R.id.linearLayoutEditItem).performClick();
        // Brightness dragged to 80 % and then kept by Done.
        slide(R.id.brightnessSeekBar, 0.8f);
        click(R.id.buttonDone);
        int brighter = shot().getPixel(160, 60);
        // Green is only 40 in RED, so it has room to rise; a brighter preview must lift it by more
        // than 40, and the stored brightness must exceed 40.
        assertTrue(EditController.previousBrightness > 40 && Color.green(brighter) > Color.green(before) + 40);
        item(list, 3, R.id.linearLayoutEditItem).performClick();
        slide(R.id.contrastSeekBar, 0.1f);
        click(R.id.buttonCancel);
        // Cancelling the contrast drag restores the brightened pixel, not the original one, so
        // Cancel goes back to the last Done.
        assertEquals(brighter, shot().getPixel(160, 60));
        // After Cancel, the filter panel is shown again.
        assertTrue(editor.findViewById(R.id.linearLayoutFilter).isShown());
    }

    /**
     * Crop by pinch, then rotation by buttons and slider, with each Cancel returning to the angle
     * kept by the last Done.
     */
    @Test
    public void pinchCropsAndQuarterTurnsRotateWithCancelBackToTheLastDone() throws Exception {
        open(300, 400);
        // Frame sizes are read once; the crop must leave the height unchanged.
        int w = shot().getWidth(), h = shot().getHeight();
        // The frame is wider than the scaled portrait photo, so (60, h/3) is fully transparent
        // before the crop.
        assertEquals(0, Color.alpha(shot().getPixel(60, h / 3)));
        click(R.id.linearLayoutEdit);
        item(list, 0, R.id.linearLayoutEditItem).performClick();
        // Choosing crop shows the grid overlay before the pinch.
        assertTrue(editor.findViewById(R.id.gridOverlay).isShown());
        pinch(editor.findViewById(R.id.screenShotFrameLayout));
        click(R.id.buttonDone);
        assertEquals(h, shot().getHeight());
        // After Done the zoom stays above 1.2, and the photo now covers (60, h/3), which reads red
        // because it lies in the upper third.
        assertTrue(((ZoomLayout) editor.findViewById(R.id.zoomLayout)).getZoom() > 1.2f);
        assertTrue(close(RED, shot().getPixel(60, h / 3), 40));

        item(list, 1, R.id.linearLayoutEditItem).performClick();
        click(R.id.rotateRightLinearLayout);
        click(R.id.buttonDone);
        View image = editor.findViewById(R.id.gestureImageView);
        // A right quarter turn is a 90-degree clockwise rotation that moves the red top to the
        // right: at mid height, 35 % across reads blue and 65 % across reads red.
        assertEquals(90f, image.getRotation(), 0);
        assertTrue(close(BLUE, shot().getPixel(w * 35 / 100, h / 2), 40));
        assertTrue(close(RED, shot().getPixel(w * 65 / 100, h / 2), 40));
        item(list, 1, R.id.linearLayoutEditItem).performClick();
        click(R.id.rotateLeftLinearLayout);
        click(R.id.rotateLeftLinearLayout);
        // Two left turns from 90 read 270, so the angle wraps round instead of going to -90.
        assertEquals(270f, image.getRotation(), 0);
        click(R.id.buttonCancel);
        // Cancel returns to 90, the angle kept by the last Done.
        assertEquals(90f, image.getRotation(), 0);
        // the slider turns by 1.8 degrees a step
        item(list, 1, R.id.linearLayoutEditItem).performClick();
        slide(R.id.rotateSeekBar, 0.75f);
        assertTrue(image.getRotation() > 60 && image.getRotation() < 120);
        // from the slider past a quarter turn, a right turn goes on to the half turn
        slide(R.id.rotateSeekBar, 0.85f);
        // The slider leaves the angle between 90 and 180; a right turn then snaps to the next
        // quarter, 180, rather than adding 90 to the slider's angle.
        assertTrue(image.getRotation() > 90 && image.getRotation() < 180);
        click(R.id.rotateRightLinearLayout);
        assertEquals(180f, image.getRotation(), 0);
        click(R.id.buttonCancel);
        // Cancel drops both the slider move and the turn.
        assertEquals(90f, image.getRotation(), 0);
    }

    /**
     * Stickers are placed from a category grid, moved, scaled, kept or dropped, and deleted.
     */
    @Test
    public void stickersArePickedByCategoryMovedScaledDeletedAndCancelled() throws Exception {
        open(300, 400);
        click(R.id.linearLayoutStyle);
        item(list, 0, R.id.linearLayoutStyleItem).performClick();
        RecyclerView grid = editor.findViewById(R.id.recyclerViewStickers);
        // Style item 0 opens a grid of 34 stickers.
        assertEquals(34, grid.getAdapter().getItemCount());
        item(grid, 20, R.id.imageViewStricker).performClick();
        // lastEvent returns the newest tap_sticker event; its category follows the grid position,
        // so position 20 falls in Objects and position 2 in Holiday_2021.
        AnalyticsEvent tap = lastEvent("tap_sticker");
        assertEquals("Objects", tap.getCustomParams().get("category"));
        assertNotNull(tap.getCustomParams().get("sticker_name"));
        StickerView stickers = editor.findViewById(R.id.stickerView);
        StickerItem sticker = stickers.getBank().values().iterator().next();
        // A copy keeps the starting bounds, because the drag below moves the sticker's rectangle.
        RectF start = new RectF(sticker.getDstRect());
        View frame = editor.findViewById(R.id.screenShotFrameLayout);
        // A horizontal drag of 40 px from the sticker's centre must move its left edge by 40,
        // within 1 px.
        drag(frame, start.centerX(), start.centerX() + 40, start.centerY());
        assertEquals(start.left + 40, sticker.getDstRect().left, 1);
        RectF handle = sticker.getDetectRotateRect();
        // Dragging the rotate handle 30 px down and right scales the sticker to more than 1.3
        // times its width.
        touch(frame, handle.centerX(), handle.centerY(), handle.centerX() + 30, handle.centerY() + 30);
        assertTrue(sticker.getDstRect().width() > start.width() * 1.3f);
        // Done keeps the sticker in the bank.
        click(R.id.linearLayoutButtonDone1);
        assertEquals(1, stickers.getBank().size());

        // a second one, then Cancel: only the kept one stays
        item(list, 0, R.id.linearLayoutStyleItem).performClick();
        // Reopening the panel shows the same grid, so grid positions stay valid.
        item(grid, 2, R.id.imageViewStricker).performClick();
        assertEquals("Holiday_2021", lastEvent("tap_sticker").getCustomParams().get("category"));
        assertEquals(2, stickers.getBank().size());
        // Cancel removes only the sticker added since the last Done.
        click(R.id.linearLayoutButtonCancel1);
        assertEquals(1, stickers.getBank().size());
        // tap to select, then the delete button
        item(list, 0, R.id.linearLayoutStyleItem).performClick();
        // Read after reopening the panel, so it holds the remaining sticker's current bounds.
        RectF kept = stickers.getBank().values().iterator().next().getDstRect();
        // Equal start and end make touch send DOWN and UP with no MOVE, a tap that selects the
        // sticker.
        touch(frame, kept.centerX(), kept.centerY(), kept.centerX(), kept.centerY());
        assertTrue(editor.findViewById(R.id.imageViewDeleteSticker).isShown());
        click(R.id.imageViewDeleteSticker);
        assertEquals(0, stickers.getBank().size());
    }

    /**
     * Text stickers are made through the style-text dialog, placed at the frame's centre, edited
     * by a tap and deleted.
     */
    @Test
    public void textStickersAreStyledPlacedEditedAgainAndDeleted() throws Exception {
        open(300, 400);
        click(R.id.linearLayoutStyle);
        // an empty text adds nothing
        item(list, 1, R.id.linearLayoutStyleItem).performClick();
        View dialog = textDialog();
        click(dialog, R.id.buttonSaveStyleText);
        TextStickerView texts = editor.findViewById(R.id.textStickerView);
        assertEquals(0, texts.getBank().size());

        // The add-text button opens the same dialog again.
        click(R.id.textViewAddText);
        dialog = textDialog();
        ((EditText) dialog.findViewById(R.id.editTextStyleText)).setText("Hello");
        // Colour swatch 2; the asserts below show it gives 0xffe53935.
        item(dialog.findViewById(R.id.recyclerViewColors), 2, R.id.colorsImageView).performClick();
        click(dialog, R.id.buttonSaveStyleText);
        TextStickerItem text = texts.getBank().values().iterator().next();
        assertEquals("Hello", text.getStyleText());
        assertEquals(0xffe53935, text.getColorCode());
        assertNotNull(text.getTypeface());
        // Drawn once so pending layout and drawing settle before the position is read.
        shot();
        View frame = editor.findViewById(R.id.screenShotFrameLayout);
        assertCentred(frame, text); // the photo is shown scaled, in the middle of the frame
        // a tap opens the dialog again with the text, and its save changes that sticker
        touch(frame, text.layout_x, text.layout_y, text.layout_x, text.layout_y);
        dialog = textDialog();
        EditText field = dialog.findViewById(R.id.editTextStyleText);
        assertEquals("Hello", field.getText().toString());
        field.setText("Bye");
        click(dialog, R.id.buttonSaveStyleText);
        // Saving edits the same sticker object: the bank still holds one, and the earlier
        // reference now reads Bye.
        assertEquals(1, texts.getBank().size());
        assertEquals("Bye", text.getStyleText());
        click(R.id.buttonDone);
        // Counts pixels along the text's row that are within 40 of the chosen colour; more than 5
        // shows the text is drawn into the frame after Done.
        int red = 0;
        Bitmap shot = shot();
        for (int x = 0; x < shot.getWidth(); x++) if (close(0xffe53935, shot.getPixel(x, (int) text.layout_y), 40)) red++;
        assertTrue(red > 5);
        // drag it, then delete it
        drag(frame, text.layout_x, text.layout_x + 30, text.layout_y);
        // Deleting right after the drag empties the bank.
        click(R.id.imageViewDeleteSticker);
        assertEquals(0, texts.getBank().size());
        // after a quarter turn a new text lands on the photo's centre too
        click(R.id.linearLayoutEdit);
        // Edit item 1 is rotate; the right turn is kept by Done before the next text is added.
        item(list, 1, R.id.linearLayoutEditItem).performClick();
        click(R.id.rotateRightLinearLayout);
        click(R.id.buttonDone);
        click(R.id.linearLayoutStyle);
        item(list, 1, R.id.linearLayoutStyleItem).performClick();
        ((EditText) textDialog().findViewById(R.id.editTextStyleText)).setText("Two");
        click(textDialog(), R.id.buttonSaveStyleText);
        assertCentred(frame, texts.getBank().values().iterator().next());
    }

    /**
     * Position checks allow 1 px either way: for a frame 320 px wide, layout_x must lie between
     * 159 and 161.
     */
    private static void assertCentred(View frame, TextStickerItem text) {
        assertEquals(frame.getWidth() / 2f, text.layout_x, 1);
        assertEquals(frame.getHeight() / 2f, text.layout_y, 1);
    }

    /**
     * Doodle lines take the chosen colour and pencil size, undo removes the newest line, and
     * Cancel drops lines not yet kept.
     */
    @Test
    public void doodleDrawsInTheChosenColourAndSizeAndUndoesTheLastLine() throws Exception {
        open(300, 400);
        click(R.id.linearLayoutStyle);
        // Style item 2 opens the doodle tools; idle(2) lets the panel appear before its colour
        // list is read.
        item(list, 2, R.id.linearLayoutStyleItem).performClick();
        idle(2);
        // Colour position 5 is the #43A047 checked below.
        item(editor.findViewById(R.id.doodleColorRecyclerView), 5, R.id.doodleLinearlayout).performClick();
        ((SeekBar) editor.findViewById(R.id.doodleSeekBarPencil)).setProgress(6);
        // The brush view is drawn alone with draw(brush), so its strokes are checked without the
        // photo beneath them.
        BrushDrawingView brush = editor.findViewById(R.id.drawingView);
        View frame = editor.findViewById(R.id.screenShotFrameLayout);
        // The line runs at y = 60 from x 40 to 280; touch moves in quarters, to x 100, 160, 220
        // and 280, passing through (160, 60).
        drag(frame, 40, 280, 60);
        assertTrue(editor.findViewById(R.id.imageViewUndo).isShown());
        int green = Color.parseColor("#43A047");
        assertTrue(close(green, draw(brush).getPixel(160, 60), 10));
        // A green pixel 18 px below the line's centre shows that pencil size 6 draws a stroke
        // about 36 px or more wide.
        assertTrue(close(green, draw(brush).getPixel(160, 78), 10));
        ((SeekBar) editor.findViewById(R.id.doodleSeekBarPencil)).setProgress(1);
        // At size 1, the line at y = 200 is thin: 12 px below its centre is transparent.
        drag(frame, 40, 280, 200);
        assertTrue(close(green, draw(brush).getPixel(160, 200), 10));
        assertEquals(0, Color.alpha(draw(brush).getPixel(160, 212)));
        click(R.id.imageViewUndo);
        // Undo removes only the newest line, at y = 200; the first line stays.
        assertEquals(0, Color.alpha(draw(brush).getPixel(160, 200)));
        assertTrue(close(green, draw(brush).getPixel(160, 60), 10));
        click(R.id.buttonDone);
        // Done draws the kept line into the frame.
        assertTrue(close(green, shot().getPixel(160, 60), 10));
        // a new line is dropped by Cancel, the kept one is not
        item(list, 2, R.id.linearLayoutStyleItem).performClick();
        // A new line drawn after reopening the doodle tools.
        drag(frame, 40, 280, 200);
        click(R.id.buttonCancel);
        // Cancel drops the new line at y = 200 while the kept line at y = 60 remains.
        assertFalse(close(green, shot().getPixel(160, 200), 10));
        assertTrue(close(green, shot().getPixel(160, 60), 10));
    }

    /**
     * Frames are chosen from the shared list, kept by Done, restored by Cancel and removed with
     * position 0.
     */
    @Test
    public void framesAreChosenKeptByDoneAndRestoredByCancel() throws Exception {
        open(300, 400);
        click(R.id.linearLayoutStyle);
        item(list, 3, R.id.linearLayoutStyleItem).performClick();
        // Style item 3 fills the shared list with 43 frame choices.
        assertEquals(43, list.getAdapter().getItemCount());
        ImageView border = editor.findViewById(R.id.imageViewBorder);
        assertFalse(border.isShown());
        // A pixel 2 px from the left edge at mid height, taken before any frame, is compared after
        // each change.
        int edge = shot().getPixel(2, shot().getHeight() / 2);
        // Frame items use the same imageViewFilter id as the filters do.
        item(list, 6, R.id.imageViewFilter).performClick();
        assertTrue(border.isShown());
        Bitmap first = ((BitmapDrawable) border.getDrawable()).getBitmap();
        click(R.id.buttonDone);
        assertTrue(border.isShown());
        // With a frame kept by Done, the edge pixel changes.
        assertNotEquals(edge, shot().getPixel(2, shot().getHeight() / 2));
        item(list, 3, R.id.linearLayoutStyleItem).performClick();
        item(list, 8, R.id.imageViewFilter).performClick();
        // Frame 8 swaps in another bitmap, and Cancel must restore the very first bitmap object,
        // hence assertSame.
        assertNotEquals(first, ((BitmapDrawable) border.getDrawable()).getBitmap());
        click(R.id.buttonCancel);
        assertSame(first, ((BitmapDrawable) border.getDrawable()).getBitmap());
        // "none" and Done take the frame off
        item(list, 3, R.id.linearLayoutStyleItem).performClick();
        item(list, 0, R.id.imageViewFilter).performClick();
        click(R.id.buttonDone);
        assertFalse(border.isShown());
        // With the frame removed, the edge pixel returns exactly to its original value.
        assertEquals(edge, shot().getPixel(2, shot().getHeight() / 2));
    }

    /**
     * The saved file holds the edited frame, the media scanner is told about it, and sharing sends
     * that picture through a content provider.
     */
    @Test
    public void saveWritesTheEditedPictureAndShareSendsIt() throws Exception {
        open(300, 400);
        // Each menuItem call opens the menu anew; save is disabled before any edit.
        assertFalse(menuItem(R.id.textViewSaveToCameraRoll).isEnabled());
        // Closes the menu opened by the check above.
        menuItem(R.id.textViewCancelShare).performClick();
        // Grey filter 1 plus sticker 0 kept by Done, so the saved file can be checked for both.
        item(list, 1, R.id.imageViewFilter).performClick();
        click(R.id.linearLayoutStyle);
        item(list, 0, R.id.linearLayoutStyleItem).performClick();
        item(editor.findViewById(R.id.recyclerViewStickers), 0, R.id.imageViewStricker).performClick();
        click(R.id.linearLayoutButtonDone1);
        // The frame as shown, to compare the saved picture against.
        Bitmap screen = shot();
        menuItem(R.id.textViewSaveToCameraRoll).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "CLASSIC");
        // Polls up to 100 idle steps until the CLASSIC folder under external storage holds a file.
        for (int i = 0; i < 100 && (folder.list() == null || folder.list().length == 0); i++) idle(1);
        assertEquals("Saved successfully.", ShadowToast.getTextOfLatestToast());
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved picture has the width of the frame as shown.
        assertEquals(screen.getWidth(), picture.getWidth());
        // Near the top the photo is grey from filter 1: red and blue differ by less than 12, and
        // red above 40 shows it is not black.
        int grey = picture.getPixel(160, 30);
        assertTrue("mono", Math.abs(Color.red(grey) - Color.blue(grey)) < 12 && Color.red(grey) > 40);
        // Mid height holds the sticker: it matches the screen there and differs from the grey
        // photo.
        assertTrue("sticker", close(screen.getPixel(160, screen.getHeight() / 2), picture.getPixel(160, picture.getHeight() / 2), 24));
        assertFalse(close(grey, picture.getPixel(160, picture.getHeight() / 2), 24));
        // The save broadcasts a media scanner request whose data is the saved file's URI.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(b -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(b.getAction())).findFirst().get();
        assertEquals(Uri.fromFile(saved[0]), scan.getData());

        menuItem(R.id.textViewShare).performClick();
        Intent chooser = null;
        // Each try takes the next started activity, then idles, for up to 100 tries.
        for (int i = 0; i < 100 && chooser == null; i++, idle(1)) chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream goes through the app's provider authority and decodes to the saved picture's
        // pixels.
        assertEquals("com.dortetec.provider", stream.getAuthority());
        Bitmap shared = BitmapFactory.decodeStream(editor.getContentResolver().openInputStream(stream));
        assertTrue(close(picture.getPixel(160, 30), shared.getPixel(160, 30), 24));
    }

    /**
     * A landscape photo is shown turned to portrait, and a file that is no image is refused with a
     * toast.
     */
    @Test
    public void aLandscapePhotoIsTurnedUprightAndAFileThatIsNoImageIsRefused() throws Exception {
        open(400, 300);
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.gestureImageView)).getDrawable()).getBitmap();
        // The 400 x 300 photo is shown as a 300 x 400 bitmap: width and height swap.
        assertEquals(300, shown.getWidth());
        assertEquals(400, shown.getHeight());
        // Overwrites the picked photo with text bytes.
        File broken = new File(photoPath);
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a picture".getBytes());
        }
        // Rebuilds the editor from the same intent, so it reads the now broken file.
        editor = Robolectric.buildActivity(ConstraintActivity.class, editor.getIntent()).setup().get();
        // Polls up to 50 idle steps for any toast.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) idle(1);
        assertEquals("The image could not be processed.", ShadowToast.getTextOfLatestToast());
        // No drawable is shown for the refused file.
        assertNull(((ImageView) editor.findViewById(R.id.gestureImageView)).getDrawable());
    }

    // ---- steps ----

    /** Writes the photo, picks it in the gallery (album "Camera") and opens the editor with what the gallery sends. */
    private void open(int width, int height) throws Exception {
        // The same path in the app's external files directory is overwritten on each call.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "photo.jpg");
        // Red everywhere, then blue over the rows from height/2 down to the bottom.
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(RED);
        Paint blue = new Paint();
        blue.setColor(BLUE);
        canvas.drawRect(0, height / 2f, width, height, blue);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95, so decoded colours differ slightly from RED and BLUE.
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        photoPath = file.getPath();
        // the phone's media store: this one photo, in the one album "Camera"
        MediaStoreStandIn.install();
        // The bucket id and name must match the ALBUM_ID and ALBUM_NAME extras below for the
        // gallery to list this photo.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.BUCKET_ID, "7");
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        row.put(MediaStore.Images.Media.DATA, photoPath);
        row.put(MediaStore.Images.Media.DATE_TAKEN, 1700000000000L);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Intent album = new Intent(RuntimeEnvironment.getApplication(), PhotoGalleryActivity.class)
                .putExtra("Social_id", "0").putExtra("ALBUM_ID", "7").putExtra("ALBUM_NAME", "Camera");
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, album).setup().get();
        View thumb = null;
        // Polls up to 100 idle steps until the first thumbnail view exists.
        for (int i = 0; i < 100 && thumb == null; i++, idle(1)) thumb = gallery.findViewById(R.id.imageViewPhoto);
        // Twelve more idle steps before the thumbnail is clicked.
        idle(12);
        thumb.performClick();
        // The editor is built from the exact intent the gallery started, so it gets the gallery's
        // extras.
        Intent pick = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ConstraintActivity.class.getName(), pick.getComponent().getClassName());
        editor = Robolectric.buildActivity(ConstraintActivity.class, pick).setup().get();
        list = editor.findViewById(R.id.recyclerViewEdit);
        // Waits up to 100 idle steps for the editor's list to fill.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) idle(1);
    }

    /**
     * Clicks the menu button, then looks up the MENU support dialog fragment; the item is searched
     * in that dialog's window, not the activity's.
     */
    private View menuItem(int id) throws Exception {
        click(R.id.textViewMenu);
        return ((androidx.fragment.app.DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("MENU"))
                .getDialog().getWindow().getDecorView().findViewById(id);
    }

    /**
     * Idles first so the dialog fragment has been added; it is a platform DialogFragment, found in
     * the platform fragment manager under its class name.
     */
    private View textDialog() throws Exception {
        idle(2);
        DialogFragment dialog = (DialogFragment) editor.getFragmentManager()
                .findFragmentByTag("com.dortetec.controller.dialogfragments.StyleTextDialogFragment");
        return dialog.getDialog().getWindow().getDecorView();
    }

    /**
     * Searches the editor's whole window, which holds every panel's views.
     */
    private void click(int id) throws Exception {
        click(editor.getWindow().getDecorView(), id);
    }

    /**
     * idle(3) after the click lets posted work run before the next step.
     */
    private void click(View root, int id) throws Exception {
        root.findViewById(id).performClick();
        idle(3);
    }

    /** The item view (or its child id) of the list's position, laid out. */
    private View item(RecyclerView rv, int pos, int id) throws Exception {
        // Idles so a new adapter's items are ready before scrolling.
        idle(2);
        rv.scrollToPosition(pos);
        // scrollToPosition only requests a scroll; measuring and laying out the list at its
        // current size binds the holder now, so findViewHolderForAdapterPosition does not return
        // null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        View view = rv.findViewHolderForAdapterPosition(pos).itemView;
        // Returns the item view itself when it carries the id, otherwise its child with that id.
        return view.getId() == id ? view : view.findViewById(id);
    }

    /** The photo frame as it is drawn (what save, share and print capture). */
    private Bitmap shot() throws Exception {
        // Idles first so pending redraws are done, then draws the frame layout into a fresh
        // bitmap.
        idle(3);
        return draw(editor.findViewById(R.id.screenShotFrameLayout));
    }

    /**
     * Draws the view at its current size into an ARGB_8888 bitmap; createBitmap rejects a zero
     * size, so the view must already be laid out.
     */
    private static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Compares red, green and blue, ignoring alpha: close(RED, Color.rgb(220, 30, 40), 24) is true
     * because the largest gap is 20, and a gap of 25 in any one channel makes it false.
     */
    private static boolean close(int a, int b, int tolerance) {
        return Math.abs(Color.red(a) - Color.red(b)) <= tolerance && Math.abs(Color.green(a) - Color.green(b)) <= tolerance
                && Math.abs(Color.blue(a) - Color.blue(b)) <= tolerance;
    }

    /**
     * Scans the SDK's logged events from the newest back and returns the latest one with that
     * name, or null if there is none.
     */
    private static AnalyticsEvent lastEvent(String name) {
        List<AnalyticsEvent> events = Copilot.getInstance().Report.getLoggedEvents();
        for (int i = events.size() - 1; i >= 0; i--)
            if (events.get(i).getName().equals(name)) return events.get(i);
        return null;
    }

    /** Drags the shown slider's thumb from the middle to the fraction of its width. */
    private void slide(int id, float to) throws Exception {
        idle(2);
        View bar = editor.findViewById(id);
        // Fails here if the slider's panel is not open.
        assertTrue(bar.isShown());
        // For a bar 400 px wide, slide(id, 0.75f) drags from x 200 to x 300 at half its height.
        drag(bar, bar.getWidth() / 2f, bar.getWidth() * to, bar.getHeight() / 2f);
    }

    /**
     * A horizontal drag at a constant y.
     */
    private void drag(View v, float x0, float x1, float y) throws Exception {
        touch(v, x0, y, x1, y);
    }

    private void touch(View v, float x0, float y0, float x1, float y1) throws Exception {
        // DOWN at the start point, then MOVE events, then UP at the end point 50 ms after DOWN;
        // idle(2) lets the gesture's effects settle.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Four MOVEs 10 ms apart, each a quarter of the way further: from x 40 to 280 they land at
        // 100, 160, 220 and 280. With equal start and end, none are sent, which makes a tap.
        for (int s = 1; s <= 4 && (x0 != x1 || y0 != y1); s++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * s / 4, y0 + (y1 - y0) * s / 4, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
        idle(2);
    }

    /** Two fingers spread apart across the view's centre (from 180 px: a pinch starts at about 27 mm). */
    private void pinch(View v) throws Exception {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int k = 0; k < 2; k++) {
            fingers[k] = new MotionEvent.PointerProperties();
            fingers[k].id = k;
            fingers[k].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[k] = new MotionEvent.PointerCoords();
            at[k].y = v.getHeight() / 2f;
            at[k].pressure = 1;
        }
        // Pointer index 1 shifted into the action's index bits, so ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        for (int s = 0; s <= 10; s++) {
            // Step s puts the fingers 90 + 6s px either side of the centre, so the span grows from
            // 180 px at s = 0 to 300 px at s = 10, about 1.67 times wider.
            at[0].x = v.getWidth() / 2f - 90 - s * 6;
            at[1].x = v.getWidth() / 2f + 90 + s * 6;
            // The first step sends DOWN with one pointer, then POINTER_DOWN with both.
            if (s == 0) {
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_POINTER_DOWN | second, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
            } else {
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + 5 + s * 16, MotionEvent.ACTION_MOVE, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
            }
            // Advances the main looper one 16 ms frame per step, so work posted by each move runs
            // before the next.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // Lifts the second finger, then the first, at the final spread.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_POINTER_UP | second, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, 1, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        idle(3);
    }

    /**
     * Each step advances the main looper's clock by 100 ms, running whatever falls due, and sleeps
     * 30 ms of real time so work on other threads can progress; idle(3) is 300 ms of looper time.
     */
    private static void idle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }
}
