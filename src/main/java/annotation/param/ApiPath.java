/*
 * Kept at run time so that ServiceMethod.parse can read it by reflection; it is the one annotation
 * a client method must carry, since parse rejects a method without it.
 */
package annotation.param;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The path of an API method, relative to its client's base URL (a leading "/" keeps only the
 * base URL's host); formPost sends its params as a form instead of JSON.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ApiPath {
    String value();

    boolean formPost() default false;
}
