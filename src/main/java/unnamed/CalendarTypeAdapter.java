package unnamed;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Adapts {@link Calendar} to JSON map with string keys {@code year}, {@code month}, {@code
 * dayOfMonth}, {@code hourOfDay}, {@code minute}, {@code second}.
 */
public class CalendarTypeAdapter extends TypeAdapter {
  /**
   * Any missing key stays 0. Unknown keys are read with nextInt() and ignored, so their values must be
   * ints too.
   */
  @Override
  public final Object read(JsonSource reader) throws ReadException {
    // 9: null token
    if (reader.peek() == 9) {
      reader.nextNull();
      return null;
    }
    reader.beginObject();
    int year = 0;
    int month = 0;
    int dayOfMonth = 0;
    int hourOfDay = 0;
    int minute = 0;
    int second = 0;
    // 4: end of object
    while (reader.peek() != 4) {
      String name = reader.nextName();
      int value = reader.nextInt();
      switch (name) {
        case "dayOfMonth":
          dayOfMonth = value;
          break;
        case "minute":
          minute = value;
          break;
        case "second":
          second = value;
          break;
        case "year":
          year = value;
          break;
        case "month":
          month = value;
          break;
        case "hourOfDay":
          hourOfDay = value;
          break;
      }
    }
    reader.endObject();
    // month is the zero-based Calendar.MONTH value, matching what write writes. GregorianCalendar is
    // lenient, so dayOfMonth 0 rolls back to the previous month's last day.
    return new GregorianCalendar(year, month, dayOfMonth, hourOfDay, minute, second);
  }

  /**
   * Writes a null token for a null calendar. Time zone and milliseconds are not written, so a
   * round trip loses them; March is written as month 2.
   */
  @Override
  public final void write(JsonSink writer, Object value) throws IOException {
    Calendar calendar = (Calendar) value;
    if (calendar == null) {
      writer.nullValue();
      return;
    }
    writer.beginObject();
    writer.name("year");
    writer.value(calendar.get(Calendar.YEAR));
    writer.name("month");
    writer.value(calendar.get(Calendar.MONTH));
    writer.name("dayOfMonth");
    writer.value(calendar.get(Calendar.DAY_OF_MONTH));
    writer.name("hourOfDay");
    writer.value(calendar.get(Calendar.HOUR_OF_DAY));
    writer.name("minute");
    writer.value(calendar.get(Calendar.MINUTE));
    writer.name("second");
    writer.value(calendar.get(Calendar.SECOND));
    writer.endObject();
  }
}
