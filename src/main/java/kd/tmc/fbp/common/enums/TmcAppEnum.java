/*
 * Treasury applications, each with the id its app parameters are stored under.
 */
package kd.tmc.fbp.common.enums;

/**
 * 资金应用
 */
public enum TmcAppEnum {
    FCS("fcs");

    private final String id;

    TmcAppEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
