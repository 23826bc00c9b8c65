package unnamed;

import android.text.InputFilter;

/** The emoji work of a TextView that a helper does or skips. */
public abstract class EmojiTextHelperBase {
    public abstract void setAllCaps(boolean allCaps);

    public abstract void setEnabled(boolean enabled);

    public abstract InputFilter[] getFilters(InputFilter[] filters);
}
