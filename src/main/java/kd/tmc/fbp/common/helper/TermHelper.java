/*
 * Turns terms written as "1y2m3d" into dates and year/month/day counts and back, and computes
 * interest day counts, year bases and accrual fractions for each BasisEnum day-count convention.
 * getBaseBasisInfo is the main entry: it either applies getBasis_BetweenDay over getBasis_YearDay
 * directly, or first splits the holding period into pieces by coupon anniversary
 * (splitByStartIntDate) or by calendar-year length (splitByLeapYear) and then sums each piece's
 * days over its own year basis in getCalcBasisInfo. Every member is static and no state is shared
 * between calls. The work-calendar settle-date methods only forward to WorkCalendarAdjustHelper.
 */
package kd.tmc.fbp.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.script.annotations.KSMethod;
import kd.bos.script.annotations.KSObject;
import kd.tmc.fbp.common.bean.CalcBasisInfo;
import kd.tmc.fbp.common.constant.Constants;
import kd.tmc.fbp.common.enums.AdjustMethodEnum;
import kd.tmc.fbp.common.enums.BasisEnum;
import kd.tmc.fbp.common.errorcode.TmcErrorCode;
import kd.tmc.fbp.common.exception.TmcBizException;
import kd.tmc.fbp.common.model.interest.IntBillDetailInfo;
import kd.tmc.fbp.common.util.DateUtils;
import kd.tmc.fbp.common.util.EmptyUtil;

@KSObject
public class TermHelper {

    /**
     * Unit letters used as suffixes when getFormatStr builds a term, as split separators when
     * getYMD and isRightFormat parse one, and as the keys of the map getYMD returns; e.g.
     * "1y6m10d" yields y=1, m=6, d=10.
     */
    public static final String YEAR = "y";
    public static final String MONTH = "m";
    public static final String DAY = "d";

    /**
     * A result beginning with a minus sign, meaning endDate precedes startDate, is replaced by
     * "0d", so callers never receive a negative term.
     */
    @KSMethod
    public static String callTermLargeEqualZore(Date startDate, Date endDate) {
        String term = DateUtils.getDiff_ymd(startDate, endDate);
        if (term.startsWith("-")) {
            term = "0d";
        }
        return term;
    }

    /**
     * These wrappers pass their arguments unchanged to WorkCalendarAdjustHelper, so the delay and
     * adjustment rules for settle dates live there, not in this class.
     */
    public static int callSettleDelayDay(DynamicObjectCollection workCalendars, Date bizDate, Date settleDate) {
        return WorkCalendarAdjustHelper.callSettleDelayDay(workCalendars, bizDate, settleDate);

    }

    public static Date callSettleDelayDate(DynamicObjectCollection workCalendars, Date date, int settleDelay) {
        return WorkCalendarAdjustHelper.callSettleDelayDate(workCalendars, date, settleDelay);

    }

    public static Date callBasicSettleDelayDate(DynamicObjectCollection workCalendars, Date date, int settleDelay) {
        return WorkCalendarAdjustHelper.callBasicSettleDelayDate(workCalendars, date, settleDelay);

    }

    public static Date callAdjustSettleDate(DynamicObjectCollection workCalendars, Date date, AdjustMethodEnum adjustMethod) {
        return WorkCalendarAdjustHelper.callAdjustSettleDate(workCalendars, date, adjustMethod);

    }

    public static Date callAdjustSettleDate(Map<Date, Boolean> workCalendarMap, Date date, AdjustMethodEnum adjustMethod) {
        return WorkCalendarAdjustHelper.callAdjustSettleDate(workCalendarMap, date, adjustMethod);
    }

    public static Map<Date, Date> callAdjustSettleDate(Map<Date, Boolean> workCalendarMap, Date beginDate, Date endDate, AdjustMethodEnum adjustMethod) {
        return WorkCalendarAdjustHelper.callAdjustSettleDate(workCalendarMap, beginDate, endDate, adjustMethod);
    }


    public static boolean isWorkDay(Map<Date, Boolean> workCalendarMap, Date date) {
        return WorkCalendarAdjustHelper.isWorkDay(workCalendarMap, date);
    }

    public static Date callDelayAdjustSettleDate(DynamicObjectCollection workCalendars, Date date,
                                                 int settleDelay, AdjustMethodEnum adjustMethod) {
        return WorkCalendarAdjustHelper.callDelayAdjustSettleDate(workCalendars, date, settleDelay, adjustMethod);
    }

    /**
     * Year length from the convention alone: 360 for the 30/360 and Actual/360 group, 365 for the
     * fixed-365 group, 366 or 365 by the given year for the actual/actual group, and 252 for
     * BUS_252; any other value falls to 365, and a null basisEnum throws NullPointerException at
     * the switch.
     */
    @Deprecated
    @KSMethod
    public static int getBasis_YearDay(int year, BasisEnum basisEnum) {
        // 计息基础
        switch (basisEnum) {
            case SIA_30_360:
            case Actual_360:
            case BMA_30_360:
            case ISDA_30_360:
            case European_30_360:
            case DEP_30_360:
            case ICMA_30_360:
            case ICMA_Actual_360:
                return 360;
            case Actual_365:
            case Japanese_Actual_365:
            case ICMA_Actual_365:
                return 365;
            case Actual_actual:
            case ISDA_Actual_365:
            case ISDA_Actual_actual:
                return DateUtils.isLeapYear(year) ? 366 : 365;
            case BUS_252:
                return 252;
        }
        return 365;
    }

