/*
 * Value holder that pairs a reflected subscriber method with its thread mode and the class it was
 * found on, all set in the constructor.
 */
package app.weltara;

import com.sunchen.weltara.type.Mode;

import java.lang.reflect.Method;

public class SubscriberMethod {
    public Method method;//Method obj
    public Mode mode;//线程模型
    public Class<?> targetClass;//class

    public SubscriberMethod(Class<?> targetClass, Mode mode, Method method) {
        this.targetClass = targetClass;
        this.mode = mode;
        this.method = method;
    }

    public Method getMethod() {
        return method;
    }

    public Mode getMode() {
        return mode;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }


}
