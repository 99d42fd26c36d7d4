/*
 * Marks subscriber methods and stays readable at runtime, and the thread mode defaults to AUTO
 * when none is given.
 */
package app.weltara.annotation;

import com.sunchen.weltara.type.Mode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Desc: 注解info：
 * Target:可以用在什么地方
 * Retention:生命周期，置为RUNTIME，程序运行时依然存在
 */

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface NetSubscribe {
    Mode mode() default Mode.AUTO;
}
