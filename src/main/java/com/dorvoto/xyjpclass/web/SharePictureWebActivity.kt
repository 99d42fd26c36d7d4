/*
 * Shows a shared picture full screen and, once it has loaded, opens a share popup at the bottom
 * whose callbacks send the picture to a chosen channel or copy it into the gallery. onCreate picks
 * a mode from the companion's displayMode, or else from which extra the Intent carries, and routes
 * to either a URL loader or a local-path loader. Both loaders end the same way: sharePath names a
 * local file and showSharePopup runs, so every share action builds its ShareModel from that file.
 * The companion launch sets displayMode and biParams before starting the activity, and each share
 * callback writes its channel label into that shared biParams map.
 */
package com.dorvoto.xyjpclass.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dorvoto.xyjpclass.R
import com.dorvoto.xyjpclass.widget.NewSharePopup
import com.quavivik.share.model.ShareModel
import com.mitalia.classx.framework.ui.ClassXBaseActivity
import app.framework.common.manager.activity.ActivityHelper
import app.browser.ImageUtils
import app.browser.LogUtils
import app.browser.StorageUtils
import app.share.ShareManager
import java.io.File

class SharePictureWebActivity : ClassXBaseActivity(), NewSharePopup.ShareActionListener {

    /**
     * Created on the first showSharePopup call and reused after that; dismissed in onDestroy.
     */
    private var sharePopup: NewSharePopup? = null
    /**
     * Local file that the share and save actions read. It comes from the KEY_PATH extra, or from
     * the file the URL loader writes the downloaded bitmap to, and stays null until one of those
     * runs.
     */
    private var sharePath: String? = null
    lateinit var imageSharePic: ImageView
    lateinit var imageClose: ImageView
    private lateinit var containerPlaceHolder: ViewGroup

