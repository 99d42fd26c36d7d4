/*
 * ServiceMethod.parse reads it at run time: a method without it counts as not needing a login, and
 * needLogin = false means the same as leaving it off.
 */
package annotation.param;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An API method that only a logged-in user may call: when its answer says the login expired, the
 * app asks the user to log in again.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface NeedLogin {
    boolean needLogin() default true;
}
