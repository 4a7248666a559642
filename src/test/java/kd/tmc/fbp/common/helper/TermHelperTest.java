/*
 * Pins TermHelper's results on fixed dates: term text and its limits, dates moved by a term, year
 * days and interest days per basis, the basis value, and how interest periods are split. Every
 * date comes from day() at local midnight, so equality with TermHelper's Date results compares
 * instants. The daylight saving case swaps the default zone and restores it in finally, because
 * the other tests read dates in the default zone.
 */
package kd.tmc.fbp.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

import kd.bos.form.IFormView;
import kd.tmc.fbp.common.bean.CalcBasisInfo;
import kd.tmc.fbp.common.enums.BasisEnum;
import kd.tmc.fbp.common.model.interest.IntBillDetailInfo;
import kd.tmc.fbp.common.util.DateUtils;

class TermHelperTest {

    static Date day(int year, int month, int dayOfMonth) {
        return DateUtils.localDate2Date(LocalDate.of(year, month, dayOfMonth));
    }

    /**
     * Sets principle 1000 and intType "fixed" so the split tests can check that these pass on to
     * each piece.
     */
    private static IntBillDetailInfo period(Date beginDate, Date endDate) {
        IntBillDetailInfo detail = new IntBillDetailInfo();
        detail.setBeginDate(beginDate);
        detail.setEndDate(endDate);
        detail.setPrinciple(new BigDecimal(1000));
        detail.setIntType("fixed");
        return detail;
    }

    /**
     * Checks the dates and the basisDay the split set; principle and rate are not checked here.
     */
    private static void assertPeriod(Date beginDate, Date endDate, int basisDay, IntBillDetailInfo detail) {
        assertEquals(beginDate, detail.getBeginDate());
        assertEquals(endDate, detail.getEndDate());
        assertEquals(basisDay, detail.getBasisDay());
    }

    @Test
    void termBetweenTwoDatesIsNeverNegative() {
        // One year to 2025-01-31, one month to 2025-02-28 after clamping, and one day.
        assertEquals("1y1m1d", TermHelper.getTerm_ymd(day(2024, 1, 31), day(2025, 3, 1)));
        assertEquals("-1y1m1d", TermHelper.getTerm_ymd(day(2025, 3, 1), day(2024, 1, 31)));
        // callTermLargeEqualZore returns "0d" both for a reversed pair and for equal dates.
        assertEquals("1y1m1d", TermHelper.callTermLargeEqualZore(day(2024, 1, 31), day(2025, 3, 1)));
        assertEquals("0d", TermHelper.callTermLargeEqualZore(day(2025, 3, 1), day(2024, 1, 31)));
        assertEquals("0d", TermHelper.callTermLargeEqualZore(day(2025, 3, 1), day(2025, 3, 1)));
    }

    @Test
    void termText() {
        Map<String, Integer> ymd = TermHelper.getYMD("1y6m10d");
        assertEquals(Arrays.asList(1, 6, 10), Arrays.asList(ymd.get(TermHelper.YEAR), ymd.get(TermHelper.MONTH), ymd.get(TermHelper.DAY)));
        // 12 + 6 months; the 10 days are dropped.
        assertEquals(18, TermHelper.transToMonth("1y6m10d"));
        assertEquals("2y5d", TermHelper.getFormatStr(2, 0, 5));
        // These four pairs pin the interval chosen for each term length.
        assertEquals("1d", TermHelper.getIntervalByTerm("1m10d"));
        assertEquals("1m", TermHelper.getIntervalByTerm("2m"));
        assertEquals("3m", TermHelper.getIntervalByTerm("1y4m"));
        assertEquals("6m", TermHelper.getIntervalByTerm("1y"));
        assertTrue(TermHelper.getMatcher("1y2m").matches());
        // The parts must come in year, month, day order.
        assertFalse(TermHelper.getMatcher("2m1y").matches());
    }

