package kd.tmc.fbp.common.helper;

import java.time.LocalDate;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.tmc.fbp.common.enums.AdjustMethodEnum;
import kd.tmc.fbp.common.util.DateUtils;

/**
 * 工作日调整: a work calendar comes as its day rows (date, isworkday) or as a map keyed by the day
 * at midnight. A day the calendar does not hold is a work day.
 */
public class WorkCalendarAdjustHelper {

    static Map<Date, Boolean> toWorkCalendarMap(DynamicObjectCollection workCalendars) {
        Map<Date, Boolean> workCalendarMap = new HashMap<>(workCalendars.size());
        for (DynamicObject workCalendar : workCalendars) {
            LocalDate day = DateUtils.date2LocalDate(workCalendar.getDate("date"));
            workCalendarMap.put(DateUtils.localDate2Date(day), workCalendar.getBoolean("isworkday"));
        }
        return workCalendarMap;
    }

    public static boolean isWorkDay(Map<Date, Boolean> workCalendarMap, Date date) {
        return isWorkDay(workCalendarMap, DateUtils.date2LocalDate(date));
    }

    private static boolean isWorkDay(Map<Date, Boolean> workCalendarMap, LocalDate day) {
        return !Boolean.FALSE.equals(workCalendarMap.get(DateUtils.localDate2Date(day)));
    }

    /**
     * The first work day after day, stepping step days (1 forward, -1 back) at a time.
     */
    private static LocalDate nextWorkDay(Map<Date, Boolean> workCalendarMap, LocalDate day, int step) {
        do {
            day = day.plusDays(step);
        } while (!isWorkDay(workCalendarMap, day));
        return day;
    }

    /**
     * A work day stays; otherwise FOLLOWING takes the next work day and PRECEDING the last one
     * before, and the MODIFIED forms take the other direction when the first leaves the month.
     */
    public static Date callAdjustSettleDate(Map<Date, Boolean> workCalendarMap, Date date, AdjustMethodEnum adjustMethod) {
        LocalDate day = DateUtils.date2LocalDate(date);
        if (isWorkDay(workCalendarMap, day)) {
            return date;
        }
        LocalDate following = nextWorkDay(workCalendarMap, day, 1);
        LocalDate preceding = nextWorkDay(workCalendarMap, day, -1);
        switch (adjustMethod) {
            case FOLLOWING:
                return DateUtils.localDate2Date(following);
            case PRECEDING:
                return DateUtils.localDate2Date(preceding);
            case MODIFIED_FOLLOWING:
                return DateUtils.localDate2Date(following.getMonth() == day.getMonth() ? following : preceding);
            default:
                return DateUtils.localDate2Date(preceding.getMonth() == day.getMonth() ? preceding : following);
        }
    }

    public static Date callAdjustSettleDate(DynamicObjectCollection workCalendars, Date date, AdjustMethodEnum adjustMethod) {
        return callAdjustSettleDate(toWorkCalendarMap(workCalendars), date, adjustMethod);
    }

    /**
     * @return each day from beginDate to endDate, both included, mapped to its adjusted day
     */
    public static Map<Date, Date> callAdjustSettleDate(Map<Date, Boolean> workCalendarMap, Date beginDate, Date endDate,
                                                       AdjustMethodEnum adjustMethod) {
        Map<Date, Date> adjustedDates = new LinkedHashMap<>();
        LocalDate end = DateUtils.date2LocalDate(endDate);
        for (LocalDate day = DateUtils.date2LocalDate(beginDate); !day.isAfter(end); day = day.plusDays(1)) {
            Date date = DateUtils.localDate2Date(day);
            adjustedDates.put(date, callAdjustSettleDate(workCalendarMap, date, adjustMethod));
        }
        return adjustedDates;
    }

    /**
     * @return the work days after bizDate up to and including settleDate
     */
    public static int callSettleDelayDay(DynamicObjectCollection workCalendars, Date bizDate, Date settleDate) {
        Map<Date, Boolean> workCalendarMap = toWorkCalendarMap(workCalendars);
        LocalDate settleDay = DateUtils.date2LocalDate(settleDate);
        int settleDelay = 0;
        for (LocalDate day = DateUtils.date2LocalDate(bizDate).plusDays(1); !day.isAfter(settleDay); day = day.plusDays(1)) {
            if (isWorkDay(workCalendarMap, day)) {
                settleDelay++;
            }
        }
        return settleDelay;
    }

    /**
     * @return the day settleDelay work days after date
     */
    public static Date callSettleDelayDate(DynamicObjectCollection workCalendars, Date date, int settleDelay) {
        return settleDelayDate(toWorkCalendarMap(workCalendars), date, settleDelay);
    }

    private static Date settleDelayDate(Map<Date, Boolean> workCalendarMap, Date date, int settleDelay) {
        LocalDate day = DateUtils.date2LocalDate(date);
        for (int i = 0; i < settleDelay; i++) {
            day = nextWorkDay(workCalendarMap, day, 1);
        }
        return DateUtils.localDate2Date(day);
    }

    /**
     * Counts from date's FOLLOWING work day when date is not a work day.
     */
    public static Date callBasicSettleDelayDate(DynamicObjectCollection workCalendars, Date date, int settleDelay) {
        Map<Date, Boolean> workCalendarMap = toWorkCalendarMap(workCalendars);
        Date workDay = callAdjustSettleDate(workCalendarMap, date, AdjustMethodEnum.FOLLOWING);
        return settleDelayDate(workCalendarMap, workDay, settleDelay);
    }

    public static Date callDelayAdjustSettleDate(DynamicObjectCollection workCalendars, Date date, int settleDelay,
                                                 AdjustMethodEnum adjustMethod) {
        Map<Date, Boolean> workCalendarMap = toWorkCalendarMap(workCalendars);
        return callAdjustSettleDate(workCalendarMap, settleDelayDate(workCalendarMap, date, settleDelay), adjustMethod);
    }
}
