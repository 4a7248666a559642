package kd.tmc.fbp.common.util;

import java.time.LocalDate;
import java.time.Period;
import java.time.Year;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates are read as calendar days in the default time zone.
 */
public class DateUtils {

    /**
     * The term from start to end as "NyNmNd", zero parts left out; equal days give "0d", and an
     * end before start gives "-" followed by the term from end to start.
     */
    public static String getDiff_ymd(Date startDate, Date endDate) {
        LocalDate start = date2LocalDate(startDate);
        LocalDate end = date2LocalDate(endDate);
        if (end.isBefore(start)) {
            return "-" + getDiff_ymd(endDate, startDate);
        }
        Period period = Period.between(start, end);
        String term = (period.getYears() != 0 ? period.getYears() + "y" : "")
                + (period.getMonths() != 0 ? period.getMonths() + "m" : "")
                + (period.getDays() != 0 ? period.getDays() + "d" : "");
        return term.isEmpty() ? "0d" : term;
    }

    public static boolean isLeapYear(int year) {
        return Year.isLeap(year);
    }

    public static int getYear(Date date) {
        return date2LocalDate(date).getYear();
    }

    /**
     * @return the date n years later
     */
    public static Date getNextYear(Date date, int years) {
        return add(date, Calendar.YEAR, years);
    }

    /**
     * @return the date n days earlier
     */
    public static Date getLastDay(Date date, int days) {
        return add(date, Calendar.DAY_OF_MONTH, -days);
    }

    private static Date add(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * Days from begin to end counting both ends, so the next day gives 2.
     */
    public static int getDiffDays(Date beginDate, Date endDate) {
        return (int) ChronoUnit.DAYS.between(date2LocalDate(beginDate), date2LocalDate(endDate)) + 1;
    }

    public static LocalDate date2LocalDate(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * @return the day at midnight
     */
    public static Date localDate2Date(LocalDate localDate) {
        return Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
