package com.fennolor.art.studio.decorate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.widget.EditText;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.l.StickerPack;
import com.fennolor.art.studio.l.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StickerStateStoreTest {

    private static float[] values(android.graphics.Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    @Test
    public void typedTextBecomesAnEditableTextViewAndBackClosesTheEditor() {
        StickerHost host = Robolectric.buildActivity(StickerHost.class).setup().get();
        StickerStateStore store = new StickerStateStore();

        store.openTextEditor(host, host.stickers, StickerHost.EDITOR_ID);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) host.findViewById(R.id.edt_text_editor)).setText("Hello");
        host.findViewById(R.id.btn_text_editor_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, host.stickers.getChildCount());
        assertEquals("Hello", ((EditableTextView) host.stickers.getChildAt(0)).getTextData().getText());
        assertNull(host.f().a(StickerStateStore.EDITOR_TAG));

        store.openTextEditor(host, host.stickers, StickerHost.EDITOR_ID);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store.handleBackPressed(host));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(store.handleBackPressed(host));
        assertEquals(1, host.stickers.getChildCount());
    }

    @Test
    public void saveAndRestoreGiveBackTheSameStickersAndTexts() {
        StickerHost host = Robolectric.buildActivity(StickerHost.class).setup().get();
        host.onPackSelected(new StickerPack(R.drawable.sticker_hat_002), 1);
        StickerStateStore.addText(host.stickers, new TextStickerData("Hi", 0xff00ff00, 30f));
        shadowOf(Looper.getMainLooper()).idle();
        StickerView sticker = (StickerView) host.stickers.getChildAt(0);
        float[] center = StickerHost.center(sticker);
        StickerHost.touch(host.stickers, android.view.MotionEvent.ACTION_DOWN, center[0], center[1]);
        StickerHost.touch(host.stickers, android.view.MotionEvent.ACTION_MOVE, center[0] + 25, center[1] - 15);
        StickerHost.touch(host.stickers, android.view.MotionEvent.ACTION_UP, center[0] + 25, center[1] - 15);

        Bundle state = new Bundle();
        new StickerStateStore().saveState(state, host.stickers, null);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();

        StickerHost other = Robolectric.buildActivity(StickerHost.class).setup().get();
        new StickerStateStore().restoreState(other, restored, other.stickers, StickerHost.EDITOR_ID, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, other.stickers.getChildCount());
        // The touched sticker went to the front, after the text; the order is kept.
        StickerView stickerBack = (StickerView) other.stickers.getChildAt(1);
        assertEquals(R.drawable.sticker_hat_002, stickerBack.getStickerData().getStickerType());
        assertArrayEquals(StickerHost.center(sticker), StickerHost.center(stickerBack), 0.01f);
        assertEquals(sticker.stickerBitmap.getWidth(), stickerBack.stickerBitmap.getWidth());
        EditableTextView text = (EditableTextView) host.stickers.getChildAt(0);
        EditableTextView textBack = (EditableTextView) other.stickers.getChildAt(0);
        assertEquals("Hi", textBack.getTextData().getText());
        assertArrayEquals(values(text.getTextData().getMatrix()), values(textBack.getTextData().getMatrix()), 0.001f);
    }
}