    /**
     * 获取基础年天数
     *
     * @param startIntDate
     * @param beginDate
     * @param basisEnum
     * @return
     */
    public static int getBasis_YearDay(Date startIntDate, Date beginDate, BasisEnum basisEnum) {
        // 计息基础
        switch (basisEnum) {
            case SIA_30_360:
            case Actual_360:
            case BMA_30_360:
            case ISDA_30_360:
            case European_30_360:
            case DEP_30_360:
            case ICMA_30_360:
            case ICMA_Actual_360:
                return 360;
            case BUS_252:
                return 252;
            // Unlike the deprecated overload, ISDA_Actual_365 takes its leap-year test from
            // startIntDate's year, falling back to beginDate when startIntDate is null, while
            // ISDA_Actual_actual below always uses beginDate's year.
            case ISDA_Actual_365:
                return DateUtils.isLeapYear(DateUtils.getYear(startIntDate != null ? startIntDate : beginDate))
                        ? 366 : 365;
            // Actual_actual sizes the year by the coupon year that contains beginDate, counted in
            // whole years from startIntDate (or beginDate when startIntDate is null).
            case Actual_actual:
                return getActBasisYearDay(startIntDate != null ? startIntDate : beginDate, beginDate);
            case Actual_365:
            case Japanese_Actual_365:
            case ICMA_Actual_365:
                return 365;
            case ISDA_Actual_actual:
                return DateUtils.isLeapYear(DateUtils.getYear(beginDate)) ? 366 : 365;
            default:
                return 365;
        }
    }

    /**
     * Steps forward one year at a time from startIntDate until beginDate falls before the period
     * end, then returns DateUtils.getDiffDays of that period minus one. Example: startIntDate
     * 2019-03-15, beginDate 2020-06-01 moves once to the period 2020-03-15 to 2021-03-15. If
     * beginDate precedes startIntDate the loop never runs and the first period is used.
     */
    private static int getActBasisYearDay(Date startIntDate, Date beginDate) {
        Date endIntDate = DateUtils.getNextYear(startIntDate, 1);
        // 上一付息日的下一付息日就是下一自然年的同一天
        while (beginDate.compareTo(endIntDate) >= 0) {
            startIntDate = endIntDate; // 开始日是上个计息结束日
            endIntDate = DateUtils.getNextYear(endIntDate, 1);
        }
        return DateUtils.getDiffDays(startIntDate, endIntDate) - 1;
    }

