package unnamed;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Adapts {@link Calendar} to JSON map with string keys {@code year}, {@code month}, {@code
 * dayOfMonth}, {@code hourOfDay}, {@code minute}, {@code second}.
 */
public class CalendarTypeAdapter extends pf0 {
  /**
   * Any missing key stays 0. Unknown keys are read with p() and ignored, so their values must be
   * ints too.
   */
  @Override
  public final Object b(xt reader) throws vx {
    // 9: null token
    if (reader.x() == 9) {
      reader.t();
      return null;
    }
    reader.b();
    int year = 0;
    int month = 0;
    int dayOfMonth = 0;
    int hourOfDay = 0;
    int minute = 0;
    int second = 0;
    // 4: end of object
    while (reader.x() != 4) {
      String name = reader.r();
      int value = reader.p();
      name.getClass();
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
    reader.f();
    // month is the zero-based Calendar.MONTH value, matching what c writes. GregorianCalendar is
    // lenient, so dayOfMonth 0 rolls back to the previous month's last day.
    return new GregorianCalendar(year, month, dayOfMonth, hourOfDay, minute, second);
  }

  /**
   * Writes a null token for a null calendar. Time zone and milliseconds are not written, so a
   * round trip loses them; March is written as month 2.
   */
  @Override
  public final void c(du writer, Object value) throws IOException {
    Calendar calendar = (Calendar) value;
    if (calendar == null) {
      writer.i();
      return;
    }
    writer.c();
    writer.g("year");
    writer.o(calendar.get(Calendar.YEAR));
    writer.g("month");
    writer.o(calendar.get(Calendar.MONTH));
    writer.g("dayOfMonth");
    writer.o(calendar.get(Calendar.DAY_OF_MONTH));
    writer.g("hourOfDay");
    writer.o(calendar.get(Calendar.HOUR_OF_DAY));
    writer.g("minute");
    writer.o(calendar.get(Calendar.MINUTE));
    writer.g("second");
    writer.o(calendar.get(Calendar.SECOND));
    writer.f();
  }
}
