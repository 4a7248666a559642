/*
 * One interest period as a bean. TermHelper's split helpers return these with basisDay set to each
 * piece's year days. TermHelperTest checks that a later piece keeps the source period's principle
 * and intType.
 */
package kd.tmc.fbp.common.model.interest;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 计息明细: one interest period with its principal, rate and year days.
 */
public class IntBillDetailInfo {
    /**
     * Both ends count within the period: splitByLeapYear ends a piece on 31 December and starts
     * the next on 1 January.
     */
    private Date beginDate;
    private Date endDate;
    private BigDecimal principle;
    private BigDecimal rate;
    /**
     * Stays 0 until a split sets it.
     */
    private int basisDay;
    private String intType;

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public BigDecimal getPrinciple() {
        return principle;
    }

    public void setPrinciple(BigDecimal principle) {
        this.principle = principle;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    public int getBasisDay() {
        return basisDay;
    }

    public void setBasisDay(int basisDay) {
        this.basisDay = basisDay;
    }

    public String getIntType() {
        return intType;
    }

    public void setIntType(String intType) {
        this.intType = intType;
    }
}
