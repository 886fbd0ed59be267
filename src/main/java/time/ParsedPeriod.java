/*
 * Wraps a java.time.Period parsed from ISO-8601 text and exposes its fields as parsed, without
 * normalising them. For example, "P1Y2M10D" gives 1, 2 and 10, "P14M" gives 0 years and 14 months,
 * and "P1W" gives 7 days.
 */
package time;

import java.time.Period;
import java.time.format.DateTimeParseException;

/**
 * A billing period as the store gives it in ISO-8601 form ("P1Y", "P3M", "P1W", "P1Y2M10D").
 */
public class ParsedPeriod {
    private final Period period;

    private ParsedPeriod(Period period) {
        this.period = period;
    }

    /** An unreadable text gives a period of zero. */
    public static ParsedPeriod parse(String text) {
        try {
            return new ParsedPeriod(Period.parse(text));
        } catch (DateTimeParseException | NullPointerException e) {
            return new ParsedPeriod(Period.ZERO);
        }
    }

    public int getYears() {
        return period.getYears();
    }

    public int getMonths() {
        return period.getMonths();
    }

    public int getDays() {
        return period.getDays();
    }
}
