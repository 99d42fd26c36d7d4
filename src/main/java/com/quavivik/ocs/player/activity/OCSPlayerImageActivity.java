/*
 * Shows one image full screen in landscape, with a back button and a zoomable view. onCreate sets
 * the window flags, inflates the layout, binds the views, then reads the "imgUrl" extra. Strings
 * recognized as URLs load asynchronously through the shared ImageLoader with the cached display
 * options. Anything else is read synchronously as a local file. Back returns result code 5 with
 * the launching intent.
 */
package com.quavivik.ocs.player.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.widget.OCSZoomImageView;

import app.evaluation.TextTimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class OCSPlayerImageActivity extends Activity {
	
    public ProgressDialog progressDialog;
    
    public ImageButton backButton;
    
    public OCSZoomImageView imageViewer;
    
    public String imageUrl;
    
    public DisplayImageOptions options;
    
    public OCSPlayerImageActivity() {
    	super();
    	// Options are built in the constructor so they already exist when onCreate reaches
    	// displayImage.
    	initImageLoader();
    }
    
    private void initImageLoader() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// caching flags and placeholder images
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.showImageForEmptyUri(R.drawable.ocs_note_blankpic_l);
		builder.showImageOnFail(R.drawable.ocs_note_blankpic_l);
		// RGB_565 stores two bytes per pixel and drops alpha, half the memory of ARGB_8888.
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		options = builder.build();
	}
    
    public View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setResult(5, getIntent());
			OCSPlayerImageActivity.this.finish();
		}
	};
    
    public static ProgressDialog createProgressDialog(Context context, CharSequence message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		return dialog;
	}
 
    
    public final void initViews() {
    	progressDialog = createProgressDialog(this, "请稍候…");
    	RelativeLayout viwContainer = (RelativeLayout)findViewById(R.id.viwContainer);
    	backButton = (ImageButton)findViewById(R.id.btnBack);
    	imageViewer = (OCSZoomImageView)findViewById(R.id.imgViewer);
    	
    	backButton.setOnClickListener(backClickListener);
    	
    }
    
    public void loadImage() {
		// Needs the launching intent to carry extras holding an "imgUrl" string, either a URL or a
		// file path.
		this.imageUrl = this.getIntent().getExtras().getString("imgUrl");
		displayImage(imageUrl, imageViewer);
	}
    
    public final void displayImage(String uri, ImageView imgView) {
		// The ImageLoader singleton must be initialized before displayImage or loadImageSync runs;
		// loadLocalBitmap is reached only after this line.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		if (TextTimeUtils.containsUrl(uri)) {
			ImageLoader.getInstance().displayImage(uri, imgView, options);
			return ;
		}
		
		// Local loading runs on the calling thread, so the dialog is shown and dismissed within
		// this one call.
		progressDialog.show();
		Bitmap bmp = loadLocalBitmap(uri);
		// A missing file yields a null bitmap, which leaves the view empty.
		imgView.setImageBitmap(bmp);
		progressDialog.dismiss();
	}
    
	public static Bitmap loadLocalBitmap(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		// Both caches are cleared so that a file rewritten at the same path is decoded again
		// instead of served from cache.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		return ImageLoader.getInstance().loadImageSync("file://" + path);
	}
    
	public final void setFullScreen() {
		// requestWindowFeature only takes effect before setContentView, which is why onCreate
		// calls this first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setFullScreen();
    	setContentView(R.layout.ocs_player_image_viewer);
    	initViews();
    	loadImage();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
}