    /**
     * 请传来起止计息日
     *
     * @param startDate
     * @param endDate
     * @param basisEnum
     * @return
     */
    public static int getBasis_BetweenDay(Date startDate, Date endDate, BasisEnum basisEnum, DynamicObject[] workCalendars) {
        // 计息基础
        Calendar start = Calendar.getInstance();
        // The fields come from a Calendar in the default zone. MONTH is 0-based, so 1 means
        // February, and maxDayStart/maxDayEnd hold each month's last day, which is how the SIA and
        // BMA rules detect a month end (the 30th of a 30-day month also counts).
        start.setTime(startDate);
        int y1 = start.get(Calendar.YEAR);
        int m1 = start.get(Calendar.MONTH);// 0~11
        // Calendar.DAY_OF_MONTH==Calendar.DATE
        int d1 = start.get(Calendar.DAY_OF_MONTH);
        int maxDayStart = start.getActualMaximum(Calendar.DAY_OF_MONTH);

        Calendar end = Calendar.getInstance();
        end.setTime(endDate);
        int y2 = end.get(Calendar.YEAR);
        int m2 = end.get(Calendar.MONTH);
        int d2 = end.get(Calendar.DAY_OF_MONTH);
        int maxDayEnd = end.getActualMaximum(Calendar.DAY_OF_MONTH);

        // years and months may be negative parts of a forward span; the 30/360 formulas add them
        // back together, e.g. 2023-11-15 to 2024-02-15 gives years=1 and months=-9, so 0 - 270 +
        // 360 = 90.
        int years = y2 - y1;
        int months = m2 - m1;
        switch (basisEnum) {
            // The actual-day conventions count calendar days with getDiffDays, so the result
            // depends on the time of day carried by the dates.
            case Actual_actual:
            case Actual_360:
            case Actual_365:
            case ICMA_Actual_actual:
            case ISDA_Actual_365:
            case ISDA_Actual_actual:
                return getDiffDays(startDate, endDate);
            // Example: 2023-02-28 to 2024-02-29 are both February month ends, so d2 becomes 30 and
            // then d1 becomes 30, giving 0 + 0 + 360 = 360.
            case SIA_30_360:
                // 起息日与到期日均为2月月末时，到期日调整为30
                if (m1 == 1 && d1 == maxDayStart && m2 == 1 && d2 == maxDayEnd) {
                    d2 = 30;
                }
                if (d1 == maxDayStart) {// 若起息日为月末，统一调整为30
                    d1 = 30;
                }
                if (d2 == 31 && d1 == 30) {// 若到期日是各月的30或31且起息日为30
                    d2 = 30; // 都调整到期日为30
                }
                return d2 - d1 + 30 * months + 360 * years;
            // Same as SIA without the February rule. Example: 2023-02-28 to 2023-03-31 gives
            // d1=30, then d2=30, so 0 + 30 = 30.
            case BMA_30_360: // US(NASD)/30_360
                if (d1 == maxDayStart) {// 若起息日为月末，统一调整为30
                    d1 = 30;
                }
                if (d2 == 31 && d1 == 30) {// 若到期日是各月的30或31且起息日为30
                    d2 = 30; // 都调整到期日为30
                }
                return d2 - d1 + 30 * months + 360 * years;
            // Only a literal 31 is moved back, so a February end stays as is. Example: 2023-01-31
            // to 2023-03-31 gives d1=30, then d2=30, so 0 + 60 = 60.
            case ISDA_30_360:
                if (d1 == 31) {
                    d1 = 30;
                }
                if (d2 == 31 && d1 == 30) {
                    d2 = 30;
                }
                return d2 - d1 + 30 * months + 360 * years;
            // Each 31 is moved to 30 on its own, so unlike ISDA an end on the 31st is cut even
            // when the start is not the 30th. Example: 2023-01-15 to 2023-03-31 gives 30 - 15 + 60
            // = 75.
            case European_30_360:
                if (d1 == 31) {
                    d1 = 30;
                }
                if (d2 == 31) {
                    d2 = 30;
                }
                return d2 - d1 + 30 * months + 360 * years;
            case DEP_30_360: // 存款的30/360
                return getBasisDaysByDeposit(startDate, endDate);

            // Actual days minus each 29 February lying between the two dates, inclusive at both
            // ends, so every year counts as 365.
            case Japanese_Actual_365:
                int totalDays = getDiffDays(start.getTime(), end.getTime());
                int times = countLeapDays(DateUtils.date2LocalDate(startDate), DateUtils.date2LocalDate(endDate));
                return totalDays - times;
            // Counts working days between the dates from the given work calendars instead of
            // calendar days.
            case BUS_252:
                return getBasisDaysByBus252(workCalendars, start, end);
        }
        // Conventions without a case above, such as ICMA_30_360, ICMA_Actual_360 and
        // ICMA_Actual_365, reach this line and count actual days like the Actual group.
        return getDiffDays(startDate, endDate);
    }

