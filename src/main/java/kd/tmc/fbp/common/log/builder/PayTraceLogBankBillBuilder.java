/*
 * Turns a batch of bill rows into payment trace log entries marked with the bank source, one entry
 * per row, all sharing the caller's level, step, tag, info and exception. All of the work happens
 * in the constructor, and build only hands back the list it produced. Everything depends on the
 * ispaylogenable boolean parameter of the FCS app, read at the root organization. When that
 * parameter is off, nothing is built and build returns null.
 */
package kd.tmc.fbp.common.log.builder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.tmc.fbp.common.enums.TmcAppEnum;
import kd.tmc.fbp.common.helper.TmcParameterHelper;
import kd.tmc.fbp.common.log.IPayTraceLogInfoBuilder;
import kd.tmc.fbp.common.log.bean.PayTraceLog;
import kd.tmc.fbp.common.log.enums.PayTraceLogSourceEnum;

/**
 * @Description 支付追踪日志生成信息构造(来源:银行)
 */
public class PayTraceLogBankBillBuilder implements IPayTraceLogInfoBuilder {
    /**
     * Left null when logging is disabled, because the constructor returns before creating it.
     */
    private List<PayTraceLog> traceLogList;

    public PayTraceLogBankBillBuilder(List<DynamicObject> dataList, String level, String step, String tag, String info, Exception exception) {
        boolean isPaylogEnable = TmcParameterHelper.getAppBoolParameter(TmcAppEnum.FCS.getId(), OrgUnitServiceHelper.getRootOrgId(), "ispaylogenable");
        if (!isPaylogEnable) return; //不开启直接return
        traceLogList = new ArrayList<>(dataList.size());
        for(DynamicObject data : dataList){
            PayTraceLog logInfo = new PayTraceLog();
            logInfo.setLogType("paytracelog");
            logInfo.setBillId(data.getLong("id"));
            logInfo.setBillNumber(data.getString("billno"));
            logInfo.setEntityType(data.getDynamicObjectType().getName());
            logInfo.setSource(PayTraceLogSourceEnum.BANK.getValue());
            logInfo.setStep(step);
            logInfo.setTag(tag);
            // Each entry is stamped with the current epoch milliseconds on its own loop pass, so
            // entries in one batch may differ slightly in time.
            logInfo.setTime(new Date().getTime());
            logInfo.setInfo(info);
            logInfo.setLevel(level);
            // Every entry carries the trace id of the current request context, which ties the
            // whole batch to one request.
            logInfo.setTraceId(RequestContext.get().getTraceId());
            if(exception!=null){
                logInfo.setException(ExceptionUtils.getExceptionStackTraceMessage(exception));
            }
            traceLogList.add(logInfo);
        }
    }

    @Override
    public List<PayTraceLog> build(){
        return traceLogList;
    }
}
