package kd.tmc.fbp.common.helper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tmc.fbp.common.util.DateUtils;

/**
 * 工作日历
 */
public class WorkCalendarHelper {
    /**
     * The entity a work calendar is stored as, and the entry holding its day rows (date,
     * isworkday).
     */
    public static final String ENTITY_WORK_CALENDAR = "workcalendar";
    public static final String ENTRY_DATES = "dateentry";

    /**
     * Counts the days from start up to, not including, end that are work days in every calendar
     * given; with no calendars every day counts.
     */
    public static int getWorkDayCount(Long[] calendarIds, Date startDate, Date endDate) {
        List<Map<Date, Boolean>> calendars = new ArrayList<>(calendarIds.length);
        for (Long calendarId : calendarIds) {
            DynamicObject calendar = BusinessDataServiceHelper.loadSingle(calendarId, ENTITY_WORK_CALENDAR);
            calendars.add(WorkCalendarAdjustHelper.toWorkCalendarMap(calendar.getDynamicObjectCollection(ENTRY_DATES)));
        }
        int count = 0;
        LocalDate end = DateUtils.date2LocalDate(endDate);
        for (LocalDate day = DateUtils.date2LocalDate(startDate); day.isBefore(end); day = day.plusDays(1)) {
            Date date = DateUtils.localDate2Date(day);
            if (calendars.stream().allMatch(calendar -> WorkCalendarAdjustHelper.isWorkDay(calendar, date))) {
                count++;
            }
        }
        return count;
    }
}
