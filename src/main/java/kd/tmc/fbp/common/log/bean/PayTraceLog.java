/*
 * Carries one payment trace log entry as plain fields, each with a getter and setter that do no
 * checking. The example's print() reads source, entity type, bill id and number, level, step, tag,
 * info, trace id and exception. logType and time are carried without being read there.
 */
package kd.tmc.fbp.common.log.bean;

/**
 * 支付追踪日志
 */
public class PayTraceLog {
    private String logType;
    /**
     * Being a long, an id that is never set reads 0.
     */
    private long billId;
    private String billNumber;
    private String entityType;
    private String source;
    private String step;
    private String tag;
    /**
     * A long that reads 0 until set.
     */
    private long time;
    private String info;
    private String level;
    private String traceId;
    /**
     * Held as text rather than a Throwable; a null value means no exception, and the example
     * prints only its first line.
     */
    private String exception;

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public long getBillId() {
        return billId;
    }

    public void setBillId(long billId) {
        this.billId = billId;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }
}
