package kd.bos.script.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stands in for the host platform's script annotation of the same name.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface KSMethod {
}
