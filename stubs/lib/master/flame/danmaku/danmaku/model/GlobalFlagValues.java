/*
 * Stand-in for DanmakuFlameMaster's GlobalFlagValues (the library is not served): the context's
 * flags that every parsed danmaku shares; this stand-in keeps no cache flags in it.
 */
package master.flame.danmaku.danmaku.model;

public class GlobalFlagValues {
}
