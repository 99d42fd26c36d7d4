/*
 * Stand-in for DanmakuFlameMaster's IDataSource (the library is not served): where a parser reads
 * its danmaku from.
 */
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {

    T data();
}
