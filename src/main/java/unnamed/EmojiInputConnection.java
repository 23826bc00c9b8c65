package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import java.nio.ByteBuffer;

/**
 * InputConnection that handles backspace keypresses when text contains an emoji.
 */
public final class EmojiInputConnection extends InputConnectionWrapper {
  public final TextView a;
  public final zw b;

  /**
   * Extras are written only when bh.k is set and bh.a().b() returns 1. A null editorInfo skips
   * them, and missing extras get a new Bundle first.
   */
  public EmojiInputConnection(EditorInfo editorInfo, InputConnection inputConnection,
                              TextView textView) {
    // Passing false makes the wrapper immutable, so setTarget cannot swap the wrapped connection
    // later.
    super(inputConnection, false);
    this.a = textView;
    this.b = new zw();
    if (bh.k != null) {
      bh compat = bh.a();
      int state = compat.b();
      if (state == 1) {
        if (editorInfo == null) {
          return;
        }
        if (editorInfo.extras == null) {
          editorInfo.extras = new Bundle();
        }
        xg helper = compat.e;
        zx metadataList = (oz) ((u0) helper.c).h;
        int versionOffset = metadataList.a(4);
        editorInfo.extras.putInt("android.support.text.emoji.emojiCompat_metadataVersion",
            versionOffset != 0 ? ((ByteBuffer) metadataList.j).getInt(versionOffset + metadataList.g) : 0);
        editorInfo.extras.putBoolean("android.support.text.emoji.emojiCompat_replaceAll", false);
      }
    }
  }

  /**
   * zw.m gets the first chance. The wrapped connection deletes only when zw.m returns false; the
   * last argument is false because lengths here count chars.
   */
  @Override
  public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
    final Editable editable = a.getEditableText();
    b.getClass();
    return zw.m(this, editable, beforeLength, afterLength, false)
        || super.deleteSurroundingText(beforeLength, afterLength);
  }

  /**
   * Same as deleteSurroundingText, but passes true because lengths here count code points.
   */
  @Override
  public final boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
    final Editable editable = a.getEditableText();
    b.getClass();
    return zw.m(this, editable, beforeLength, afterLength, true)
        || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
  }
}
