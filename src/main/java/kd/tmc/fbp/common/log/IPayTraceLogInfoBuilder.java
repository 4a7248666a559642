/*
 * A builder whose build() returns the payment trace log entries it has gathered.
 */
package kd.tmc.fbp.common.log;

import java.util.List;

import kd.tmc.fbp.common.log.bean.PayTraceLog;

/**
 * 支付追踪日志信息构造
 */
public interface IPayTraceLogInfoBuilder {
    List<PayTraceLog> build();
}
