package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.text.style.ReplacementSpan;
import android.view.inputmethod.InputConnection;

/** Deletes whole emoji when a deletion around the selection touches one. */
public final class EmojiDeleteHelper {
    /**
     * Widens the range of before and after characters (code points where inCodePoints) around the
     * selection to every emoji span it touches, deletes it in one batch edit and returns true.
     * Returns false for a missing editable or selection, negative lengths, or no span touched.
     */
    public static boolean handleDeleteSurroundingText(InputConnection connection, Editable editable,
                                                      int before, int after, boolean inCodePoints) {
        if (editable == null || before < 0 || after < 0) {
            return false;
        }
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        if (selectionStart < 0 || selectionEnd < 0) {
            return false;
        }
        int start;
        int end;
        if (inCodePoints) {
            start = selectionStart;
            for (int i = 0; i < before && start > 0; i++) {
                start -= Character.charCount(Character.codePointBefore(editable, start));
            }
            end = selectionEnd;
            for (int i = 0; i < after && end < editable.length(); i++) {
                end += Character.charCount(Character.codePointAt(editable, end));
            }
        } else {
            start = Math.max(selectionStart - before, 0);
            end = Math.min(selectionEnd + after, editable.length());
        }
        ReplacementSpan[] spans = editable.getSpans(start, end, ReplacementSpan.class);
        if (spans.length == 0) {
            return false;
        }
        for (ReplacementSpan span : spans) {
            start = Math.min(editable.getSpanStart(span), start);
            end = Math.max(editable.getSpanEnd(span), end);
        }
        connection.beginBatchEdit();
        editable.delete(start, end);
        connection.endBatchEdit();
        return true;
    }
}
