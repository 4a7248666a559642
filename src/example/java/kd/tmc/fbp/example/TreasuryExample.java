/*
 * Runs each TermHelper calculation on fixed sample dates and prints the results, then builds
 * payment trace logs for sample bills. One three-month work calendar is used in three forms. It is
 * saved under id 1001 and referenced for the BUS_252 count, its day rows go to the
 * settlement-delay helpers, and a hand-made map of off days serves the map-based adjustments. The
 * helpers day(), text(), period() and periods() keep every date at local midnight, so dates match
 * the calendar keys. Payment logging is switched on through the app parameter before any log
 * builder runs.
 */
package kd.tmc.fbp.example;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.parameter.AppParameterServiceHelper;
import kd.tmc.fbp.common.bean.CalcBasisInfo;
import kd.tmc.fbp.common.enums.AdjustMethodEnum;
import kd.tmc.fbp.common.enums.BasisEnum;
import kd.tmc.fbp.common.enums.TmcAppEnum;
import kd.tmc.fbp.common.helper.TermHelper;
import kd.tmc.fbp.common.helper.WorkCalendarHelper;
import kd.tmc.fbp.common.log.bean.PayTraceLog;
import kd.tmc.fbp.common.log.builder.PayTraceLogBankBillBuilder;
import kd.tmc.fbp.common.log.builder.PayTraceLogPayBillBuilder;
import kd.tmc.fbp.common.model.interest.IntBillDetailInfo;
import kd.tmc.fbp.common.util.DateUtils;

/**
 * Plays the host's part (the payment-log parameter, a stored work calendar, a form view) and
 * calls each of the library's helpers on sample data.
 */
