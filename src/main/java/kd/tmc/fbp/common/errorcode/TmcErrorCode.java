package kd.tmc.fbp.common.errorcode;

/**
 * 错误码: the message is a format whose %s take the exception's arguments.
 */
public enum TmcErrorCode {
    COMMON("%s");

    private final String message;

    TmcErrorCode(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
