/*
 * Wraps the Universal Image Loader singleton: initLoader configures it once, and the display
 * methods turn a preset ImageOptionsBuilder into DisplayImageOptions before passing the url and
 * view to it. Before each display the url is stored as a keyed tag on the view, and isUriTagMatch
 * later compares a url against that tag. Caller listeners are wrapped in ImageLoaderListenerProxy,
 * which holds them weakly and, on a failure that reaches a live listener, clears the tag. The
 * library rejects display and disk-cache calls made before initLoader has run.
 */
package com.quavivik.imagerequest;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import app.imageload.ImageLoadListener;
import app.imageload.ImageOptionsBuilder;
import app.imageload.ImageOptionsPresets;
import app.imageload.display.UrlMatchDisplayListener;
import app.imageload.downloader.DisplayUtils;
import app.imageload.downloader.HttpsAwareImageDownloader;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 图片加载工具类
 * 1. 提供图片加载接口
 * 2. 提供过滤功能, 过滤掉已经重绘的
 */

public class HJImageLoader {
    
    /**
     * 图片配置
     */
    public enum LOADER_CONFIG {
        /**
         * 默认配置
         */
        DEFAULT,
        /**
         * 用户头像的配置
         */
        AVATAR,
        /**
         * 图片比较大,没有压缩过的
         */
        BIG
    }
    
    /**
     * 图片来源
     */
    public enum LOADER_RES {
        /**
         * drawable 下面的资源
         */
        DRAWABLE,
        /**
         * assets 下面的资源
         */
        ASSETS,
        /**
         * file provider 下面的资源
         */
        PROVIDER,
        /**
         * sdcard 下面的文件资源
         */
        FILE,
    } 
    
    /**
     * 设置加载的Uri tag
     */
    public static void setUriTag(String url, View view) {
        if (view == null) {
            return;
        }

        // The tag is stored under its own id, so it leaves the view's plain getTag() value
        // untouched.
        view.setTag(R.id.hj_imageloader_tag_uri, url);
    }

    /**
     * 清除加载的Uri tag
     */
    public static void clearUriTag(View view) {
        if (view == null) {
            return;
        }

        view.setTag(R.id.hj_imageloader_tag_uri, null);
    }
    

    /**
     * 显示图片, 使用 DEFAULT 作为配置
     */
    public static void displayImage(String url, ImageView view) {
        displayImageWithOptions(url, view, getDisplayOptions(LOADER_CONFIG.DEFAULT));
    }

    /**
     * 显示图片, 使用定义好的配置
     */
    public static void displayImageWithOptions(String url, ImageView view, ImageOptionsBuilder builder) {
        displayImageWithListener(url, view, builder, null);
    }
    
    /**
     * 显示图片, 使用定义好的配置
     */
    public static void displayImageWithListener(String url, ImageView view, ImageOptionsBuilder builder, ImageLoadListener listener) {
    	
    	// Stays null when no builder is given, and the loader then falls back to the default
    	// options set in initLoader.
    	DisplayImageOptions options = null;
    	
    	if (builder != null) {
    		// A display listener the caller already set is kept; otherwise one built from this url
    		// is added. The builder is changed in place, so a builder reused on a later call keeps
    		// the listener it got first.
    		if (builder.getDisplayListener() == null) {
    			builder.setDisplayListener(new UrlMatchDisplayListener(url));
    		}
    		options = builder.build();
    	}
    	
    	// The tag is written before the load starts, so isUriTagMatch(url, view) is true from here
    	// until another url is set on the view or the tag is cleared.
    	setUriTag(url, view);
    	// Only a non-null listener is wrapped, and the proxy holds it weakly, so the caller must
    	// keep its own reference or the callbacks stop once the listener is collected.
    	getLoaderInstance().displayImage(url, view, options, listener != null ? new ImageLoaderListenerProxy(listener) : null);
    }
    
    public static File getDiskCacheFile(String uri) {
    	return getDiskCache().get(uri);
    }
    
    public static DiskCache getDiskCache() {
    	return getLoaderInstance().getDiskCache();
    }
    
    /**
     * 获得显示的配置信息 
     */
    public static ImageOptionsBuilder getDisplayOptions(LOADER_CONFIG config) {
        // A null config throws NullPointerException, as any Java switch on a null enum does; no
        // current constant reaches the default branch, which repeats DEFAULT's preset.
        switch (config) {
            case DEFAULT:
                return ImageOptionsPresets.darkMiddlePreset();
            case AVATAR:
                return ImageOptionsPresets.avatarPreset();
            case BIG:
                return ImageOptionsPresets.largePreset();
            default:
                return ImageOptionsPresets.darkMiddlePreset();
        }
    }
    
