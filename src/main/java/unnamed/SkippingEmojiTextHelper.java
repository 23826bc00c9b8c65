/*
 * Wraps an EmojiTextHelperImpl for a TextView and forwards calls only once EmojiRegistry.instance
 * is set.
 */
package unnamed;

import android.text.InputFilter;
import android.widget.TextView;

// Skips the emoji work until the emoji registry holds an instance
public final class SkippingEmojiTextHelper extends EmojiTextHelperBase {

    public final EmojiTextHelperImpl helper;

    public SkippingEmojiTextHelper(TextView textView) {
        this.helper = new EmojiTextHelperImpl(textView);
    }

    @Override
    public final void setAllCaps(boolean allCaps) {
        if (EmojiRegistry.instance != null) {
            this.helper.setAllCaps(allCaps);
        }
    }

    @Override
    public final void setEnabled(boolean isEnabled) {
        if (EmojiRegistry.instance != null) {
            this.helper.setEnabled(isEnabled);
            return;
        }
        // Without a registry the enabled state is still stored on the helper, unlike setAllCaps,
        // whose value is dropped.
        this.helper.enabled = isEnabled;
    }

    @Override
    public final InputFilter[] getFilters(InputFilter[] filters) {
        if (EmojiRegistry.instance != null) {
            return this.helper.getFilters(filters);
        }
        // Filters pass through unchanged until a registry exists.
        return filters;
    }
}
