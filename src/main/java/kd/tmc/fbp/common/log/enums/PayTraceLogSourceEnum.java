/*
 * The sources a payment trace log can come from, each with the text value it carries.
 */
package kd.tmc.fbp.common.log.enums;

/**
 * 支付追踪日志来源
 */
public enum PayTraceLogSourceEnum {
    BANK("bank"),
    PAY("pay");

    private final String value;

    PayTraceLogSourceEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
