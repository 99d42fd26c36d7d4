/*
 * Stand-in for DanmakuFlameMaster's DanmakuLoaderFactory (the library is not served): the loader
 * for XML danmaku ("bili"), which hands the stream to the parser as it is.
 */
package master.flame.danmaku.danmaku.loader.android;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.AndroidFileSource;

public class DanmakuLoaderFactory {

    public static final String TAG_BILI = "bili";

    /** Null for a tag it has no loader for. */
    public static ILoader create(String tag) {
        // Only bili gets a loader here, unlike the library, which also has one for acfun.
        if (!TAG_BILI.equalsIgnoreCase(tag)) {
            return null;
        }
        return new ILoader() {

            private AndroidFileSource source;

            @Override
            public void load(InputStream in) throws IllegalDataException {
                if (in == null) {
                    throw new IllegalDataException(new NullPointerException("no stream"));
                }
                source = new AndroidFileSource(in);
            }

            @Override
            public IDataSource<?> getDataSource() {
                return source;
            }
        };
    }
}