public class TreasuryExample {
    /**
     * Formats a date as its calendar day in the default time zone, the same zone day() builds
     * dates in. SimpleDateFormat keeps internal state, and this shared instance is used only from
     * the single main thread.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    public static void main(String[] args) {
        // The range is chosen to span 29 February 2024 and a step from a 31st to a month end;
        // TermHelperTest expects the term 1y1m1d between these two dates.
        Date start = day(2024, 1, 31);
        Date end = day(2025, 3, 1);
        // The arguments are reversed here, so callTermLargeEqualZore gives "0d" where getTerm_ymd
        // on the same pair would give "-1y1m1d", as TermHelperTest pins.
        System.out.println("term: " + TermHelper.getTerm_ymd(start, end) + ", never negative: "
                + TermHelper.callTermLargeEqualZore(end, start));

        // 1y6m10d splits into 1, 6 and 10, and transToMonth keeps 12 + 6 = 18 months, dropping the
        // days. getFormatStr(2, 0, 5) leaves out the zero month, giving "2y5d".
        System.out.println("1y6m10d: " + TermHelper.getYMD("1y6m10d") + ", months " + TermHelper.transToMonth("1y6m10d")
                + ", format " + TermHelper.getFormatStr(2, 0, 5) + ", interval " + TermHelper.getIntervalByTerm("4m")
                + ", matches 3m: " + TermHelper.getMatcher("3m").matches());

        // IFormView is written as a lambda, so it has a single abstract method taking the message;
        // each notification that isRightFormat sends is printed.
        IFormView view = message -> System.out.println("  form notification: " + message);
        System.out.println("3y2m is right: " + TermHelper.isRightFormat(null, view, "3y2m"));
        // 101y fits the pattern but exceeds the 100-year limit, so per TermHelperTest the view
        // gets one over-limit message and the result is false; 3y2m sends none.
        System.out.println("101y is right: " + TermHelper.isRightFormat(null, view, "101y"));

        // Month steps clamp to the month's last day. 2024-01-31 plus 1m is 2024-02-29, and one
        // more day gives 2024-03-01. 2024-03-31 minus 1m is 2024-02-29, and one day less gives
        // 2024-02-28.
        System.out.println("2024-01-31 plus 1m1d: " + text(TermHelper.getDateByBaseDate4ymd("1m1d", start))
                + ", next " + text(TermHelper.getNextDateByBaseDate4ymd("1m1d", start))
                + ", by term " + text(TermHelper.getDateByTerm("1m1d", start))
                + "; 2024-03-31 minus 1m1d: " + text(TermHelper.getLastDateByBaseDate4ymd("1m1d", day(2024, 3, 31))));

        // Leap 2024 gives 366 under Actual_actual, while Actual_360 fixes 360. With a start date,
        // Actual_actual looks at the payment year from that start holding the begin date: here
        // 2024-03-01 to 2025-02-28, which has no 29 February.
        System.out.println("year days 2024: Actual_actual " + TermHelper.getBasis_YearDay(2024, BasisEnum.Actual_actual)
                + ", Actual_360 " + TermHelper.getBasis_YearDay(2024, BasisEnum.Actual_360)
                + "; from 2024-03-01 Actual_actual " + TermHelper.getBasis_YearDay(day(2024, 3, 1), day(2024, 6, 1), BasisEnum.Actual_actual));

        // A work calendar as the host stores it: weekends and 2024-05-01 off.
        DynamicObject calendar = new DynamicObject(new DynamicObjectType(WorkCalendarHelper.ENTITY_WORK_CALENDAR));
        // The id 1001 is the one calendarRef below carries, so a lookup by that id, as
        // WorkCalendarHelper.getWorkDayCount makes with loadSingle, finds this calendar.
        calendar.set("id", 1001L);
        DynamicObjectCollection rows = calendar.getDynamicObjectCollection(WorkCalendarHelper.ENTRY_DATES);
        // Adds one row per day from 2024-04-01 through 2024-06-30; the end test is exclusive, so 1
        // July gets no row.
        for (LocalDate date = LocalDate.of(2024, 4, 1); date.isBefore(LocalDate.of(2024, 7, 1)); date = date.plusDays(1)) {
            DynamicObject row = new DynamicObject(new DynamicObjectType(WorkCalendarHelper.ENTRY_DATES));
            row.set("date", DateUtils.localDate2Date(date));
            // DayOfWeek values run from 1 for Monday to 7 for Sunday, so a value below 6 keeps
            // Monday to Friday; 1 May 2024, a Wednesday, is also marked off.
            row.set("isworkday", date.getDayOfWeek().getValue() < 6 && !date.equals(LocalDate.of(2024, 5, 1)));
            rows.add(row);
        }
        // Saved before any BUS_252 call, so the calendar exists under its id when it is looked up.
        BusinessDataServiceHelper.save(calendar);
        // A reference row holding only the calendar's id under "fbasedataid_id"; BUS_252 is given
        // an array of such rows rather than the calendar itself.
        DynamicObject calendarRef = new DynamicObject(new DynamicObjectType("fbasedataid"));
        calendarRef.set("fbasedataid_id", 1001L);
        DynamicObject[] workCalendars = {calendarRef};

        // Day counts for the same dates under several bases. TermHelperTest pins 394 for
        // Japanese_Actual_365 (no 29 February) and 391 for DEP_30_360 (360 + 30 + 1). It also pins
        // 395 for getDiffDays and one leap day from 2023-03-01 to 2024-03-01. April 2024 has 22
        // weekdays and no day off in this calendar.
        System.out.println("days 2024-01-31..2025-03-01: SIA_30_360 "
                + TermHelper.getBasis_BetweenDay(start, end, BasisEnum.SIA_30_360, null)
                + ", Japanese_Actual_365 " + TermHelper.getBasis_BetweenDay(start, end, BasisEnum.Japanese_Actual_365, null)
                + ", DEP_30_360 " + TermHelper.getBasis_BetweenDay(start, end, BasisEnum.DEP_30_360, null)
                + ", BUS_252 in 2024-04 " + TermHelper.getBasis_BetweenDay(day(2024, 4, 1), day(2024, 5, 1), BasisEnum.BUS_252, workCalendars)
                + ", getDiffDays " + TermHelper.getDiffDays(start, end)
                + ", leap days " + TermHelper.countLeapDays(LocalDate.of(2023, 3, 1), LocalDate.of(2024, 3, 1)));

        // ISDA_Actual_actual splits the period at 1 January: 184 days over 365 plus 182 over 366
        // give 366 days and 1.00137734860393742046.
        CalcBasisInfo info = TermHelper.getBaseBasisInfo(day(2023, 7, 1), day(2024, 7, 1), BasisEnum.ISDA_Actual_actual, null);
        // Split at each 1 March from 2023-03-01, two whole payment years give 366/366 + 365/365 =
        // 2 over 731 days.
        CalcBasisInfo info2 = TermHelper.getBaseBasisInfo(day(2023, 3, 1), day(2025, 3, 1), BasisEnum.Actual_actual, day(2023, 3, 1), null);
        // Actual_360 from 2024-01-01 to 2024-03-31 counts 31 + 29 + 30 = 90 days, and 90 / 360 =
        // 0.25.
        System.out.println("Actual_360 90 days: " + TermHelper.getBaseBasis(day(2024, 1, 1), day(2024, 3, 31), BasisEnum.Actual_360, null)
                + "; ISDA_Actual_actual 2023-07-01..2024-07-01: " + info.getBetweenDays() + " days, " + info.getBasisAmt()
                + "; Actual_actual 2023-03-01..2025-03-01: " + info2.getBetweenDays() + " days, " + info2.getBasisAmt());

        // ISDA_Actual_actual cuts 2023-07-01..2025-06-30 at each 1 January into three pieces with
        // 365, 366 and 365 year days. Splitting at 1 March from 2023-03-01 gives
        // 2023-03-01..2024-02-29 (366) and 2024-03-01..2025-02-28 (365). The list form applies the
        // same cut to each period after sorting.
        System.out.println("by leap year: " + periods(TermHelper.splitByLeapYear(Arrays.asList(period(2023, 7, 1, 2025, 6, 30)), BasisEnum.ISDA_Actual_actual))
                + "; by 2023-03-01: " + periods(TermHelper.splitByStartIntDate(period(2023, 3, 1, 2025, 2, 28), day(2023, 3, 1), BasisEnum.Actual_actual))
                + "; list by 2023-03-01: " + periods(TermHelper.splitByStartIntDate(Arrays.asList(period(2023, 6, 1, 2024, 5, 31)), day(2023, 3, 1), BasisEnum.Actual_actual)));

        // By the rows, the work days after 2024-04-30 are 2, 3, 6 and 7 May. That gives three work
        // days through 6 May, and T+2 reaches 3 May. Saturday 4 May first moves to 6 May, so T+1
        // is 7 May. T+0 on the off day 1 May moves back to 30 April under PRECEDING.
        Date holiday = day(2024, 5, 1);
        System.out.println("work days 2024-04-30..2024-05-06: " + TermHelper.callSettleDelayDay(rows, day(2024, 4, 30), day(2024, 5, 6))
                + "; T+2 from 2024-04-30: " + text(TermHelper.callSettleDelayDate(rows, day(2024, 4, 30), 2))
                + "; basic T+1 from Saturday 2024-05-04: " + text(TermHelper.callBasicSettleDelayDate(rows, day(2024, 5, 4), 1))
                + "; T+0 from 2024-05-01, PRECEDING: " + text(TermHelper.callDelayAdjustSettleDate(rows, holiday, 0, AdjustMethodEnum.PRECEDING)));

        // The map form keys each day by its midnight Date from day() and holds only the off days;
        // under WorkCalendarAdjustHelper's rule any day not in the map, including other weekends,
        // is a work day.
        Map<Date, Boolean> calendarMap = new HashMap<>();
        calendarMap.put(holiday, false);
        calendarMap.put(day(2024, 6, 29), false);
        calendarMap.put(day(2024, 6, 30), false);
        // 1 May moves to 2 May under FOLLOWING. The work day following 30 June is 1 July, in the
        // next month, so MODIFIED_FOLLOWING falls back to 28 June.
        System.out.print("2024-05-01 is a work day: " + TermHelper.isWorkDay(calendarMap, holiday)
                + "; FOLLOWING " + text(TermHelper.callAdjustSettleDate(rows, holiday, AdjustMethodEnum.FOLLOWING))
                + "; 2024-06-30 MODIFIED_FOLLOWING " + text(TermHelper.callAdjustSettleDate(calendarMap, day(2024, 6, 30), AdjustMethodEnum.MODIFIED_FOLLOWING))
                + "; 2024-06-28..2024-07-01 FOLLOWING:");
        // Maps each day from 28 June to 1 July to its adjusted day: 28 June and 1 July stay, while
        // 29 and 30 June both go to 1 July.
        TermHelper.callAdjustSettleDate(calendarMap, day(2024, 6, 28), day(2024, 7, 1), AdjustMethodEnum.FOLLOWING)
                .forEach((date, adjusted) -> System.out.print(" " + text(date) + "->" + text(adjusted)));
        // Ends the line that the print calls above left open.
        System.out.println();

        // The host turns payment logging on for the root org.
        AppParameterServiceHelper.saveAppParameter(TmcAppEnum.FCS.getId(), OrgUnitServiceHelper.getRootOrgId(), "ispaylogenable", true);
        // Each sample bill carries only an entity name, an id and a bill number.
        List<DynamicObject> bankBills = Arrays.asList(bill("bank_bill", 1L, "BT-001"), bill("bank_bill", 2L, "BT-002"));
        System.out.println("bank bill logs:");
        print(new PayTraceLogBankBillBuilder(bankBills, "INFO", "receipt", "bank", "matched", null).build());
        List<DynamicObject> payBills = Arrays.asList(bill("pay_bill", 11L, "PB-011"), bill("pay_bill", 12L, "PB-012"));
        System.out.println("payment bill logs:");
        print(new PayTraceLogPayBillBuilder(payBills, "INFO", "submit", "pay", "submitted", null).build());
        PayTraceLogPayBillBuilder builder = new PayTraceLogPayBillBuilder(2);
        builder.addLog(payBills.get(0), "paid", "INFO", "pay", "pay", null);
        builder.addLog(payBills.get(1), "refused by bank", "ERROR", "pay", "pay", new IllegalStateException("account frozen"));
        print(builder.build());
    }

    /**
     * Returns the day at midnight in the default time zone, the form the calendar keys use.
     */
    private static Date day(int year, int month, int dayOfMonth) {
        return DateUtils.localDate2Date(LocalDate.of(year, month, dayOfMonth));
    }