    @Test
    void termCheckNotifiesTheViewOfBadFormatAndEachLimit() {
        // The lambda records each message, so the order and count of notifications can be checked.
        List<String> messages = new ArrayList<>();
        IFormView view = messages::add;
        // Each limit is inclusive: 100y, 1200m and 36600d together pass and send no message.
        assertTrue(TermHelper.isRightFormat(null, view, "100y1200m36600d"));
        assertFalse(TermHelper.isRightFormat(null, view, "2m1y"));
        assertFalse(TermHelper.isRightFormat(null, view, "101y"));
        assertFalse(TermHelper.isRightFormat(null, view, "1201m"));
        assertFalse(TermHelper.isRightFormat(null, view, "36601d"));
        // One message per failing call, the bad order first and then one per exceeded limit; each
        // input trips only its own check.
        assertEquals(Arrays.asList("日期间隔格式不正确:**y**m**d。", "期限不能大于100y", "期限不能大于1200m", "期限不能大于36600d"),
                messages);
    }

    @Test
    void dateFromTerm() {
        assertEquals(day(2024, 3, 1), TermHelper.getDateByBaseDate4ymd("1m1d", day(2024, 1, 31)));
        // 2024-01-31 plus 1y1m clamps to the last day of February 2025.
        assertEquals(day(2025, 2, 28), TermHelper.getNextDateByBaseDate4ymd("1y1m", day(2024, 1, 31)));
        assertEquals(day(2024, 2, 29), TermHelper.getDateByTerm("1m", day(2024, 1, 31)));
        assertEquals(day(2024, 2, 28), TermHelper.getLastDateByBaseDate4ymd("1m1d", day(2024, 3, 31)));
    }

    @Test
    void yearBasisDays() {
        // 2024 is a leap year, giving 366 under Actual_actual, while Actual_360 and BUS_252 fix
        // the year at 360 and 252.
        assertEquals(366, TermHelper.getBasis_YearDay(2024, BasisEnum.Actual_actual));
        assertEquals(360, TermHelper.getBasis_YearDay(2024, BasisEnum.Actual_360));
        assertEquals(252, TermHelper.getBasis_YearDay(2024, BasisEnum.BUS_252));
        // Actual_actual takes the payment year of startIntDate that holds beginDate.
        assertEquals(366, TermHelper.getBasis_YearDay(day(2023, 3, 1), day(2023, 6, 1), BasisEnum.Actual_actual));
        // From 2023-03-01, the payment year holding 2024-03-01 runs to 2025-02-28 and has no 29
        // February, hence 365; for 2023-06-01 above, the year to 2024-02-29 has one, hence 366.
        assertEquals(365, TermHelper.getBasis_YearDay(day(2023, 3, 1), day(2024, 3, 1), BasisEnum.Actual_actual));
        // The two ISDA bases give different year days for the same dates: 366 under
        // ISDA_Actual_365 and 365 under ISDA_Actual_actual.
        assertEquals(366, TermHelper.getBasis_YearDay(day(2024, 1, 1), day(2025, 6, 1), BasisEnum.ISDA_Actual_365));
        assertEquals(365, TermHelper.getBasis_YearDay(day(2024, 1, 1), day(2025, 6, 1), BasisEnum.ISDA_Actual_actual));
    }

