package kd.tmc.fbp.common.exception;

import kd.tmc.fbp.common.errorcode.TmcErrorCode;

/**
 * 业务异常: the message is the error code's message with the arguments in it.
 */
public class TmcBizException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public TmcBizException(TmcErrorCode errorCode, Object[] args) {
        super(String.format(errorCode.getMessage(), args));
    }
}
