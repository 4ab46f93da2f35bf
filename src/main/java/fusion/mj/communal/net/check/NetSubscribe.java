/*
 * Lets NetWorkManager find subscriber methods by reflection; RUNTIME retention keeps the mark
 * visible to getAnnotation, and only methods taking exactly one NetType are called.
 */
package fusion.mj.communal.net.check;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method NetWorkManager calls with the new NetType when connectivity changes.
 * AUTO: every change; another type: only changes to that type.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NetSubscribe {
    NetType netType() default NetType.AUTO;
}
