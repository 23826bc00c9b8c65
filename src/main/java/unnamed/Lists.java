package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** List helpers. */
public abstract class Lists {
    /** The first n items. */
    public static List take(int n, Iterable items) {
        List result = new ArrayList();
        for (Object item : items) {
            if (result.size() >= n) {
                break;
            }
            result.add(item);
        }
        return result;
    }

    /**
     * The items joined with separator, between prefix and postfix where given; transform, where
     * given, turns each item into text. The last argument marks which arguments were left at their
     * defaults.
     */
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix,
                                      CharSequence postfix, Function<Object, CharSequence> transform,
                                      int defaults) {
        StringBuilder sb = new StringBuilder();
        if (prefix != null) {
            sb.append(prefix);
        }
        int count = 0;
        for (Object item : items) {
            if (++count > 1) {
                sb.append(separator);
            }
            TextAppend.appendElement(sb, item, transform);
        }
        if (postfix != null) {
            sb.append(postfix);
        }
        return sb.toString();
    }

    /** A copy of the items as a list. */
    public static List toList(Iterable items) {
        List result = new ArrayList();
        for (Object item : items) {
            result.add(item);
        }
        return result;
    }
}