    /**
     * Counts 29 February dates inside the inclusive range; e.g. 2023-06-01 to 2024-03-01 gives 1.
     * A start in a later year than the end gives 0.
     */
    public static int countLeapDays(LocalDate startDate, LocalDate endDate) {
        int count = 0;
        for (int year = startDate.getYear(); year <= endDate.getYear(); year++) {
            if (DateUtils.isLeapYear(year)) {
                LocalDate leapDay = LocalDate.of(year, 2, 29);
                if (!leapDay.isBefore(startDate) && !leapDay.isAfter(endDate)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Collects the "fbasedataid_id" of every non-null calendar entry; a null array yields an empty
     * id array, which is still passed on for counting.
     */
    private static int getBasisDaysByBus252(DynamicObject[] workCalendars, Calendar start, Calendar end) {
        // 基础数据-工作日历
        List<Long> ids = new ArrayList<>(16);
        if (workCalendars != null) {
            for (DynamicObject wc : workCalendars) {
                if (wc != null) {
                    ids.add(wc.getLong("fbasedataid_id"));
                }
            }
        }
        return WorkCalendarHelper.getWorkDayCount(ids.toArray(new Long[0]), start.getTime(), end.getTime()); // 中间工作日数量
    }

    /**
     * Builds the day count from the y/m/d term between the dates, with each month as 30 days and
     * each year as 360; e.g. a term of "1y2m5d" gives 5 + 60 + 360 = 425.
     */
    private static int getBasisDaysByDeposit(Date startDate, Date endDate) {
        String term = DateUtils.getDiff_ymd(startDate, endDate);
        Map<String, Integer> ymd = getYMD(term);
        int years = ymd.get(YEAR);
        int months = ymd.get(MONTH);
        int days = ymd.get(DAY);
        return days + 30 * months + 360 * years;
    }

    @KSMethod
    public static int getDiffDays(Date beginDate, Date endDate) {
        if (beginDate == null || endDate == null) {
            throw new IllegalArgumentException("getDiffDays param is null!");
        }
        // Integer division drops part days and depends on time of day. Example: 36 hours gives 1;
        // end before begin gives a negative count. Each date's zone offset is added first, so a
        // daylight saving change in between does not cost a day.
        TimeZone zone = TimeZone.getDefault();
        long diff = (endDate.getTime() + zone.getOffset(endDate.getTime()) - beginDate.getTime()
                - zone.getOffset(beginDate.getTime())) / (24 * 60 * 60 * 1000);// 毫秒-秒-分-小时
        return (int) diff; // 天
    }

    /**
     * Uses startDate as the first coupon date, so the Actual_actual split starts its anniversaries
     * at the value date.
     */
    public static CalcBasisInfo getBaseBasisInfo(Date startDate, Date endDate, BasisEnum basisEnum, DynamicObject[] workCalendars) {
        return getBaseBasisInfo(startDate, endDate, basisEnum, startDate, workCalendars);
    }

    /**
     * 获取几类交易计息日数，年天数，计息值等基础数据
     *
     * @param startDate    起息日
     * @param endDate      到期日
     * @param basisEnum    计息标准
     * @param startIntDate 起始付息日
     * @param workCalendars 
     * @return
     */
    public static CalcBasisInfo getBaseBasisInfo(Date startDate, Date endDate, BasisEnum basisEnum,
                                                 Date startIntDate, DynamicObject[] workCalendars) {
        // Actual_actual is split by coupon years and the two ISDA actual conventions by
        // calendar-year length; every other convention gets one fraction of basis days over year
        // days.
        switch (basisEnum) {
            case Actual_actual:
                return getBaseBasisActActByStartIntDate(startDate, endDate, basisEnum, startIntDate);

            case ISDA_Actual_365:
            case ISDA_Actual_actual:
                return getBaseBasisActActByLeapYear(startDate, endDate, basisEnum);

            default:
                // The fraction is kept at 20 decimal places, rounded half up. Example:
                // European_30_360 from 2023-01-15 to 2023-07-15 gives 180 / 360 = 0.5.
                int betweenDays = getBasis_BetweenDay(startDate, endDate, basisEnum, workCalendars);
                int yearDay = getBasis_YearDay(startDate, endDate, basisEnum);
                BigDecimal amount = new BigDecimal(betweenDays).divide(new BigDecimal(yearDay), 20, RoundingMode.HALF_UP);
                return CalcBasisInfo.build(betweenDays, amount)
                        .setBasisDay(yearDay);
        }
    }

    /**
     * 按起始付息日拆分持有期间并计算计息基础
     *
     * @param startDate
     * @param endDate
     * @param basisEnum
     * @param startIntDate
     * @return
     */
    private static CalcBasisInfo getBaseBasisActActByStartIntDate(Date startDate, Date endDate, BasisEnum basisEnum, Date startIntDate) {
        // 构造持有期间构造的样本单元
        IntBillDetailInfo detailInfo = new IntBillDetailInfo();
        // The single holding piece ends at DateUtils.getLastDay(endDate, 1), matching how
        // getIntDetailsByStartIntDate ends each period at getLastDay of the next anniversary;
        // getCalcBasisInfo still measures the last piece up to endDate itself.
        detailInfo.setBeginDate(startDate);// 区间始持日
        detailInfo.setEndDate(DateUtils.getLastDay(endDate, 1));// 区间止持日

        // 持有期间计息单元根据起始付息日，切割持有持有期间计息期间
        List<IntBillDetailInfo> details = TermHelper.splitByStartIntDate(Collections.singletonList(detailInfo), startIntDate, basisEnum);
        // After the split each piece carries its own basisDay, which getCalcBasisInfo uses for the
        // multi-piece sum.
        return getCalcBasisInfo(startDate, endDate, basisEnum, startIntDate, details);
    }

    /**
     * Turns split pieces into one CalcBasisInfo. An empty list skips both branches and returns 0
     * days, a zero amount and basis 365.
     */
    private static CalcBasisInfo getCalcBasisInfo(Date startDate, Date endDate, BasisEnum basisEnum,
                                                  Date startIntDate, List<IntBillDetailInfo> details) {
        // 未进行任何切割,直接返回
        int betweenDays = 0;
        int basisDay = 365;
        BigDecimal intAmount = BigDecimal.ZERO;
        // With no cut, the actual days over the whole span are divided by the year length that
        // getBasis_YearDay picks from startIntDate and startDate.
        if (details.size() == 1) {
            // 按法定发行日期计
            betweenDays = getDiffDays(startDate, endDate);
            basisDay = getBasis_YearDay(startIntDate, startDate, basisEnum);
            intAmount = new BigDecimal(betweenDays).divide(new BigDecimal(basisDay), 20, RoundingMode.HALF_UP);

            return CalcBasisInfo.build(betweenDays, intAmount)
                    .setBasisDay(basisDay);
        }

        // Each piece adds its days over its own year length. Example: 100 days at basis 365
        // followed by 50 days at basis 366 give 150 days and 100/365 + 50/366. Only the last piece
        // is measured to the contract endDate with this class's getDiffDays; earlier pieces use
        // DateUtils.getDiffDays on their stored bounds.
        int size = details.size();
        for (int i = 0; i < size; i++) {
            IntBillDetailInfo detail = details.get(i);
            basisDay = detail.getBasisDay();
            int diffDays;
            // 最后一期要根据合同结束日来判断
            if (i == size - 1) {
                diffDays = getDiffDays(detail.getBeginDate(), endDate);
            } else {
                // 非末期按DateUtils计算期间天数
                diffDays = DateUtils.getDiffDays(detail.getBeginDate(), detail.getEndDate());
            }
            betweenDays += diffDays; // 按实质日期计
            intAmount = intAmount.add(new BigDecimal(diffDays).divide(new BigDecimal(basisDay), 20, RoundingMode.HALF_UP));
        }
        // The returned basisDay is that of the last piece only, while the amount mixes every
        // piece's basis.
        return CalcBasisInfo.build(betweenDays, intAmount).setBasisDay(basisDay);
    }

    /**
     * Returns only the fraction from getBaseBasisInfo, with startDate as the first coupon date.
     */
    public static BigDecimal getBaseBasis(Date startDate, Date endDate, BasisEnum basisEnum, DynamicObject[] workCalendars) {
        CalcBasisInfo calcBasisInfo = getBaseBasisInfo(startDate, endDate, basisEnum, startDate, workCalendars);
        return calcBasisInfo.getBasisAmt();
    }

    /**
     * 按照闰年拆分多期计息
     *
     * @param startDate
     * @param endDate
     * @param basisEnum
     * @return
     */
    private static CalcBasisInfo getBaseBasisActActByLeapYear(Date startDate, Date endDate, BasisEnum basisEnum) {
        // 构造持有期间构造的样本单元
        IntBillDetailInfo detailInfo = new IntBillDetailInfo();
        // The end is shifted the same way as in getBaseBasisActActByStartIntDate, so both
        // splitters get the same form of input.
        detailInfo.setBeginDate(startDate);// 区间始持日
        detailInfo.setEndDate(DateUtils.getLastDay(endDate, 1));// 区间止持日

        // 持有期间计息单元根据就年日历日切割持有持有期间计息期间
        List<IntBillDetailInfo> details = TermHelper.splitByLeapYear(Collections.singletonList(detailInfo), basisEnum);
        // startDate is passed as the coupon start, so an uncut span takes its 365 or 366 from
        // startDate's year.
        return getCalcBasisInfo(startDate, endDate, basisEnum, startDate, details);
    }

    /**
     * 获取匹配器
     *
     * @param value
     * @return
     */
    public static Matcher getMatcher(String value) {
        // The three groups are optional but must appear in y, m, d order, so "1m2y" does not match
        // the whole text, and an empty string matches with every group null. The pattern is
        // compiled again on each call.
        String regex = "([0-9]{1,}y)?([0-9]{1,}m)?([0-9]{1,}d)?";
        return Pattern.compile(regex).matcher(value);
    }


    /**
     * 检查是否符合格式
     *
     * @param model        模型
     * @param view         插件视图
     * @param value        期限值
     * @return 是否符合格式
     */
    public static boolean isRightFormat(IDataModel model, IFormView view, String value) {
        //取出的日期参数
        Matcher matcher = getMatcher(value);
        // matches() requires the whole value to be a term; any extra text fails here before the
        // limits are checked.
        if (!matcher.matches()) {
            //当前格式不匹配
            view.showErrorNotification(ResManager.loadKDString("日期间隔格式不正确:**y**m**d。", "TermUtils_0",
                    "tmc-fbp-common", new Object[0]));
            return false;
        }
        // Each unit is limited on its own, with no combined total, so "100y1200m36600d" passes all
        // three checks.
        BigDecimal year = Constants.ZERO;
        BigDecimal month = Constants.ZERO;
        BigDecimal day = Constants.ZERO;
        String group1 = matcher.group(1);
        if (!EmptyUtil.isEmpty(group1)) {
            // Splitting "12y" on "y" leaves "12"; a group holding digits only followed by its
            // letter always parses.
            year = new BigDecimal(group1.split(YEAR)[0]);
            if (year.compareTo(Constants.ONE_HUNDRED) > 0) {
                view.showErrorNotification(ResManager.loadKDString("期限不能大于100y", "TermUtils_1",
                        "tmc-fbp-common", new Object[0]));
                return false;
            }
        }
        String group2 = matcher.group(2);
        if (!EmptyUtil.isEmpty(group2)) {
            month = new BigDecimal(group2.split(MONTH)[0]);
            if (month.compareTo(new BigDecimal(1200)) > 0) {
                view.showErrorNotification(ResManager.loadKDString("期限不能大于1200m", "TermUtils_2",
                        "tmc-fbp-common", new Object[0]));
                return false;
            }
        }
        String group3 = matcher.group(3);
        if (!EmptyUtil.isEmpty(group3)) {
            day = new BigDecimal(group3.split(DAY)[0]);
            if (day.compareTo(new BigDecimal(36600)) > 0) {
                view.showErrorNotification(ResManager.loadKDString("期限不能大于36600d", "TermUtils_3",
                        "tmc-fbp-common", new Object[0]));
                return false;
            }
        }
        return true;
    }

    @KSMethod
    public static Map<String, Integer> getYMD(String value) {
        // A null value throws NullPointerException at trim. The returned map always holds all
        // three keys, and a missing unit stays 0.
        Matcher matcher = getMatcher(value.trim());
        int year = 0, month = 0, day = 0;
        // Unlike isRightFormat this uses find() rather than matches(), so only the first match is
        // read. Example: "2y6m" gives y=2, m=6, d=0.
        if (matcher.find()) {
            String group1 = matcher.group(1);
            if (!EmptyUtil.isEmpty(group1)) {
                year = Integer.parseInt(group1.split(YEAR)[0]);
            }
            String group2 = matcher.group(2);
            if (!EmptyUtil.isEmpty(group2)) {
                month = Integer.parseInt(group2.split(MONTH)[0]);
            }
            String group3 = matcher.group(3);
            if (!EmptyUtil.isEmpty(group3)) {
                day = Integer.parseInt(group3.split(DAY)[0]);
            }
            Map<String, Integer> result = new HashMap<>();
            result.put(YEAR, year);
            result.put(MONTH, month);
            result.put(DAY, day);
            return result;
        } else {
            throw new TmcBizException(TmcErrorCode.COMMON, new Object[]{ResManager.loadKDString("时间间隔格式有误", "TermUtils_4",
                    "tmc-fbp-common", new Object[0])});
        }
    }


    /**
     * Days are ignored: "1y6m10d" gives 1*12 + 6 = 18.
     */
    public static int transToMonth(String value) {
        Map<String, Integer> result = getYMD(value);
        int month = result.get(MONTH);
        int year = result.get(YEAR);
        return year * 12 + month;
    }

    /**
     * Zero parts are left out, so (1, 0, 5) gives "1y5d" and (0, 0, 0) gives an empty string,
     * which getYMD reads back as all zeros.
     */
    public static String getFormatStr(int year, int month, int day) {
        StringBuilder str = new StringBuilder();
        if (year != 0) {
            str.append(year).append(YEAR);
        }
        if (month != 0) {
            str.append(month).append(MONTH);
        }
        if (day != 0) {
            str.append(day).append(DAY);
        }
        return str.toString();
    }


    /**
     * 根据基准日期获取日期
     *
     * @param value
     * @return
     */
    public static Date getDateByBaseDate4ymd(String value, Date basedate) {
        // Years, then months, then days are added in that order, and Calendar clamps a day that
        // does not exist. Example: 2023-01-31 plus "1m1d" becomes 2023-02-28, then 2023-03-01.
        Map<String, Integer> ymd = TermHelper.getYMD(value);
        Calendar temp = Calendar.getInstance();
        temp.setTime(basedate);
        temp.add(Calendar.YEAR, ymd.get(TermHelper.YEAR));
        temp.add(Calendar.MONTH, ymd.get(TermHelper.MONTH));
        temp.add(Calendar.DAY_OF_MONTH, ymd.get(TermHelper.DAY));
        return temp.getTime();
    }

    /**
     * 根据基准日期获取日期
     *
     * @param value
     * @return
     */
    public static Date getLastDateByBaseDate4ymd(String value, Date basedate) {
        Map<String, Integer> ymd = TermHelper.getYMD(value);
        Calendar temp = Calendar.getInstance();
        temp.setTime(basedate);
        // Subtracts in the same year, month, day order. Example: 2024-03-31 minus "1m" clamps to
        // 2024-02-29.
        temp.add(Calendar.YEAR, -ymd.get(TermHelper.YEAR));
        temp.add(Calendar.MONTH, -ymd.get(TermHelper.MONTH));
        temp.add(Calendar.DAY_OF_MONTH, -ymd.get(TermHelper.DAY));
        return temp.getTime();
    }

    /**
     * 根据基准日期获取日期
     *
     * @param value
     * @return
     */
    public static Date getNextDateByBaseDate4ymd(String value, Date basedate) {
        // Same steps and result as getDateByBaseDate4ymd.
        Map<String, Integer> ymd = TermHelper.getYMD(value);
        Calendar temp = Calendar.getInstance();
        temp.setTime(basedate);
        temp.add(Calendar.YEAR, ymd.get(TermHelper.YEAR));
        temp.add(Calendar.MONTH, ymd.get(TermHelper.MONTH));
        temp.add(Calendar.DAY_OF_MONTH, ymd.get(TermHelper.DAY));
        return temp.getTime();
    }
    
    /**
     * Shifts date forward by the term through getNextDateByBaseDate4ymd.
     */
    public static Date getDateByTerm(String termStr,Date date) {
    	return getNextDateByBaseDate4ymd(termStr,date);
    }
    
    public static String getIntervalByTerm(String termStr) {
    	// Any nonzero day part gives "1d"; otherwise 1-2 months gives "1m" and 3-5 months gives
    	// "3m"; everything else, including pure years, gives "6m". Examples: "1y" -> "6m", "1y4m"
    	// -> "3m", "2m10d" -> "1d".
    	Map<String, Integer> ymd = getYMD(termStr);
    	if(EmptyUtil.isNoEmpty(ymd.get(DAY)) && ymd.get(DAY).intValue()!= 0)return "1d";
        if(EmptyUtil.isNoEmpty(ymd.get(MONTH)) && ymd.get(MONTH).intValue()!= 0 && ymd.get(MONTH).intValue()< 3 )return "1m";
        if(EmptyUtil.isNoEmpty(ymd.get(MONTH)) && ymd.get(MONTH).intValue()!= 0 && ymd.get(MONTH).intValue()>= 3 &&ymd.get(MONTH).intValue()< 6 )return "3m";
    	return "6m";
    }
    
    /**
     * Returns the raw difference, without the clamp to "0d" that callTermLargeEqualZore applies.
     */
    public static String getTerm_ymd(Date startDate, Date endDate) {
    	return DateUtils.getDiff_ymd(startDate,endDate);
    }

    /**
     * 以闰年分割计息期间
     *
     * @param detailList
     * @param basisEnum
     * @return
     */
    public static List<IntBillDetailInfo> splitByLeapYear(List<IntBillDetailInfo> detailList, BasisEnum basisEnum) {
        // A null or empty list is returned as given.
        if (EmptyUtil.isEmpty(detailList)) {
            return detailList;
        }

        // 切割后的计息日作为键
        TreeMap<Date, IntBillDetailInfo> detailInfoMap = new TreeMap<>(detailList.stream().collect(
                Collectors.toMap(IntBillDetailInfo::getEndDate, r -> r, (r1, r2) -> r1)));
        // 以起息日判定是否闰年
        for (IntBillDetailInfo detailInfo : detailList) {
            // detailInfoMap, built above and keyed by end date (the first detail wins on duplicate
            // ends), gathers the originals and every cut piece, so its values come back sorted by
            // end date.
            LocalDate startLocalDate = DateUtils.date2LocalDate(detailInfo.getBeginDate());
            LocalDate endLocalDate = DateUtils.date2LocalDate(detailInfo.getEndDate());
            // 以起息日年天数为基准
            int basisDay = startLocalDate.lengthOfYear();
            // 记录以哪个日期来切分
            LocalDate tmpLocalDate = startLocalDate;
            // Walks 1 January of each following year and cuts only where the year length changes,
            // so consecutive years of equal length stay in one piece. Example: 2023-06-01 to
            // 2025-03-01 gives 2023-06-01..2023-12-31 at 365, 2024-01-01..2024-12-31 at 366 and
            // the remainder from 2025-01-01 at 365.
            while (startLocalDate.compareTo(endLocalDate) <= 0) {
                // 年度天数不同，则拆分期间
                if (startLocalDate.lengthOfYear() != basisDay) {
                    // 将日期拆分为两个计算日
                    IntBillDetailInfo addDetailInfo = new IntBillDetailInfo();
                    // The cut piece runs from the last cut to the day before the current 1 January
                    // and copies principal and rate from its source.
                    addDetailInfo.setBeginDate(DateUtils.localDate2Date(tmpLocalDate));
                    addDetailInfo.setEndDate(DateUtils.localDate2Date(startLocalDate.minusDays(1)));
                    addDetailInfo.setPrinciple(detailInfo.getPrinciple());
                    addDetailInfo.setRate(detailInfo.getRate());
                    addDetailInfo.setBasisDay(tmpLocalDate.lengthOfYear());
                    // 为防止切割后的日期重复，所以以结束日期作为最终键
                    detailInfoMap.put(addDetailInfo.getEndDate(), addDetailInfo);
                    // 重新计算一年
                    tmpLocalDate = startLocalDate;
                }
                // 对齐到当年1月1日并记录当年天数，再进入下一年
                startLocalDate = LocalDate.of(startLocalDate.getYear(), 1, 1);
                // basisDay now holds the length of the year just passed, which the next step
                // compares against.
                basisDay = startLocalDate.lengthOfYear();
                startLocalDate = startLocalDate.plusYears(1);
            }
            // 还有剩余则完善剩下的计息期间
            if (tmpLocalDate.compareTo(endLocalDate) <= 0) {
                // The input detail itself is moved to begin at the last cut and is re-put under
                // its unchanged end date, replacing its earlier map entry.
                detailInfo.setBeginDate(DateUtils.localDate2Date(tmpLocalDate));
                detailInfo.setBasisDay(tmpLocalDate.lengthOfYear());
                detailInfoMap.put(detailInfo.getEndDate(), detailInfo);
            }
        }
        return new ArrayList<>(detailInfoMap.values());
    }

    /**
     * 以起始付息日作为周期起点，按付息年度切分计算期间并计算各期年天数
     *
     * @param startIntDate 初始化的起始付息日
     * @param beginDate    计算期间的开始计息日
     * @param endDate      计算期间的结束计息日
     * @return
     */
    private static List<IntBillDetailInfo> getIntDetailsByStartIntDate(Date startIntDate, Date beginDate, Date endDate) {
        // Walks coupon years from startIntDate and keeps those that overlap beginDate..endDate,
        // clipped to that range. Consecutive kept years with the same basisDay are merged into one
        // entry; lastBasisDay starts at 0 so the first kept year always starts a new entry.
        LinkedList<IntBillDetailInfo> detailInfos = new LinkedList<>();
        // 将持有期间以年度日历日切分
        int lastBasisDay = 0;
        Date curStartIntDate = startIntDate;
        // 上一付息日的下一付息日就是下一自然年的同一天
        while (endDate.compareTo(curStartIntDate) > 0) {
            // 起息日是上个计息结束日
            Date nextStartIntDate = DateUtils.getNextYear(curStartIntDate, 1);
            // 计息期间
            Date curEndDate = DateUtils.getLastDay(nextStartIntDate, 1);
            // 不在计算区间的直接略过
            if (beginDate.after(curEndDate)) {
                // A coupon year ending before beginDate adds nothing, and lastBasisDay stays
                // unchanged.
                curStartIntDate = nextStartIntDate;
                continue;
            }

            // 实际开始计算，超过右区间的以右区间为准
            IntBillDetailInfo detailInfo = new IntBillDetailInfo();
            detailInfo.setBeginDate(curStartIntDate.after(beginDate) ? curStartIntDate : beginDate);
            detailInfo.setEndDate(curEndDate.after(endDate) ? endDate : curEndDate);
            // The basis is the length of the whole coupon year, not of the clipped part, so a
            // partial first or last year is still weighed against its full 365 or 366.
            int basisDay = DateUtils.getDiffDays(curStartIntDate, nextStartIntDate) - 1;
            detailInfo.setBasisDay(basisDay);

            // 日历天数不同，则另起一期利息
            if (lastBasisDay != basisDay) {
                detailInfos.add(detailInfo);
            } else {
                // 同日历天数，则可合并为一期
                IntBillDetailInfo lastDetailInfo = detailInfos.getLast();
                // Merging only extends the end date; the begin and basisDay of the earlier entry
                // are kept.
                lastDetailInfo.setEndDate(detailInfo.getEndDate());
            }
            // 等待下一个遍历
            lastBasisDay = basisDay;
            curStartIntDate = nextStartIntDate;
        }
        // 结束日恰为付息日时，补充最后一期
        if (endDate.compareTo(curStartIntDate) >= 0) {
            // This piece is always added on its own, even when its basisDay equals the previous
            // entry's.
            IntBillDetailInfo detailInfo = new IntBillDetailInfo();
            detailInfo.setBeginDate(curStartIntDate);
            detailInfo.setBasisDay(DateUtils.getDiffDays(curStartIntDate, DateUtils.getNextYear(curStartIntDate, 1)) - 1);
            detailInfo.setEndDate(endDate);
            detailInfos.add(detailInfo);
        }
        return detailInfos;
    }

    /**
     * 按起始付息日拆分单个计息明细，并带入本金、利率和计息类型
     *
     * @param intBillDetailInfo 计息明细
     * @param startIntDate     初始化的起始付息日
     * @param basisEnum        计息标准
     * @return
     */
    public static List<IntBillDetailInfo> splitByStartIntDate(IntBillDetailInfo intBillDetailInfo, Date startIntDate,
                                                              BasisEnum basisEnum) {
        // Each piece receives the source's principal, rate and interest type, since the splitter
        // sets only dates and basisDay.
        List<IntBillDetailInfo> details = getIntDetailsByStartIntDate(startIntDate, intBillDetailInfo.getBeginDate(), intBillDetailInfo.getEndDate());
        for (IntBillDetailInfo detail : details) {
            detail.setPrinciple(intBillDetailInfo.getPrinciple());
            detail.setRate(intBillDetailInfo.getRate());
            detail.setIntType(intBillDetailInfo.getIntType());
        }
        return details;
    }

    /**
     * Sorts detailList itself by begin date, so the pieces come out in begin-date order. A null or
     * empty list, or a null startIntDate, returns the list as given without splitting.
     */
    public static List<IntBillDetailInfo> splitByStartIntDate(List<IntBillDetailInfo> detailList,
                                                              Date startIntDate,
                                                              BasisEnum basisEnum) {
        // 置空或者无起始付息日直接返回
        if (!EmptyUtil.isEmpty(detailList) && startIntDate != null) {
            // 按照起息日升序排序
            detailList.sort(Comparator.comparing(IntBillDetailInfo::getBeginDate));
            List<IntBillDetailInfo> detailInfos = new ArrayList<>(10);
            for (IntBillDetailInfo detailInfo : detailList) {
                detailInfos.addAll(splitByStartIntDate(detailInfo, startIntDate, basisEnum));
            }
            return detailInfos;
        }
        return detailList;
    }
}
