/*
 * Adds to the library danmaku a BulletHell record, reached through the accessor pair, that carries
 * the parsed record's metadata.
 */
package app.danmaku.model;

public abstract class BaseDanmaku extends master.flame.danmaku.danmaku.model.BaseDanmaku {

    public BulletHell bulletHell;

    public BulletHell getBulletHell() {
        return bulletHell;
    }

    public void setBulletHell(BulletHell bulletHell) {
        this.bulletHell = bulletHell;
    }
}
