/*
 * Builds a bottom sheet of avatar sources for a file path and upload key. The chained setters
 * store the path, the key, a listener and a static result callback. onInit reads these, so they
 * must be set before onInit runs. Entries are built only when the path is non-empty and a listener
 * is present. Camera and album clicks pass the key and a channel through static fields on
 * CropImageActivity, then start SelectAvatarActivity.
 */
package account.phone.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.account.R;
import com.quavivik.account.app.CropImageActivity;
import com.quavivik.account.app.SelectAvatarActivity;
import com.quavivik.account.view.BottomSheet;

import account.api.SocialAvatarLoader;
import app.account.util.PlatformHelper;
import app.analytics.Analytics;

import java.util.HashMap;

public class AvatarBottomSheet extends BottomSheet{

    public String filePath;
    public SocialAvatarLoader uploadListener;
    /**
     * Static, so every sheet shares it; calling setCallback on any instance replaces the callback
     * for all of them.
     */
    public static ResultCallback callback;
    public String uploadKey;


    public AvatarBottomSheet(Context context) {
        super(context);
    }

    @Override
    public void onInit(){
        super.onInit();
        // With a null or empty path, or with no listener, this method adds no entries and no
        // actions.
        if(!TextUtils.isEmpty(filePath)){
            if(uploadListener!=null){
                // Each entry pairs an icon with a label. QQ is always listed, and WeChat and Weibo
                // only when installed, so the list holds three to five entries.
                BottomSheetItem takePhotoItem = new BottomSheetItem();
                takePhotoItem.iconRes = R.mipmap.icon_photograph;
                takePhotoItem.text = context.getString(R.string.pic_take_photo);
                items.add(takePhotoItem);
                BottomSheetItem pictureAlbumItem = new BottomSheetItem();
                pictureAlbumItem.iconRes = R.mipmap.icon_album;
                pictureAlbumItem.text = context.getString(R.string.gallery);
                items.add(pictureAlbumItem);
                BottomSheetItem qqItem = new BottomSheetItem();
                qqItem.iconRes = R.mipmap.icon_qq;
                qqItem.text = context.getString(R.string.qq);
                items.add(qqItem);
                if(PlatformHelper.isWeChatInstalled(context)){
                    BottomSheetItem weixinItem = new BottomSheetItem();
                    weixinItem.iconRes = R.mipmap.icon_wechat;
                    weixinItem.text = context.getString(R.string.weixin);
                    items.add(weixinItem);
                }
                if(PlatformHelper.isWeiboInstalled(context)){
                    BottomSheetItem weiboItem = new BottomSheetItem();
                    weiboItem.iconRes = R.mipmap.icon_sina;
                    weiboItem.text = context.getString(R.string.weibo);
                    items.add(weiboItem);
                }
                // The click action is registered under the same label string as the take-photo
                // entry above.
                addItem(context.getString(R.string.pic_take_photo),new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {

                        // The static fields are set just before launch so the crop screen can read
                        // them; each click overwrites what the previous click wrote.
                        CropImageActivity.channel = "camera";
                        CropImageActivity.uploadKey = uploadKey;
                        // Camera passes code 102 and album passes 101 below; apart from the
                        // channel, that code is the only difference between the two launches.
                        SelectAvatarActivity.launchFromH5(context,
                                102, AvatarBottomSheet.this.filePath);
                    }
                });
                addItem(context.getString(R.string.gallery),new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        CropImageActivity.channel = "album";
                        CropImageActivity.uploadKey = uploadKey;
                        SelectAvatarActivity.launchFromH5(context,
                                101, AvatarBottomSheet.this.filePath);
                    }
                });

            }

        }
    }

    /**
     * Logs one event with a single channel property under the context's class name. For example,
     * trackEvent("signup_upload_avatar_ok", "qq") from an activity sends {channel=qq}.
     */
    public void trackEvent(String event, String channel){
        HashMap<String, String> eventProperty = new HashMap<>();
        eventProperty.put("channel", channel);
        Analytics.getInstance().trackEvent(context.getClass().getName(), event, eventProperty);
    }

    /**
     * Assigning through this still writes the static field. Each setter returns the sheet so the
     * calls can be chained.
     */
    public AvatarBottomSheet setCallback(ResultCallback callback){
        this.callback = callback;
        return this;
    }

    public AvatarBottomSheet setUploadKey(String uploadKey) {
        this.uploadKey = uploadKey;
        return this;
    }

    public AvatarBottomSheet setUploadListener(SocialAvatarLoader uploadListener) {
        this.uploadListener = uploadListener;
        return this;
    }

    public AvatarBottomSheet setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public interface ResultCallback{
        void onResult(boolean result,String message);
    }
}