    /**
     * 获得 loader 实例
     */
    public static ImageLoader getLoaderInstance() {
        return ImageLoader.getInstance();
    }
    
    /**
     * 初始化加载
     */
    public static void initLoader(Context context) {
        // Once the singleton reports it is initialised this returns at once, so only the first
        // call's context and settings take effect.
        ImageLoader loader = getLoaderInstance();
        
        boolean isInited = loader.isInited();
        
        if (isInited) {
            return;
        }
        
        // 图片加载配置
        DisplayImageOptions options = ImageOptionsPresets.darkMiddlePreset().build();
        
        // 配置 ImageLoader
        ImageLoaderConfiguration.Builder configurationBuilder = new ImageLoaderConfiguration.Builder(context);
        
        // Loading threads run at NORM_PRIORITY - 2 = 3. The memory cache takes 13 percent of the
        // app's maximum heap and keeps one size per uri; the disk cache is capped at 200 * 1024 *
        // 1024 = 209,715,200 bytes and 300 md5-named files, with images shrunk to at most the
        // screen size before saving. Tasks run first-in first-out, the downloader gets 5000 and
        // 20000, darkMiddlePreset becomes the default options, and library debug logging is on.
        configurationBuilder.threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSizePercentage(13)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(200 * 1024 * 1024)
                .diskCacheFileCount(300)
                .diskCacheExtraOptions(DisplayUtils.getScreenSize(context).x,
                    DisplayUtils.getScreenSize(context).y, null)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .imageDownloader(new HttpsAwareImageDownloader(context, 5 * 1000, 20 * 1000))
                .defaultDisplayImageOptions(options)
                .writeDebugLogs();
        
        
        loader.init(configurationBuilder.build());
        
    }
  
    /**
     * Logs each loading event under the tag "Loader" and forwards it to the caller's
     * ImageLoadListener, dropping the event once that listener has been garbage collected.
     */
    public static class ImageLoaderListenerProxy extends 
    ImageLoadListener{

        public WeakReference<ImageLoadListener> listenerRef;
        
        public ImageLoaderListenerProxy(ImageLoadListener scaleListener) {
            this.listenerRef = new WeakReference<ImageLoadListener>(scaleListener);
        }

        public final ImageLoadListener getListener() {
        	return this.listenerRef.get();
        }
        
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            // In each callback the superclass handler runs first, whether or not the wrapped
            // listener is still alive.
            super.onLoadingStarted(imageUri, view);
            Log.d("Loader", "onLoadingStarted: " + imageUri);
            if (getListener() == null) {
            	return;
            }
            
            getListener().onLoadingStarted(imageUri, view);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view) {
            super.onLoadingFailed(imageUri, view);
            Log.d("Loader", "onLoadingFailed: " + imageUri);
            if (getListener() == null) {
            	return;
            }
            
            getListener().onLoadingFailed(imageUri, view);
            // Removing the tag here makes isUriTagMatch report no match for the failed url
            // afterwards.
            clearUriTag(view);
            
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            super.onLoadingComplete(imageUri, view, loadedImage);
            
            Log.d("Loader", "onLoadingComplete: " + imageUri + " getListener: " + getListener());
            
            if (getListener() == null) {
            	return;
            }

            getListener().onLoadingComplete(imageUri, view, loadedImage);
            
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            super.onLoadingCancelled(imageUri, view);
            Log.d("Loader", "onLoadingCancelled: " + imageUri);

            if (getListener() == null) {
            	return;
            }

            getListener().onLoadingCancelled(imageUri, view);
            
        }
        
        
    }
    
    /**
     * view 上的 Uri tag 与 url 相同时返回 true
     */
    public static boolean isUriTagMatch(String url, View view) {
        
        // Returns false for a null view, a missing tag, a tag that is not a String, or an empty
        // String tag; otherwise the tag must equal url exactly, so tag "a.jpg" with url "a.jpg"
        // gives true and a null url gives false.
        if (view == null) {
            return false;
        }

        Object tagObj = view.getTag(R.id.hj_imageloader_tag_uri);

        if (tagObj == null) {
            return false;
        }

        boolean ret = false;

        if (tagObj instanceof String) {
            String tag = String.valueOf(tagObj);

            if (TextUtils.isEmpty(tag)) {
                return false;
            }

            ret = tag.equals(url);
        }
        
        return ret;
        
    }

}
