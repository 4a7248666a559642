/*
 * Holds one interest-basis result: the days counted, the basis value and the year days used.
 * build() sets the first two. basisDay stays 0 until setBasisDay, which returns the same object so
 * the calls chain.
 */
package kd.tmc.fbp.common.bean;

import java.math.BigDecimal;

/**
 * 计息基础: interest days, the basis value (days over year days) and the year days.
 */
public class CalcBasisInfo {
    private int betweenDays;
    private BigDecimal basisAmt;
    private int basisDay;

    public static CalcBasisInfo build(int betweenDays, BigDecimal basisAmt) {
        CalcBasisInfo info = new CalcBasisInfo();
        info.betweenDays = betweenDays;
        info.basisAmt = basisAmt;
        return info;
    }

    public CalcBasisInfo setBasisDay(int basisDay) {
        this.basisDay = basisDay;
        return this;
    }

    public int getBetweenDays() {
        return betweenDays;
    }

    public BigDecimal getBasisAmt() {
        return basisAmt;
    }

    public int getBasisDay() {
        return basisDay;
    }
}
