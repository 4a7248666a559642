package kd.tmc.fbp.common.exception;

import kd.tmc.fbp.common.errorcode.TmcErrorCode;

/**
 * 业务异常
 */
public class TmcBizException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final TmcErrorCode errorCode;

    public TmcBizException(TmcErrorCode errorCode, Object[] args) {
        super(String.format(errorCode.getMessage(), args));
        this.errorCode = errorCode;
    }

    public TmcErrorCode getErrorCode() {
        return errorCode;
    }
}
