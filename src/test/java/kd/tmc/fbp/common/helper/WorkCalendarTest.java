/*
 * Checks TermHelper's work-calendar date arithmetic against an in-memory calendar in which each
 * day from 2024-04-01 to 2024-07-31 is a row with a date and a work-day flag. calendarRows builds
 * those rows, and calendarMap turns them into the date-to-flag map that the map-based overloads
 * take. storedCalendar saves a calendar through BusinessDataServiceHelper and returns a row
 * holding only its id. The tests cover counting and stepping over work days, moving a date onto a
 * work day, and the business-day basis across several calendars.
 */
package kd.tmc.fbp.common.helper;

import static kd.tmc.fbp.common.helper.TermHelperTest.day;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.fbp.common.enums.AdjustMethodEnum;
import kd.tmc.fbp.common.enums.BasisEnum;
import kd.tmc.fbp.common.util.DateUtils;

/**
 * The calendars hold 2024-04-01 to 2024-07-31, with weekends and one holiday off.
 */
class WorkCalendarTest {

    /**
     * A null holiday leaves every weekday a work day, since date.equals(null) is false.
     */
    private static DynamicObjectCollection calendarRows(LocalDate holiday) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (LocalDate date = LocalDate.of(2024, 4, 1); date.isBefore(LocalDate.of(2024, 8, 1)); date = date.plusDays(1)) {
            DynamicObject row = new DynamicObject(new DynamicObjectType(WorkCalendarHelper.ENTRY_DATES));
            row.set("date", DateUtils.localDate2Date(date));
            // getValue runs from 1 for Monday to 7 for Sunday, so below 6 means Monday to Friday;
            // 2024-05-01 is a Wednesday, so passing it takes a midweek day off.
            row.set("isworkday", date.getDayOfWeek().getValue() < 6 && !date.equals(holiday));
            rows.add(row);
        }
        return rows;
    }

    private static Map<Date, Boolean> calendarMap(DynamicObjectCollection rows) {
        Map<Date, Boolean> map = new HashMap<>();
        // Date keys compare by instant, so a lookup matches only a Date at the same instant as the
        // one localDate2Date made.
        rows.forEach(row -> map.put(row.getDate("date"), row.getBoolean("isworkday")));
        return map;
    }

    private static DynamicObject storedCalendar(long id, LocalDate holiday) {
        DynamicObject calendar = new DynamicObject(new DynamicObjectType(WorkCalendarHelper.ENTITY_WORK_CALENDAR));
        calendar.set("id", id);
        calendar.getDynamicObjectCollection(WorkCalendarHelper.ENTRY_DATES).addAll(calendarRows(holiday));
        // The store is static and keyed by entity name and id, so a saved calendar outlives its
        // test and each call needs its own id.
        BusinessDataServiceHelper.save(calendar);
        // Callers get a row of type fbasedataid that carries only the saved id, not the calendar
        // itself.
        DynamicObject reference = new DynamicObject(new DynamicObjectType("fbasedataid"));
        reference.set("fbasedataid_id", id);
        return reference;
    }

    @Test
    void settleDatesCountWorkDaysAcrossTheHoliday() {
        DynamicObjectCollection rows = calendarRows(LocalDate.of(2024, 5, 1));
        // From 4/30 through 5/6 the work days are 4/30, 5/2, 5/3 and 5/6, so the expected 3 counts
        // only one end; swapping the ends gives 0, not a negative count.
        assertEquals(3, TermHelper.callSettleDelayDay(rows, day(2024, 4, 30), day(2024, 5, 6)));
        assertEquals(0, TermHelper.callSettleDelayDay(rows, day(2024, 5, 6), day(2024, 4, 30)));
        // Stepping two work days from 4/30 skips the 5/1 holiday: 5/2 is the first step and 5/3
        // the second, while zero steps returns the start.
        assertEquals(day(2024, 5, 3), TermHelper.callSettleDelayDate(rows, day(2024, 4, 30), 2));
        assertEquals(day(2024, 4, 30), TermHelper.callSettleDelayDate(rows, day(2024, 4, 30), 0));
        // From Saturday: one work day later is Monday, while the basic form counts from Monday.
        assertEquals(day(2024, 5, 6), TermHelper.callSettleDelayDate(rows, day(2024, 5, 4), 1));
        assertEquals(day(2024, 5, 7), TermHelper.callBasicSettleDelayDate(rows, day(2024, 5, 4), 1));
        // Zero steps from the holiday still moves it, back to 4/30 under PRECEDING; one step from
        // 4/30 lands on 5/2.
        assertEquals(day(2024, 4, 30), TermHelper.callDelayAdjustSettleDate(rows, day(2024, 5, 1), 0, AdjustMethodEnum.PRECEDING));
        assertEquals(day(2024, 5, 2), TermHelper.callDelayAdjustSettleDate(rows, day(2024, 4, 30), 1, AdjustMethodEnum.PRECEDING));
    }

    @Test
    void adjustingOntoAWorkDay() {
        DynamicObjectCollection rows = calendarRows(LocalDate.of(2024, 5, 1));
        Map<Date, Boolean> map = calendarMap(rows);
        assertFalse(TermHelper.isWorkDay(map, day(2024, 5, 1)));
        assertEquals(day(2024, 4, 30), TermHelper.callAdjustSettleDate(rows, day(2024, 4, 30), AdjustMethodEnum.PRECEDING));
        assertEquals(day(2024, 5, 2), TermHelper.callAdjustSettleDate(rows, day(2024, 5, 1), AdjustMethodEnum.FOLLOWING));
        // Each day from 6/28 to 7/1 maps to its adjusted date, and Saturday 6/29 and Sunday 6/30
        // both move to Monday 7/1; the key order checked below needs the map to keep dates
        // ascending.
        Map<Date, Date> adjusted = TermHelper.callAdjustSettleDate(map, day(2024, 6, 28), day(2024, 7, 1), AdjustMethodEnum.FOLLOWING);
        assertEquals(Arrays.asList(day(2024, 6, 28), day(2024, 6, 29), day(2024, 6, 30), day(2024, 7, 1)),
                Arrays.asList(adjusted.keySet().toArray()));
        assertEquals(Arrays.asList(day(2024, 6, 28), day(2024, 7, 1), day(2024, 7, 1), day(2024, 7, 1)),
                Arrays.asList(adjusted.values().toArray()));
    }

    @Test
    void modifiedMethodsTurnBackWhenTheFirstChoiceLeavesTheMonth() {
        Map<Date, Boolean> map = calendarMap(calendarRows(null));
        // Sunday 2024-06-30: the next work day is in July.
        assertEquals(day(2024, 7, 1), TermHelper.callAdjustSettleDate(map, day(2024, 6, 30), AdjustMethodEnum.FOLLOWING));
        // Friday 6/28 is the nearest earlier work day still in June, so both modified methods end
        // there.
        assertEquals(day(2024, 6, 28), TermHelper.callAdjustSettleDate(map, day(2024, 6, 30), AdjustMethodEnum.MODIFIED_FOLLOWING));
        assertEquals(day(2024, 6, 28), TermHelper.callAdjustSettleDate(map, day(2024, 6, 30), AdjustMethodEnum.MODIFIED_PRECEDING));
        // Saturday 2024-06-01: the last work day before is in May.
        assertEquals(day(2024, 5, 31), TermHelper.callAdjustSettleDate(map, day(2024, 6, 1), AdjustMethodEnum.PRECEDING));
        assertEquals(day(2024, 6, 3), TermHelper.callAdjustSettleDate(map, day(2024, 6, 1), AdjustMethodEnum.MODIFIED_PRECEDING));
        assertEquals(day(2024, 6, 3), TermHelper.callAdjustSettleDate(map, day(2024, 6, 1), AdjustMethodEnum.MODIFIED_FOLLOWING));
    }

    @Test
    void aDayTheCalendarDoesNotHoldIsAWorkDay() {
        Map<Date, Boolean> map = calendarMap(calendarRows(null));
        // 8/3 is a Saturday outside the rows, yet it counts as a work day, and FOLLOWING leaves it
        // in place.
        assertTrue(TermHelper.isWorkDay(map, day(2024, 8, 3)));
        assertEquals(day(2024, 8, 3), TermHelper.callAdjustSettleDate(map, day(2024, 8, 3), AdjustMethodEnum.FOLLOWING));
    }

    @Test
    void bus252CountsDaysThatAreWorkDaysInEveryCalendar() {
        DynamicObject mayDayOff = storedCalendar(2001L, LocalDate.of(2024, 5, 1));
        DynamicObject secondOff = storedCalendar(2002L, LocalDate.of(2024, 5, 2));
        Date start = day(2024, 4, 29);
        Date end = day(2024, 5, 6);
        // From Monday 4/29 to Monday 5/6, the days that are work days in both calendars are 4/29,
        // 4/30, 5/3 and 5/6; one end drops out, giving 3, and the null entry changes nothing. One
        // calendar alone adds 5/2 for 4, and no calendars gives the 7 plain days between the
        // dates.
        assertEquals(3, TermHelper.getBasis_BetweenDay(start, end, BasisEnum.BUS_252, new DynamicObject[]{mayDayOff, null, secondOff}));
        assertEquals(4, TermHelper.getBasis_BetweenDay(start, end, BasisEnum.BUS_252, new DynamicObject[]{mayDayOff}));
        assertEquals(7, TermHelper.getBasis_BetweenDay(start, end, BasisEnum.BUS_252, null));
    }
}