    private static String text(Date date) {
        return FORMAT.format(date);
    }

    /**
     * Only the dates are set; the split reports the year days it assigns through basisDay, which
     * periods() prints.
     */
    private static IntBillDetailInfo period(int beginYear, int beginMonth, int beginDay, int endYear, int endMonth, int endDay) {
        IntBillDetailInfo detail = new IntBillDetailInfo();
        detail.setBeginDate(day(beginYear, beginMonth, beginDay));
        detail.setEndDate(day(endYear, endMonth, endDay));
        return detail;
    }

    /**
     * Turns each period into " begin..end (basisDay)" with a leading space, so an empty list
     * prints nothing.
     */
    private static String periods(List<IntBillDetailInfo> details) {
        StringBuilder text = new StringBuilder();
        for (IntBillDetailInfo detail : details) {
            text.append(' ').append(text(detail.getBeginDate())).append("..").append(text(detail.getEndDate()))
                    .append(" (").append(detail.getBasisDay()).append(')');
        }
        return text.toString();
    }

    private static DynamicObject bill(String entity, long id, String billNo) {
        DynamicObject bill = new DynamicObject(new DynamicObjectType(entity));
        bill.set("id", id);
        bill.set("billno", billNo);
        return bill;
    }

    /**
     * Splitting on \R keeps only the first line of a multi-line exception text, and a null
     * exception adds nothing.
     */
    private static void print(List<PayTraceLog> logs) {
        for (PayTraceLog log : logs) {
            String exception = log.getException() == null ? "" : ", exception: " + log.getException().split("\\R")[0];
            System.out.println("  " + log.getSource() + " " + log.getEntityType() + " " + log.getBillId() + " "
                    + log.getBillNumber() + " " + log.getLevel() + " " + log.getStep() + "/" + log.getTag() + " "
                    + log.getInfo() + " trace " + log.getTraceId() + exception);
        }
    }
}
