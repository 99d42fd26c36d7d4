/*
 * Stand-in for DanmakuFlameMaster's ILoader (the library is not served): turns a stream into a
 * data source for a parser.
 */
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

public interface ILoader {

    /**
     * Only the stream form of load here; the library also loads from a URI string.
     */
    void load(InputStream in) throws IllegalDataException;

    IDataSource<?> getDataSource();
}
