/*
 * A Gson factory that wraps the normal adapter of each primitive type, so that null and blank
 * strings read as that type's zero and everything else reads as usual.
 */
package app.network2;

import com.google.gson.Gson;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Array;

/**
 * Lets a primitive (number or boolean) read a JSON null or an empty string as its default value
 * (0, false) instead of failing the whole parse.
 */
public final class PrimitiveAdapterFactory implements TypeAdapterFactory {

    private static final PrimitiveAdapterFactory INSTANCE = new PrimitiveAdapterFactory();

    public static PrimitiveAdapterFactory getInstance() {
        return INSTANCE;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> raw = type.getRawType();
        // Boxed types such as Integer are not primitive, so they keep reading null as null.
        if (!raw.isPrimitive() || raw == char.class) {
            return null;
        }
        // getDelegateAdapter skips this factory, so the wrapper reaches Gson's own adapter instead
        // of itself.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        // A one-element array of the primitive type holds its zero, boxed as T: int gives 0,
        // boolean gives false, double gives 0.0.
        final T zero = (T) Array.get(Array.newInstance(raw, 1), 0);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                // The null token must be consumed, or the reader would stay positioned on it.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return zero;
                }
                if (in.peek() == JsonToken.STRING) {
                    String text = in.nextString();
                    // The string has already been consumed, so the delegate parses it as a tree:
                    // "12" gives 12, "  " gives 0, and "abc" still fails in the delegate.
                    return text.trim().isEmpty() ? zero : delegate.fromJsonTree(new JsonPrimitive(text));
                }
                return delegate.read(in);
            }
        };
    }
}
