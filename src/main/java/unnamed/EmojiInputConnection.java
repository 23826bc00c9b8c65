package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

/**
 * InputConnection that handles backspace keypresses when text contains an emoji.
 */
public final class EmojiInputConnection extends InputConnectionWrapper {
  public final TextView textView;
  public final EmojiDeleteHelper deleteHelper;

  /**
   * Extras are written only when EmojiRegistry.instance is set and
   * EmojiRegistry.get().getLoadState() returns 1. A null editorInfo skips them, and missing extras
   * get a new Bundle first.
   */
  public EmojiInputConnection(EditorInfo editorInfo, InputConnection inputConnection,
                              TextView textView) {
    // Passing false makes the wrapper immutable, so setTarget cannot swap the wrapped connection
    // later.
    super(inputConnection, false);
    this.textView = textView;
    this.deleteHelper = new EmojiDeleteHelper();
    if (EmojiRegistry.instance != null) {
      EmojiRegistry registry = EmojiRegistry.get();
      int state = registry.getLoadState();
      if (state == 1) {
        if (editorInfo == null) {
          return;
        }
        if (editorInfo.extras == null) {
          editorInfo.extras = new Bundle();
        }
        EmojiMetadataHolder holder = registry.metadataHolder;
        FlatBufferTable metadataList = holder.metadataRepo.metadataList;
        int versionOffset = metadataList.fieldOffset(4);
        editorInfo.extras.putInt("android.support.text.emoji.emojiCompat_metadataVersion",
            versionOffset != 0
                ? metadataList.buffer.getInt(versionOffset + metadataList.tablePosition) : 0);
        editorInfo.extras.putBoolean("android.support.text.emoji.emojiCompat_replaceAll", false);
      }
    }
  }

  /**
   * EmojiDeleteHelper.handleDeleteSurroundingText gets the first chance. The wrapped connection
   * deletes only when it returns false; the last argument is false because lengths here count
   * chars.
   */
  @Override
  public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
    final Editable editable = textView.getEditableText();
    return EmojiDeleteHelper.handleDeleteSurroundingText(this, editable, beforeLength, afterLength, false)
        || super.deleteSurroundingText(beforeLength, afterLength);
  }

  /**
   * Same as deleteSurroundingText, but passes true because lengths here count code points.
   */
  @Override
  public final boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
    final Editable editable = textView.getEditableText();
    return EmojiDeleteHelper.handleDeleteSurroundingText(this, editable, beforeLength, afterLength, true)
        || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
  }
}
