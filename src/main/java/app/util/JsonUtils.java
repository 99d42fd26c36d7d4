package app.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * Json辅助工具类（基于Gson）
 */
public class JsonUtils {

	/**
	 * 将对象转为Json字符串
	 * 
	 * @param object
	 *            要生成Json的对象
	 */
	@Deprecated
	public static String toJsonLegacy(Object object) {
		return toJson(object);
	}

	/**
	 * 将json字符串解析为basicType类型的对象
	 * 
	 * @param json
	 *            json字符串
	 * @param basicType
	 *            该对象的class
	 */
	@Deprecated
	public static <T> T fromJsonLegacy(String json, Class<T> basicType) {
		return fromJson(json, basicType);
	}

	/**
	 * gson对象
	 */
	public static volatile Gson gson;

	/**
	 * 将对象序列化为Json字符串
	 * 
	 * @param object
	 *            要序列化的对象
	 */
	public static String toJson(Object object) {
		try {
			return getGson().toJson(object);
		} catch (Throwable e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 将json字符串反序列化为basicType类型的对象
	 * 
	 * @param json
	 *            json字符串
	 * @param basicType
	 *            该对象的class
	 */
	public static <T> T fromJson(String json, Class<T> basicType) {
		// Any Throwable, a syntax error included, becomes null. A null or empty json also yields
		// null from Gson.
		try {
			return getGson().fromJson(json, basicType);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 将json字符串反序列化为basicType类型对象
	 * 
	 * @param json
	 *            json字符串
	 * @param basicType
	 *            要转换目标的类
	 */
	public static <T> T fromJson(String json, Type basicType) {
		// Only JsonSyntaxException is caught here; other Gson exceptions propagate.
		try {
			return getGson().fromJson(json, basicType);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static <T> T fromJsonType(String json, Type basicType) {
		return fromJson(json, basicType);
	}

	/**
	 * 将json字符串反序列化为basicType类型的对象，出错时抛出异常
	 * 
	 * @param json
	 *            json字符串
	 * @param basicType
	 *            该对象的class
	 */
	public static <T> T fromJson3(String json, Class<T> basicType) {
		// Unlike fromJson, every parse error propagates to the caller.
		return getGson().fromJson(json, basicType);
	}

	/**
	 * 创建 {@link Gson}对象
	 * 
	 */
	public static Gson createGson() {
		// 3.0 serializes as 3, 2.5 stays 2.5. NaN and infinities fail the equality test and keep
		// the default form. Whole values up to about 9.2e18 become longs.
		return new GsonBuilder()
				// 使Gson序列化Double属性时, 若Double是整数, 则自动转为Long类型 (e.g. 3.0 --> 3)
				.registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
					@Override
					public JsonElement serialize(Double src, Type typeOfSrc,
							JsonSerializationContext context) {

						if (src == src.longValue()) {
							return new JsonPrimitive(src.longValue());
						} else {
							return new JsonPrimitive(src);
						}
					}
				}).create();
	}

	/**
	 * 获取 {@link Gson}对象
	 * 
	 */
	public static Gson getGson() {
		if (gson == null) {
			gson = createGson();
		}

		return gson;
	}

}
