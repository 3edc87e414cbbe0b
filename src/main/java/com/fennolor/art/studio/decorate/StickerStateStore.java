package com.fennolor.art.studio.decorate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import cas.woman.traditional.dresses.R;

import com.fennolor.art.studio.l.StickerItem;
import com.fennolor.art.studio.l.StickerOverlayHelper;
import com.fennolor.art.studio.l.StickerView;
import com.fennolor.art.studio.widget.TextStickerEditText;

import java.util.ArrayList;

/**
 * The text editor (a fragment in the container the activity names) and the stickers' state: it
 * clears the selection, draws a text, and saves and restores the stickers of a container.
 */
public class StickerStateStore {

    static final String EDITOR_TAG = "textEditorFragment";
    private static final String STATE_KEY = "stickerStateStore";

    /** Opens the text editor in containerId; the typed text goes into stickerContainer. */
    public void openTextEditor(FragmentActivity activity, ViewGroup stickerContainer, int containerId) {
        // Looking the editor up by tag keeps one editor; a second call reuses it and only swaps
        // the container.
        TextEditorFragment editor = (TextEditorFragment) activity.getSupportFragmentManager().findFragmentByTag(EDITOR_TAG);
        if (editor == null) {
            editor = new TextEditorFragment();
            // commit only schedules the add, so the fragment is not in the manager until the
            // transaction runs.
            activity.getSupportFragmentManager().beginTransaction().add(containerId, editor, EDITOR_TAG).commit();
        }
        // The container lives in a plain field that is not saved with the fragment, so after
        // recreation it is null until restoreFragment sets it.
        editor.stickerContainer = stickerContainer;
    }

    /** The framework brings an open editor back after recreation; it gets the new container. */
    public void restoreFragment(FragmentActivity activity, ViewGroup stickerContainer, int containerId) {
        TextEditorFragment editor = (TextEditorFragment) activity.getSupportFragmentManager().findFragmentByTag(EDITOR_TAG);
        if (editor != null) {
            editor.stickerContainer = stickerContainer;
        }
    }

    /** Back closes the editor while it shows. */
    public boolean handleBackPressed(FragmentActivity activity) {
        Fragment editor = activity.getSupportFragmentManager().findFragmentByTag(EDITOR_TAG);
        // An editor that exists but does not show is left alone, and back is not consumed.
        return editor != null && editor.isVisible() && closeEditor(activity);
    }

    /** Removes the editor; false when there is none. */
    public boolean closeEditor(FragmentActivity activity) {
        Fragment editor = activity.getSupportFragmentManager().findFragmentByTag(EDITOR_TAG);
        if (editor == null) {
            return false;
        }
        activity.getSupportFragmentManager().beginTransaction().remove(editor).commit();
        return true;
    }

    /** Deselects every sticker and text; false when none was selected. */
    public static boolean clearSelection(ViewGroup container) {
        boolean cleared = false;
        for (int i = 0; i < container.getChildCount(); i++) {
            // Every child is cast to DecorateView, so any other kind of child throws here.
            DecorateView view = (DecorateView) container.getChildAt(i);
            if (view.isDecorateViewSelected()) {
                view.setDecorateViewSelected(false);
                cleared = true;
            }
        }
        return cleared;
    }

    static StaticLayout layoutText(TextStickerData data, int width) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(data.textColor);
        paint.setTextSize(data.textSize);
        // The shadow keeps a light text readable on a light photo.
        paint.setShadowLayer(data.textSize / 12, 1, 1, Color.BLACK);
        // A view not yet laid out has width 0, so the layout gets at least 1.
        return new StaticLayout(data.text, paint, Math.max(width, 1), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
    }

    /** The text's box in its own coordinates: the lines centred across width, from y 0. */
    static void measureText(TextStickerData data, int width, RectF bounds) {
        StaticLayout layout = layoutText(data, width);
        // Left starts at the width and right at 0, so the loop's min and max settle on the lines'
        // extent: one line from 300 to 700 in 1000 gives 300..700.
        bounds.set(width, 0, 0, layout.getHeight());
        for (int line = 0; line < layout.getLineCount(); line++) {
            bounds.left = Math.min(bounds.left, layout.getLineLeft(line));
            bounds.right = Math.max(bounds.right, layout.getLineRight(line));
        }
    }