    @Test
    void interestDaysPerBasis() {
        Date start = day(2024, 1, 31);
        Date end = day(2025, 3, 1);
        // 366 days to 2025-01-31 and 29 more to 2025-03-01 make 395, with the end day not counted.
        assertEquals(395, TermHelper.getDiffDays(start, end));
        assertEquals(395, TermHelper.getBasis_BetweenDay(start, end, BasisEnum.Actual_365, null));
        // Japanese_Actual_365 leaves out 2024-02-29.
        assertEquals(394, TermHelper.getBasis_BetweenDay(start, end, BasisEnum.Japanese_Actual_365, null));
        assertEquals(1, TermHelper.countLeapDays(LocalDate.of(2023, 3, 1), LocalDate.of(2024, 3, 1)));
        // 2028-02-29 lies after 2028-02-28, so no leap day falls in this range.
        assertEquals(0, TermHelper.countLeapDays(LocalDate.of(2024, 3, 1), LocalDate.of(2028, 2, 28)));
        // DEP_30_360 reads the term 1y1m1d; a negative term reads as zero.
        assertEquals(391, TermHelper.getBasis_BetweenDay(start, end, BasisEnum.DEP_30_360, null));
        assertEquals(0, TermHelper.getBasis_BetweenDay(end, start, BasisEnum.DEP_30_360, null));
        // A daylight saving change between the dates costs no day.
        TimeZone zone = TimeZone.getDefault();
        // Berlin's spring clock change falls inside March, so a count by elapsed 24-hour spans
        // would lose a day; March 2024 has 31 calendar days.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            assertEquals(31, TermHelper.getDiffDays(day(2024, 3, 1), day(2024, 4, 1)));
        } finally {
            // Restored in finally, so a failed assertion still leaves the default zone as it was
            // for later tests.
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Runs the four 30/360 variants on one pair of dates and compares all four counts at once, in
     * SIA, BMA, ISDA, European order.
     */
    private static void assertThirtyThreeSixty(Date start, Date end, int sia, int bma, int isda, int european) {
        assertEquals(Arrays.asList(sia, bma, isda, european), Arrays.asList(
                TermHelper.getBasis_BetweenDay(start, end, BasisEnum.SIA_30_360, null),
                TermHelper.getBasis_BetweenDay(start, end, BasisEnum.BMA_30_360, null),
                TermHelper.getBasis_BetweenDay(start, end, BasisEnum.ISDA_30_360, null),
                TermHelper.getBasis_BetweenDay(start, end, BasisEnum.European_30_360, null)));
    }

    @Test
    void thirtyThreeSixtyVariantsAdjustMonthEndsDifferently() {
        // February end to February end: SIA moves both to 30, BMA only the start, ISDA and European neither.
        assertThirtyThreeSixty(day(2024, 2, 29), day(2025, 2, 28), 360, 358, 359, 359);
        // An end on the 31st: European always moves it to 30, ISDA only after a start on the 30th.
        assertThirtyThreeSixty(day(2023, 2, 28), day(2023, 3, 31), 30, 30, 33, 32);
    }

    @Test
    void interestBasis() {
        // 31 + 29 + 30 = 90 days, and 90 / 360 = 0.25; compareTo ignores the scale.
        assertEquals(0, new BigDecimal("0.25").compareTo(
                TermHelper.getBaseBasis(day(2024, 1, 1), day(2024, 3, 31), BasisEnum.Actual_360, null)));
        // Unsplit Actual_actual counts 31 + 30 + 31 + 30 + 31 + 31 = 184 days over 365 year days,
        // even though 2024 is a leap year.
        CalcBasisInfo unsplit = TermHelper.getBaseBasisInfo(day(2024, 3, 1), day(2024, 9, 1), BasisEnum.Actual_actual, null);
        assertEquals(184, unsplit.getBetweenDays());
        assertEquals(365, unsplit.getBasisDay());
        // The expected value is 184 / 365 to 20 decimal places, rounded half up.
        assertEquals(0, new BigDecimal(184).divide(new BigDecimal(365), 20, RoundingMode.HALF_UP)
                .compareTo(unsplit.getBasisAmt()));
    }

    @Test
    void splitInterestBasisCountsTheLastPieceToTheEndDate() {
        // Split at each 1 March, 366 days over 366 and 365 over 365 make 731 days and a basis of
        // exactly 2.
        CalcBasisInfo twoYears = TermHelper.getBaseBasisInfo(day(2023, 3, 1), day(2025, 3, 1), BasisEnum.Actual_actual,
                day(2023, 3, 1), null);
        assertEquals(731, twoYears.getBetweenDays());
        assertEquals(0, new BigDecimal(2).compareTo(twoYears.getBasisAmt()));
        CalcBasisInfo isda = TermHelper.getBaseBasisInfo(day(2023, 7, 1), day(2024, 7, 1), BasisEnum.ISDA_Actual_actual, null);
        assertEquals(366, isda.getBetweenDays());
        // Split at 2024-01-01: 0.50410958904109589041 (184/365) + 0.49726775956284153005
        // (182/366). Compared with equals, so the scale of 20 must match as well.
        assertEquals(new BigDecimal("1.00137734860393742046"), isda.getBasisAmt());
    }

    @Test
    void splittingInterestPeriods() {
        List<IntBillDetailInfo> byLeapYear = TermHelper.splitByLeapYear(
                Arrays.asList(period(day(2023, 7, 1), day(2025, 6, 30))), BasisEnum.ISDA_Actual_actual);
        assertEquals(3, byLeapYear.size());
        assertPeriod(day(2023, 7, 1), day(2023, 12, 31), 365, byLeapYear.get(0));
        assertPeriod(day(2024, 1, 1), day(2024, 12, 31), 366, byLeapYear.get(1));
        assertPeriod(day(2025, 1, 1), day(2025, 6, 30), 365, byLeapYear.get(2));
        // A period ending on 1 January is split there too.
        List<IntBillDetailInfo> toNewYear = TermHelper.splitByLeapYear(
                Arrays.asList(period(day(2023, 7, 1), day(2024, 1, 1))), BasisEnum.ISDA_Actual_actual);
        assertEquals(2, toNewYear.size());
        // The one-day piece on 1 January takes 2024's 366 year days.
        assertPeriod(day(2024, 1, 1), day(2024, 1, 1), 366, toNewYear.get(1));

        List<IntBillDetailInfo> byStartIntDate = TermHelper.splitByStartIntDate(
                period(day(2023, 3, 1), day(2025, 2, 28)), day(2023, 3, 1), BasisEnum.Actual_actual);
        assertEquals(2, byStartIntDate.size());
        // The first payment year ends on 29 February because 2024 is a leap year.
        assertPeriod(day(2023, 3, 1), day(2024, 2, 29), 366, byStartIntDate.get(0));
        assertPeriod(day(2024, 3, 1), day(2025, 2, 28), 365, byStartIntDate.get(1));
        // The later piece carries the source period's principle and intType.
        assertEquals(new BigDecimal(1000), byStartIntDate.get(1).getPrinciple());
        assertEquals("fixed", byStartIntDate.get(1).getIntType());

        // The list is sorted by begin date before each period is split; no startIntDate leaves it as is.
        List<IntBillDetailInfo> details = new ArrayList<>(Arrays.asList(
                period(day(2024, 3, 1), day(2024, 5, 31)), period(day(2023, 6, 1), day(2024, 2, 29))));
        // IntBillDetailInfo keeps Object's equals, so the lists match only if they hold the same
        // objects in the same order.
        assertEquals(details, TermHelper.splitByStartIntDate(details, null, BasisEnum.Actual_actual));
        List<IntBillDetailInfo> pieces = TermHelper.splitByStartIntDate(details, day(2023, 3, 1), BasisEnum.Actual_actual);
        assertEquals(2, pieces.size());
        // Sorting puts 2023-06-01 first. Neither period crosses 1 March, so each stays whole and
        // takes its payment year's days: 366 for the year to 2024-02-29 and 365 for the year from
        // 2024-03-01.
        assertPeriod(day(2023, 6, 1), day(2024, 2, 29), 366, pieces.get(0));
        assertPeriod(day(2024, 3, 1), day(2024, 5, 31), 365, pieces.get(1));
    }
}
