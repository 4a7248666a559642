/*
 * How a non-work day is moved; callAdjustSettleDate handles any value not matched before as
 * MODIFIED_PRECEDING.
 */
package kd.tmc.fbp.common.enums;

/**
 * 非工作日调整方式
 */
public enum AdjustMethodEnum {
    FOLLOWING,
    MODIFIED_FOLLOWING,
    PRECEDING,
    MODIFIED_PRECEDING
}
