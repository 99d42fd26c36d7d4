/*
 * Stand-in for DanmakuFlameMaster's AndroidFileSource (the library is not served): a data source
 * over a stream.
 */
package master.flame.danmaku.danmaku.parser.android;

import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

public class AndroidFileSource implements IDataSource<InputStream> {

    private final InputStream in;

    /**
     * Only a stream is taken here, where the library's class also has constructors that open a
     * file path, a File or a Uri.
     */
    public AndroidFileSource(InputStream in) {
        this.in = in;
    }

    @Override
    public InputStream data() {
        return in;
    }
}
