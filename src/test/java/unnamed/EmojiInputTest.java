/*
 * Tests, under Robolectric, two things about EmojiInputConnection: how it writes emoji metadata
 * into the EditorInfo extras, and how it deletes a whole emoji span when a surrounding-text
 * deletion reaches into it. It also tests how SkippingEmojiTextHelper holds calls back until an
 * emoji registry exists. Each test sets the static EmojiRegistry.instance to pick a state: none,
 * not loaded, or loaded with or without a version. unregister clears the instance after every
 * test. The Emoji span marks the range that the connection must treat as one unit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmojiInputTest {
    /**
     * These are the extras keys the connection writes: the metadata version and a replace-all
     * flag.
     */
    private static final String VERSION = "android.support.text.emoji.emojiCompat_metadataVersion";
    private static final String REPLACE_ALL = "android.support.text.emoji.emojiCompat_replaceAll";
    /**
     * One code point stored as two chars, for tests that count code points rather than chars.
     */
    private static final String PAIR = "\uD83D\uDE00";

    /** Stands for an emoji drawn over a range of text. */
    private static final class Emoji extends ReplacementSpan {
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // A fixed width, because the tests need only the span's range, not its drawing.
            return 10;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
                         int y, int bottom, Paint paint) {
        }
    }

    @After
    public void unregister() {
        // Resetting the static instance keeps one test's registry from reaching the next test.
        EmojiRegistry.instance = null;
    }

    /** An emoji instance whose metadata has loaded; withVersion false leaves the field out. */
    private static EmojiRegistry loaded(boolean withVersion, int version) {
        // Builds a small little-endian buffer for MetadataList. withVersion changes only the short
        // at offset 4, and the constructor tests show that the version reads 7 with it and 0
        // without it.
        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(0, 12);
        buffer.putShort(4, (short) (withVersion ? 6 : 4));
        buffer.putShort(6, (short) 8);
        buffer.putShort(8, (short) 4);
        buffer.putInt(12, 12 - 4);
        buffer.putInt(16, version);
        EmojiMetadataHolder holder = new EmojiMetadataHolder();
        holder.metadataRepo = new MetadataRepo(new MetadataList(buffer));
        return new EmojiRegistry(holder);
    }

    /** An EditText holding text with an emoji span over [spanStart, spanEnd) and the cursor at cursor. */
    private static EditText editor(String text, int spanStart, int spanEnd, int cursor) {
        EditText view = new EditText(RuntimeEnvironment.getApplication());
        view.setText(text);
        Editable editable = view.getText();
        // An empty range adds no span, so editor(text, 0, 0, cursor) gives plain text.
        if (spanEnd > spanStart) {
            editable.setSpan(new Emoji(), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Selection.setSelection(editable, cursor);
        return view;
    }

    private static EmojiInputConnection connection(EditText view) {
        // The connection wraps the EditText's own connection, so any deletion it does not handle
        // itself still changes the view's text.
        return new EmojiInputConnection(new EditorInfo(),
                view.onCreateInputConnection(new EditorInfo()), view);
    }

    @Test
    public void constructorPutsMetadataVersionInExtrasOnlyOnceLoaded() {
        EditText view = editor("", 0, 0, 0);
        EditorInfo none = new EditorInfo();
        // With no registry at all, extras stays null, and the same holds for a registry whose
        // metadata has not loaded.
        new EmojiInputConnection(none, null, view);
        assertNull(none.extras);

        EmojiRegistry.instance = new EmojiRegistry(new EmojiMetadataHolder());
        EditorInfo notLoaded = new EditorInfo();
        new EmojiInputConnection(notLoaded, null, view);
        assertNull(notLoaded.extras);

        EmojiRegistry.instance = loaded(true, 7);
        EditorInfo info = new EditorInfo();
        new EmojiInputConnection(info, null, view);
        // Once the metadata has loaded, the version lands in extras and replace-all is written as
        // false.
        assertEquals(7, info.extras.getInt(VERSION, -1));
        assertFalse(info.extras.getBoolean(REPLACE_ALL, true));
    }

    @Test
    public void constructorKeepsExistingExtrasReadsAbsentVersionAsZeroAndSkipsNullInfo() {
        EditText view = editor("", 0, 0, 0);
        EmojiRegistry.instance = loaded(false, 7);
        EditorInfo info = new EditorInfo();
        // Existing extras are kept and added to, not replaced.
        info.extras = new Bundle();
        info.extras.putString("other", "kept");
        new EmojiInputConnection(info, null, view);
        assertEquals("kept", info.extras.getString("other"));
        // A buffer without the version field reads as version 0, not the -1 default.
        assertEquals(0, info.extras.getInt(VERSION, -1));
        // A null EditorInfo must not throw.
        new EmojiInputConnection(null, null, view);
    }

    @Test
    public void deleteSurroundingTextDeletesWholeEmojiElseDefersToWrappedConnection() {
        // The text is aEEb, with the emoji over indices 1 to 3 and the cursor at 3. Deleting one
        // char back touches the span, so all of EE goes and ab is left.
        EditText view = editor("aEEb", 1, 3, 3);
        EmojiInputConnection connection = connection(view);
        assertTrue(connection.deleteSurroundingText(1, 0));
        assertEquals("ab", view.getText().toString());

        // No span left: the wrapped connection deletes the one char after the cursor.
        assertTrue(connection.deleteSurroundingText(0, 1));
        assertEquals("a", view.getText().toString());
    }

    @Test
    public void deleteInCodePointsCountsSurrogatePairAsOne() {
        // Cursor between a plain pair and the emoji: one code point back is the whole pair.
        EditText view = editor("a" + PAIR + "EEb", 3, 5, 3);
        // One code point forward is [3, 5), which covers the emoji, so both the pair and EE go and
        // ab is left.
        assertTrue(connection(view).deleteSurroundingTextInCodePoints(1, 1));
        assertEquals("ab", view.getText().toString());

        // Without a span, the wrapped connection does the code-point deletion and still treats the
        // pair as one.
        EditText plain = editor("a" + PAIR + "b", 0, 0, 3);
        assertTrue(connection(plain).deleteSurroundingTextInCodePoints(1, 0));
        assertEquals("ab", plain.getText().toString());
    }

    @Test
    public void deletionLeavesEmojiAloneWhenLengthsNegativeOrRangeOnlyBordersIt() {
        // Mixed signs: read as a range, [1, 2) would touch the emoji; the wrapped connection may
        // still delete chars, but the emoji span must not be removed whole.
        EditText chars = editor("aEEb", 1, 3, 0);
        connection(chars).deleteSurroundingText(-1, 2);
        // The span count stays at one after both the char and the code-point deletion.
        assertEquals(1, chars.getText().getSpans(0, 4, Emoji.class).length);
        EditText codePoints = editor("aEEb", 1, 3, 0);
        connection(codePoints).deleteSurroundingTextInCodePoints(-1, 2);
        assertEquals(1, codePoints.getText().getSpans(0, 4, Emoji.class).length);

        EditText view = editor("aEEb", 1, 3, 1);
        EmojiInputConnection connection = connection(view);
        // The range [0, 1) ends where the emoji starts, so only "a" goes.
        assertTrue(connection.deleteSurroundingText(1, 0));
        assertEquals("EEb", view.getText().toString());
        // The cursor at 2 sits right after EE, and deleting one char forward covers [2, 3), which
        // starts where the emoji ends, so only b goes.
        Selection.setSelection(view.getText(), 2);
        assertTrue(connection.deleteSurroundingText(0, 1));
        assertEquals("EE", view.getText().toString());
    }

    @Test
    public void skippingHelperSkipsUntilRegisteredThenDelegates() {
        SkippingEmojiTextHelper skipping = new SkippingEmojiTextHelper(new TextView(
                RuntimeEnvironment.getApplication()));
        InputFilter[] filters = {new InputFilter.AllCaps()};

        // Before any registry exists, every call is skipped: the inner helper keeps its defaults
        // and the filters come back unchanged.
        skipping.setAllCaps(true);
        skipping.setEnabled(false);
        assertFalse(skipping.helper.allCaps);
        assertFalse(skipping.helper.enabled);
        assertSame(filters, skipping.getFilters(filters));

        // Once a registry is registered, the same calls reach the inner helper.
        EmojiRegistry.instance = loaded(true, 1);
        skipping.setAllCaps(true);
        skipping.setEnabled(true);
        assertTrue(skipping.helper.allCaps);
        assertTrue(skipping.helper.enabled);
        assertSame(filters, skipping.getFilters(filters));
    }
}
