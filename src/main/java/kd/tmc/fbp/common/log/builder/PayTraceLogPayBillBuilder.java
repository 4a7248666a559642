/*
 * Builds payment trace log entries marked with the pay source from bill rows, in one of two ways.
 * The list constructor converts a whole batch at once with a shared level, step, tag, info and
 * exception. The sized constructor instead creates an empty list that addLog fills one row at a
 * time, each row with its own values. Both paths check the ispaylogenable boolean parameter of the
 * FCS app at the root organization and do nothing when it is off. build returns the accumulated
 * list as it stands.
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
 * @Description 付款申请单日志生成信息构造
 */
public class PayTraceLogPayBillBuilder implements IPayTraceLogInfoBuilder {
    /**
     * Always set by the sized constructor, but left null by the list constructor when logging is
     * off; in that case build returns null.
     */
    private List<PayTraceLog> traceLogList;

    /**
     * 按指定容量初始化日志列表,之后通过addLog逐条添加
     */
    public PayTraceLogPayBillBuilder(int size){
        traceLogList = new ArrayList<>(size);
    }

    /**
     * 添加一条日志
     *
     * @param data 数据行
     * @param info 附加信息
     * @param level DEBUG/INFO 等日志级别
     * @param step 步骤名称
     * @param tag 步骤类型
     * @param exception 异常信息
     */
    public void addLog(DynamicObject data, String info, String level, String step, String tag, Exception exception){

        // The parameter is read again on every call, so a run of addLog calls can add nothing
        // while build still returns the empty list made by the sized constructor.
        boolean isPaylogEnable = TmcParameterHelper.getAppBoolParameter(TmcAppEnum.FCS.getId(), OrgUnitServiceHelper.getRootOrgId(), "ispaylogenable");
        if (!isPaylogEnable) return; //不开启直接return

        PayTraceLog logInfo = new PayTraceLog();
        logInfo.setLogType("paytracelog");
        // Bill id, number and entity type come from the row's id and billno fields and from its
        // type name.
        logInfo.setBillId(data.getLong("id"));
        logInfo.setBillNumber(data.getString("billno"));
        logInfo.setEntityType(data.getDynamicObjectType().getName());
        logInfo.setSource(PayTraceLogSourceEnum.PAY.getValue());
        logInfo.setStep(step);
        logInfo.setTag(tag);
        logInfo.setTime(new Date().getTime());
        logInfo.setInfo(info);
        logInfo.setLevel(level);
        logInfo.setTraceId(RequestContext.get().getTraceId());
        // The stack trace text is stored only when an exception is passed; otherwise that field is
        // left unset.
        if(exception!=null){
            logInfo.setException(ExceptionUtils.getExceptionStackTraceMessage(exception));
        }
        traceLogList.add(logInfo);
    }

    public PayTraceLogPayBillBuilder(List<DynamicObject> dataList, String level, String step, String tag, String info, Exception exception) {
        boolean isPaylogEnable = TmcParameterHelper.getAppBoolParameter(TmcAppEnum.FCS.getId(), OrgUnitServiceHelper.getRootOrgId(), "ispaylogenable");
        if (!isPaylogEnable) return; //不开启直接return
        traceLogList = new ArrayList<>(dataList.size());
        for(DynamicObject data : dataList){
            PayTraceLog logInfo = new PayTraceLog();
            logInfo.setLogType("paytracelog");
            logInfo.setBillId(data.getLong("id"));
            logInfo.setBillNumber(data.getString("billno"));
            logInfo.setEntityType(data.getDynamicObjectType().getName());
            logInfo.setSource(PayTraceLogSourceEnum.PAY.getValue());
            logInfo.setStep(step);
            logInfo.setTag(tag);
            logInfo.setTime(new Date().getTime());
            logInfo.setInfo(info);
            logInfo.setLevel(level);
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
