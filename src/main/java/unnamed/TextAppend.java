/*
 * Appends one element to a builder, trying the given transform first, then the CharSequence
 * overload, then the Object overload, which appends its string form.
 */
package unnamed;

import java.util.function.Function;

public abstract class TextAppend {
    /** Appends element, through transform where one is given. */
    public static void appendElement(StringBuilder sb, Object element, Function<Object, CharSequence> transform) {
        if (transform != null) {
            sb.append(transform.apply(element));
        } else if (element instanceof CharSequence) {
            sb.append((CharSequence) element);
        } else {
            sb.append(element);
        }
    }
}
