/*
 * Day-count bases that TermHelper takes to count interest days and year days; TermHelperTest pins
 * several of their results.
 */
package kd.tmc.fbp.common.enums;

/**
 * 计息基础
 */
public enum BasisEnum {
    SIA_30_360,
    BMA_30_360,
    ISDA_30_360,
    European_30_360,
    DEP_30_360,
    ICMA_30_360,
    Actual_360,
    ICMA_Actual_360,
    Actual_365,
    Japanese_Actual_365,
    ICMA_Actual_365,
    ISDA_Actual_365,
    Actual_actual,
    ICMA_Actual_actual,
    ISDA_Actual_actual,
    BUS_252
}
