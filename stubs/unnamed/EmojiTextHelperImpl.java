package unnamed;

import android.text.InputFilter;
import android.widget.TextView;

/**
 * Stand-in for the emoji text processing of a TextView, which is not rebuilt here: it records the
 * enabled and all-caps flags and gives back the filters it is given.
 */
public final class EmojiTextHelperImpl extends EmojiTextHelperBase {
    public boolean enabled = true;
    public boolean allCaps;

    public EmojiTextHelperImpl(TextView textView) {
    }

    @Override
    public final void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final InputFilter[] getFilters(InputFilter[] filters) {
        return filters;
    }
}
