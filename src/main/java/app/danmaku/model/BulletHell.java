/*
 * Holds one parsed record's metadata. DanmakuParser fills most fields from the record's
 * comma-separated basic attribute and its reserve attribute, then attaches the object to the
 * danmaku. Fields the parser leaves alone keep the defaults declared here. toString() writes every
 * field in declaration order, with danmakuId labelled as id.
 */
package app.danmaku.model;

public class BulletHell {

    /**
     * 出现在视频的什么位置，单位毫秒
     */
    public long appearanceAt;
    /**
     * 弹幕的创建时间，毫秒值
     */
    public long createAt;
    /**
     * Third basic field; the parser stores 0 when that field is not a valid long.
     */
    public long danmakuId;
    public long userId;
    /**
     * 弹幕业务类型
     */
    public int barrageType = 0;
    /**
     * 关联业务id
     */
    public long relationId;
    /**
     * 被点赞的总数
     */
    public int praise;
    /**
     * 弹幕类型
     */
    public int model = 1;
    /**
     * 颜色，默认白色
     */
    public int color = 0xFFFFFFFF;
    /**
     * 字体大小
     */
    public int fontSize = 18;

    /**
     * 预留字段
     */
    public String reserve;
    /**
     * 弹幕 文本内容
     */
    public String content;
    public long reserveId1;
    public long reserveId2;
    /**
     * 用户名称
     */
    public String userName;
    /**
     * 昵称
     */
    public String nickName;

    /**
     * String fields are wrapped in single quotes and a null one prints as 'null', so that text
     * cannot be told apart from a literal "null". color prints as a signed decimal: the default
     * white shows as -1 and opaque black as -16777216.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("BulletHell{");
        sb.append("appearanceAt=").append(appearanceAt).append(", ");
        sb.append("createAt=").append(createAt).append(", ");
        sb.append("id=").append(danmakuId).append(", ");
        sb.append("userId=").append(userId).append(", ");
        sb.append("barrageType=").append(barrageType).append(", ");
        sb.append("relationId=").append(relationId).append(", ");
        sb.append("praise=").append(praise).append(", ");
        sb.append("model=").append(model).append(", ");
        sb.append("color=").append(color).append(", ");
        sb.append("fontSize=").append(fontSize).append(", ");
        sb.append("reserve='").append(reserve).append("', ");
        sb.append("content='").append(content).append("', ");
        sb.append("reserveId1=").append(reserveId1).append(", ");
        sb.append("reserveId2=").append(reserveId2).append(", ");
        sb.append("userName='").append(userName).append("', ");
        sb.append("nickName='").append(nickName).append("'");
        sb.append("}");


        return sb.toString();
    }
}
