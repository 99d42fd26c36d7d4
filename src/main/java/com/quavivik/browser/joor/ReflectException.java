package com.quavivik.browser.joor;

/**
 * @className ：ReflectException.java
 * @description ：反射异常
 */
public class ReflectException extends RuntimeException {

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = -6213149635297151442L;

	/**
	 * 初始化一个{@link ReflectException}实例
	 */
	public ReflectException() {
		super();
	}

	/**
	 * 初始化一个{@link ReflectException}实例
	 * @param message 异常的描述信息
	 */
	public ReflectException(String message) {
		super(message);
	}

	/**
	 * 初始化一个{@link ReflectException}实例
	 * @param cause 原始异常的原因
	 */
	public ReflectException(Throwable cause) {
		super(cause);
	}

	/**
	 * 初始化一个{@link ReflectException}实例
	 * @param message 异常的描述信息
	 * @param cause 原始异常的原因
	 */
	public ReflectException(String message, Throwable cause) {
		// Keeps the original reflective exception as the cause so its stack trace is not lost.
		super(message, cause);
	}

}
