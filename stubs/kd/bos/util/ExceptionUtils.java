package kd.bos.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stands in for the host platform's exception utilities.
 */
public class ExceptionUtils {
    public static String getExceptionStackTraceMessage(Throwable e) {
        StringWriter text = new StringWriter();
        e.printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