    /** Draws the text in its own coordinates; the canvas carries its matrix. */
    public static void drawText(Canvas canvas, TextStickerData data, int width) {
        layoutText(data, width).draw(canvas);
    }

    static EditableTextView addText(ViewGroup container, TextStickerData data) {
        Resources res = container.getResources();
        EditableTextView view = new EditableTextView(container.getContext(), data,
                BitmapFactory.decodeResource(res, R.drawable.remove_text),
                BitmapFactory.decodeResource(res, R.drawable.scale_text));
        view.setTextAndStickerSelectedListener(StickerOverlayHelper.createLayoutListener(container));
        container.addView(view);
        return view;
    }

    /** Stores the data of every sticker and text in the container, in order, under key. */
    public void saveState(Bundle outState, ViewGroup container, String key) {
        ArrayList<Parcelable> stickers = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Children of other types are not saved.
            if (child instanceof StickerView) {
                stickers.add(((StickerView) child).getStickerData());
            } else if (child instanceof EditableTextView) {
                stickers.add(((EditableTextView) child).getTextData());
            }
        }
        // A null key falls back to one shared key; saveState and restoreState must be given the
        // same key.
        outState.putParcelableArrayList(key != null ? key : STATE_KEY, stickers);
    }

    /** Adds back to the container the stickers and texts saveState stored under key. */
    public void restoreState(FragmentActivity activity, Bundle savedInstanceState, ViewGroup container, int containerId, String key) {
        restoreFragment(activity, container, containerId);
        // Null when nothing was saved under this key, and then nothing is added.
        ArrayList<Parcelable> stickers = savedInstanceState.getParcelableArrayList(key != null ? key : STATE_KEY);
        if (stickers == null) {
            return;
        }
        Resources res = activity.getResources();
        // These handle bitmaps are decoded once and shared by every restored sticker; addText
        // decodes its own.
        Bitmap removeIcon = BitmapFactory.decodeResource(res, R.drawable.remove_text);
        Bitmap scaleIcon = BitmapFactory.decodeResource(res, R.drawable.scale_text);
        for (Parcelable item : stickers) {
            if (item instanceof StickerItem) {
                StickerItem data = (StickerItem) item;
                // A downloaded sticker keeps its file path, a built-in one its drawable.
                Bitmap bitmap = data.getPath() != null ? BitmapFactory.decodeFile(data.getPath())
                        : BitmapFactory.decodeResource(res, data.getStickerId());
                // Decoding gives null for a file that is gone or unreadable, and that sticker is
                // left out.
                if (bitmap != null) {
                    StickerView view = new StickerView(activity, bitmap, data, removeIcon, scaleIcon,
                            data.getStickerId(), data.getPath());
                    view.setTextAndStickerSelectedListener(StickerOverlayHelper.createLayoutListener(container));
                    container.addView(view);
                }
            } else {
                // Any item that is not a StickerItem is taken for a text; another Parcelable type
                // throws here.
                addText(container, (TextStickerData) item);
            }
        }
    }

    /** The text editor: a text field and a button that adds the typed text. */
    public static class TextEditorFragment extends Fragment {
        ViewGroup stickerContainer;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_text_editor, container, false);
            final TextStickerEditText editText = view.findViewById(R.id.edt_text_editor);
            view.findViewById(R.id.btn_text_editor_done).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = editText.getText().toString();
                    // A blank or whitespace text adds nothing, nor does any text while no
                    // container is attached.
                    if (stickerContainer != null && text.trim().length() > 0) {
                        addText(stickerContainer, new TextStickerData(text, Color.WHITE,
                                getResources().getDimension(R.dimen.text_sticker_size)));
                    }
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden while the field still has its window token, before
                    // the fragment goes.
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    ((FragmentActivity) getActivity()).getSupportFragmentManager().beginTransaction().remove(TextEditorFragment.this).commit();
                }
            });
            return view;
        }
    }
}
