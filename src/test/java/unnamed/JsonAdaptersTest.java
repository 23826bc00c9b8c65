/*
 * Tests Gson-style type adapters that read from a JsonSource and write to a JsonSink over strings.
 * It covers the byte adapter's range checks, the calendar adapter's object form and the null-safe
 * wrapper. It also checks DartEntrypoint equality and AbsListViewCompat's selected-child flag. The
 * source and written helpers let each case give its input and output as JSON text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;


import java.io.StringReader;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsonAdaptersTest {
    private static JsonSource source(String json) {
        return new JsonSource(new StringReader(json));
    }

    /**
     * Writes one value and returns the JSON text produced.
     */
    private static String written(TypeAdapter adapter, Object value) throws Exception {
        StringWriter out = new StringWriter();
        adapter.write(new JsonSink(out), value);
        return out.toString();
    }

    @Test
    public void byteAdapterReadsUnsignedRangeAndNull() throws Exception {
        ByteTypeAdapter adapter = new ByteTypeAdapter();
        // 200 is read as the byte -56 through the narrowing cast, and -128 is also accepted.
        assertEquals((byte) -56, adapter.read(source("200")));
        assertEquals((byte) -128, adapter.read(source("-128")));
        assertNull(adapter.read(source("null")));
        assertEquals("-56", written(adapter, (byte) -56));
        assertEquals("null", written(adapter, null));
    }

    @Test
    public void byteAdapterRejectsOutOfRangeWithValueAndPath() {
        JsonSyntaxError error = assertThrows(JsonSyntaxError.class,
                () -> new ByteTypeAdapter().read(source("256")));
        // 256 is out of range, and the error message names both the value and the JSON path. A
        // fraction such as 1.5 is rejected as well.
        assertEquals("Lossy conversion from 256 to byte; at path $", error.getMessage());
        assertThrows(JsonSyntaxError.class, () -> new ByteTypeAdapter().read(source("1.5")));
    }

    @Test
    public void calendarAdapterReadsAndWritesTheObject() throws Exception {
        CalendarTypeAdapter adapter = new CalendarTypeAdapter();
        // Unknown keys such as extra are skipped and absent ones such as minute default to 0.
        // month is zero-based, so 2 is March.
        Object read = adapter.read(source(
                "{\"year\":2024,\"month\":2,\"dayOfMonth\":5,\"extra\":7,\"hourOfDay\":13,\"second\":9}"));
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 5, 13, 0, 9), read);
        assertNull(adapter.read(source("null")));
        // Writing emits all six fields in a fixed order, minute included.
        assertEquals("{\"year\":2024,\"month\":2,\"dayOfMonth\":5,\"hourOfDay\":13,\"minute\":0,\"second\":9}",
                written(adapter, read));
        assertEquals("null", written(adapter, null));
        // A read error of Gson's (here the end of input inside the object) comes out unchecked.
        assertThrows(JsonSyntaxError.class, () -> adapter.read(source("{\"year\":1")));
    }

    @Test
    public void nullSafeWrapsOnceAndHandsOnNonNull() throws Exception {
        ByteTypeAdapter inner = new ByteTypeAdapter();
        // Calling nullSafe on the wrapper returns that same wrapper, so wrapping never nests.
        // Non-null values pass through to the inner adapter.
        NullSafeAdapter wrapper = inner.nullSafe();
        assertSame(wrapper, wrapper.nullSafe());
        assertSame(inner, wrapper.adapter);
        assertNull(wrapper.read(source("null")));
        assertEquals((byte) 7, wrapper.read(source("7")));
        assertEquals("null", written(wrapper, null));
        assertEquals("7", written(wrapper, (byte) 7));
    }

    @Test
    public void dartEntrypointComparesBundlePathAndFunctionOnly() {
        DartEntrypoint first = new DartEntrypoint("bundle", "main");
        // The middle argument of the three-argument constructor plays no part in equals or
        // hashCode.
        DartEntrypoint second = new DartEntrypoint("bundle", "library", "main");
        assertEquals(first, second);
        assertEquals(first.hashCode(), second.hashCode());
        assertNotEquals(first, new DartEntrypoint("bundle", "other"));
        // toString shows only the bundle path and the function.
        assertEquals("DartEntrypoint( bundle path: bundle, function: main )", first.toString());
    }

    @Test
    public void absListViewCompatSetsAndReadsTheFlag() {
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // The flag can be set and read back both ways through the ListView.
        AbsListViewCompat.setSelectedChildViewEnabled(list, true);
        assertTrue(AbsListViewCompat.isSelectedChildViewEnabled(list));
        AbsListViewCompat.setSelectedChildViewEnabled(list, false);
        assertFalse(AbsListViewCompat.isSelectedChildViewEnabled(list));
    }
}