    /**
     * Downloads the KEY_URL image as a bitmap, shows it, and writes a local copy so sharing works
     * from a file path, as in path mode.
     */
    private fun showImageFromUrl() {
        Glide.with(imageSharePic)
            .asBitmap()
            .load(intent.getStringExtra(KEY_URL))
            .listener(object : RequestListener<Bitmap> {
                // Returning false leaves failure handling to Glide; nothing here makes the close
                // button visible or opens the popup.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean,
                ): Boolean = false

                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any,
                    target: Target<Bitmap>,
                    dataSource: DataSource,
                    isFirstResource: Boolean,
                ): Boolean {
                    // The bitmap is written to a file before the popup opens. If saving gives null
                    // or a file that does not exist, neither the close button nor the popup is
                    // shown.
                    sharePath = ImageUtils.saveBitmapToFile(resource, null)
                    if (sharePath != null && File(sharePath).exists()) {
                        imageClose.visibility = View.VISIBLE
                        showSharePopup()
                    }
                    // Returning false lets Glide still put the bitmap into imageSharePic.
                    return false
                }
            }).into(imageSharePic)
    }

    private fun showImageFromPath() {
        // Set before the load starts, so sharePath is ready even while the load is pending; launch
        // has already checked that the file exists.
        sharePath = intent.getStringExtra(KEY_PATH)
        Glide.with(imageSharePic).load(sharePath).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any,
                target: Target<Drawable>,
                isFirstResource: Boolean,
            ): Boolean = false

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>,
                dataSource: DataSource,
                isFirstResource: Boolean,
            ): Boolean {
                imageClose.visibility = View.VISIBLE
                showSharePopup()
                return false
            }
        }).into(imageSharePic)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picture_share_web)
        initViews()
        ActivityHelper.init(this)
        // A nonzero displayMode wins. A value of 0 means no launch set it in this process, so the
        // extras decide, with KEY_PATH checked before KEY_URL. For example, a recreated activity
        // whose Intent holds only KEY_URL gives mode 1.
        val mode = if (displayMode != 0) displayMode else when {
            intent.hasExtra(KEY_PATH) -> DISPLAY_MODE_PATH
            intent.hasExtra(KEY_URL) -> DISPLAY_MODE_URL
            else -> 0
        }
        // Mode 0 matches no branch, so no image loads and no popup opens.
        when (mode) {
            DISPLAY_MODE_URL -> showImageFromUrl()

            DISPLAY_MODE_PATH -> showImageFromPath()
        }
    }

    private fun initViews() {
        imageSharePic = findViewById(R.id.iv_to_share_pic)
        imageClose = findViewById(R.id.iv_close_share_pic)
        containerPlaceHolder = findViewById(R.id.fl_pop_up_placeholder_share_pic)
        imageClose.setOnClickListener {
            finish()
        }
    }

    /**
     * The placeholder container is shown first because the popup is anchored to it at the bottom;
     * the dismiss listener hides it again.
     */
    fun showSharePopup() {
        containerPlaceHolder.visibility = View.VISIBLE
        // Setup of the listener and colors runs only when the popup is first created, so later
        // calls only show it again.
        if (null == sharePopup) {
            sharePopup = NewSharePopup(
                this@SharePictureWebActivity,
                false,
                "student_id_card"
            )
            sharePopup?.apply {
                setOnDismissListener {
                    containerPlaceHolder.visibility = View.GONE
                }
                shareListener = this@SharePictureWebActivity
                setContainerBackgroundColor(ImageUtils.parseColor("#00000000"))
                setShareTextColor(ImageUtils.parseColor("#ffffff"))
            }
        }
        if (sharePopup?.isShowing == true) {
            LogUtils.logDebug(TAG, "popupwindow is showing")
        } else {
            // Skipped while the activity is finishing, so no popup window is shown for a closing
            // screen.
            if (!isFinishing) {
                sharePopup?.showAtLocation(containerPlaceHolder, Gravity.BOTTOM, 0, 0)
            } else {
                LogUtils.logDebug(TAG, "activity is finishing")
            }
        }
    }

    /**
     * biParams is the companion map set by launch; it is null if launch never ran in this process,
     * and then the label is dropped.
     */
    private fun putShareType(type: String) {
        biParams?.put("type", type)
    }

    /**
     * A new model is built on each click, so each share uses the current sharePath.
     */
    fun createShareModel(): ShareModel = ShareModel.create().apply {
        imageUrl = sharePath
    }

    override fun onWechatClick() {
        ShareManager.getInstance(this).shareToWxFriend(this, createShareModel())
        putShareType("微信好友")
    }

    override fun onWechatMomentClick() {
        ShareManager.getInstance(this).shareToWxCircle(this, createShareModel())
        putShareType("朋友圈")
    }

    override fun onQqClick() {
        ShareManager.getInstance(this).shareToQq(this, createShareModel())
        putShareType("QQ")
    }

    override fun onQqZoneClick() {
        ShareManager.getInstance(this).shareToQzone(this, createShareModel())
        putShareType("QZone")
    }

    override fun onWeiboClick() {
        ShareManager.getInstance(this).shareToWeibo(this, createShareModel())
        putShareType("微博")
    }

    /**
     * Copies sharePath to a new file with a timestamped name, then adds that copy to the gallery.
     */
    override fun onSaveClick() {
        biParams?.put("type", "保存")
        val toShareImagePath: String = ImageUtils.buildPicFilePath("shaPic_" + System.currentTimeMillis())
        // True only for a nonempty path with no file behind it. The success branch returns early
        // after its own toast; the other two outcomes share the toast below.
        val msg = if (isImageFileMissing(toShareImagePath)) {
            if (StorageUtils.copyFile(sharePath, toShareImagePath)) {
                Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
                ImageUtils.saveImageToGallery(this, File(toShareImagePath))
                return
            } else {
                "保存失败"
            }
        } else {
            "图片已保存"
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * A null or empty path counts as not missing, so the caller shows the already-saved message.
     */
    private fun isImageFileMissing(path: String?): Boolean {
        if (!path.isNullOrEmpty() && !File(path).exists()) {
            LogUtils.logDebug(TAG, "图片路径存在 并且 图片文件不存在")
            return true
        }
        return false
    }

    override fun onDestroy() {
        // Dismissed before super so the popup window is not left attached to a destroyed activity.
        sharePopup?.dismiss()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Both animation resources are 0, so no transition plays when the screen is left.
        overridePendingTransition(0, 0)
    }

    companion object {
        private val TAG: String = SharePictureWebActivity::class.java.simpleName
        private const val KEY_URL = "KEY_URL"
        private const val KEY_PATH = "KEY_PATH"
        /**
         * displayMode lives in the companion, not the Intent, so it is process-wide: launch sets
         * it before startActivity, and if the process is recreated it falls back to 0, so onCreate
         * picks the mode from the extras the Intent holds.
         */
        private var displayMode = 0
            private set
        /**
         * Shared by every instance; launch replaces it on each call and nothing here clears it.
         */
        private var biParams: HashMap<String, String>? = null

        const val DISPLAY_MODE_URL = 1
        const val DISPLAY_MODE_PATH = 2

        /**
         * 需要分享的图片是本地图片
         */
        @JvmStatic
        fun launch(ctx: Context, path: String, biParams: HashMap<String, String>) {
            // A missing or empty path does nothing: no activity starts and displayMode keeps its
            // previous value.
            if (!path.isNullOrEmpty() && File(path).exists()) {
                val i = Intent(ctx, SharePictureWebActivity::class.java)
                i.putExtra(KEY_PATH, path)
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (ctx !is Activity) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                displayMode = DISPLAY_MODE_PATH
                this.biParams = biParams
                ctx.startActivity(i)
            }
        }
    }
}
