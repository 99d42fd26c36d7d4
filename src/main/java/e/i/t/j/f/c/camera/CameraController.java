/*
 * Shows a live preview from the first front-facing camera on an AutoFitTextureView through the
 * Camera2 API. initialize must run first to obtain the CameraManager. attachTextureView then opens
 * the camera at once if the view's surface is ready, or leaves it to surfaceTextureListener.
 * openCamera picks the camera id and preview size, sets the view transform, takes
 * cameraOpenCloseLock and asks the system to open the device. stateCallback releases that lock
 * and, on success, builds a capture session that streams repeating preview frames into the
 * texture; the public fields are the state shared by these steps and callbacks.
 */
package e.i.t.j.f.c.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.quavivik.ocs.playv5.ui.ele.camera.AutoFitTextureView;

import app.util.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 打开摄像头
 */
public class CameraController {

    /**
     * 打开摄像头
     */
    public void openCamera(int width, int height) {
        // Camera selection and sizing run before the lock is taken, so previewSize and cameraId
        // are already set (when a front camera exists) by the time configureTransform and the open
        // call read them.
        this.setUpCameraOutputs(width, height);
        this.configureTransform(width, height);

        try {
            // The permit is held from here until a stateCallback method releases it, or until the
            // permission or access-failure branches below give it back; a caller that waits more
            // than 2.5 seconds for it gets a RuntimeException.
            if (!cameraOpenCloseLock.tryAcquire(2500L, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            } else if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") != 0) {
                cameraOpenCloseLock.release();
                return;
            }
            // A null handler makes stateCallback run on the calling thread's Looper.
            cameraManager.openCamera(cameraId, stateCallback, null);
        } catch (CameraAccessException e) {
            cameraOpenCloseLock.release();
            e.printStackTrace();
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera opening.", e);
        }
    }

    /**
     * 设置画布，相关模板元素作为SuffaceTexture，用于预览
     */
    public void attachTextureView(AutoFitTextureView textureView, int width, int height) {
        this.textureView = textureView;
        // The listener is only installed when the surface does not exist yet; otherwise the camera
        // is opened immediately with the view's current size.
        if (this.textureView.isAvailable()) {
            this.openCamera(this.textureView.getWidth(), this.textureView.getHeight());
        } else {
            this.textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    /**
     * 关闭当前摄像机预览session
     */
    public void closePreviewSession() {
        if (this.captureSession != null) {
            Logger2.debugWithCaller("XYZ  closeCamera 关闭预览");
            captureSession.close();
        }
    }

    public CameraController() {
    }

    /**
     * 初始化摄像机相关参数（目前只是拿到了摄像管理）
     */
    public void initialize(Context context) {
        this.context = context;
        // Must run before openCamera and setUpCameraOutputs, which both call cameraManager.
        this.cameraManager = (CameraManager) this.context.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * 遍历可用摄像头，找到前置摄像头后选出预览尺寸并保存其id
     */
    public void setUpCameraOutputs(int width, int height) {
        try {
            // Only the first camera reporting LENS_FACING_FRONT is used; if none does, previewSize
            // and cameraId keep their earlier values.
            for (String cameraId : this.cameraManager.getCameraIdList()) {
                CameraCharacteristics cameraCharacteristics = this.cameraManager.getCameraCharacteristics(cameraId);
                if (cameraCharacteristics.get(CameraCharacteristics.LENS_FACING).intValue() == CameraCharacteristics.LENS_FACING_FRONT) {
                    StreamConfigurationMap map = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    this.previewSize = chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class), width, height);
                    this.cameraId = cameraId;

                    return;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 选取宽、高都大于预览控件宽高的尺寸中面积最接近的一个；找不到时直接使用控件的尺寸
     */
    public final Size chooseOptimalSize(Size[] choices, int width, int height) {
        // This requested view size is returned when no output size is strictly larger in both
        // dimensions.
        Size result = new Size(width, height);

        List<Size> bigEnough = new ArrayList<>();
        for (Size option : choices) {
            // Output sizes are compared as landscape: for a portrait request (width <= height) the
            // view's height is matched against the option's width and the view's width against the
            // option's height.
            if (width > height) {
                if (option.getHeight() > height && option.getWidth() > width) {
                    bigEnough.add(option);
                }
            } else {
                if (option.getWidth() > height && option.getHeight() > width) {
                    bigEnough.add(option);
                }
            }
        }

        if (bigEnough.size() > 0) {
            result = bigEnough.get(0);
            int minValue = Integer.MAX_VALUE;

            for (Size item : bigEnough) {
                // Every candidate exceeds the view in both dimensions, so this difference is
                // positive and the smallest-area candidate wins. Example: a 1080x1920 view with
                // options 2560x1440 and 3840x2160 gives 1612800 and 6220800, so 2560x1440 is
                // chosen; 1920x1080 is excluded because the comparison is strict.
                int compareValue = item.getWidth() * item.getHeight() - width * height;
                if (compareValue < minValue)  {
                    minValue = compareValue;
                    result = item;
                }
            }
        }

        return result;
    }

    /**
     * 相对于预览窗口，适应其SuffaceTexture大小，并对摄像机方向做了最终处理，主要是针对宽、高的处理
     */
    public final void configureTransform(int width, int height) {
        // Nothing is applied until a view and a preview size exist and the context is an Activity,
        // which is needed to read the display rotation.
        if (this.textureView == null) {
            return;
        } else if (this.previewSize == null) {
            return;
        } else if (this.context == null) {
            return;
        } else if (!(this.context instanceof Activity)) {
            return;
        }

        int rotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0.0F, 0.0F, (float) width, (float) height);
        // Width and height are swapped so the buffer rectangle describes the camera's landscape
        // frame in the view's orientation.
        RectF bufferRect = new RectF(0.0F, 0.0F, (float) this.previewSize.getHeight(), (float) this.previewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        // Rotation values 1 and 3 are Surface.ROTATION_90 and ROTATION_270; 2 (ROTATION_180) only
        // needs a half turn, and 0 leaves the matrix as identity.
        if (1 != rotation && 3 != rotation) {
            if (2 == rotation) {
                matrix.postRotate(180.0F, centerX, centerY);
            }
        } else {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // The larger ratio is used so the preview covers the whole view; for a 1920x1080 view
            // and a 2560x1440 preview both ratios are 0.75.
            float scale = Math.max((float) height / (float) this.previewSize.getHeight(), (float) width / (float) this.previewSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            // Gives -90 degrees for rotation 1 and +90 degrees for rotation 3.
            matrix.postRotate((float) (90 * (rotation - 2)), centerX, centerY);
        }

        this.textureView.setTransform(matrix);
    }

    /**
     * 创建预览Session
     */
    public final void createCameraPreviewSession() {
        // Requires cameraDevice to be set, which onOpened does just before calling this.
        if (this.previewSize == null) {
            return;
        }

        SurfaceTexture texture;
        if (this.textureView == null) {
            return;
        } else if ((texture = this.textureView.getSurfaceTexture()) == null) {
            return;
        }

        // The buffer size is set before the texture is wrapped in a Surface so the camera stream
        // is delivered at previewSize.
        texture.setDefaultBufferSize(this.previewSize.getWidth(), this.previewSize.getHeight());
        Surface surface = new Surface(texture);
        List<Surface> surfaces = Arrays.asList(new Surface[] { surface });

        try {
            this.previewRequestBuilder = this.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            this.previewRequestBuilder.addTarget(surface);
            this.cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
                    // closeCameraDevice may have cleared the device while the session was being
                    // configured; in that case the session is not used.
                    if (cameraDevice == null) {
                        return;
                    }

                    captureSession = cameraCaptureSession;

                    try {
                        // CONTROL_MODE_AUTO lets the camera apply its automatic exposure, focus
                        // and white-balance controls to the repeating preview request.
                        previewRequestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
                        Logger2.debugWithCaller("XYZ  开始预览");
                        captureSession.setRepeatingRequest(previewRequestBuilder.build(), null, null);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                        Logger2.debugWithCaller("XYZ  开始预览 e = " + e.getLocalizedMessage());
                    }
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
                    Logger2.debugWithCaller("XYZ  开始预览 配置错误 ");
                }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            Logger2.debugWithCaller("XYZ  开始预览 错误 e = " + e.getLocalizedMessage());
        }

    }

    /**
     * 关闭当前摄像机设备
     */
    @MainThread
    public final void closeCameraDevice() {
        if(this.cameraDevice != null) {
            this.cameraDevice.close();
            // Clearing the field makes a pending onConfigured skip starting the preview.
            this.cameraDevice = null;
        }
    }

    public Context context;

    public AutoFitTextureView textureView;

    /**
     * Chosen by setUpCameraOutputs; configureTransform and createCameraPreviewSession both do
     * nothing while it is null.
     */
    public Size previewSize;

    public CameraManager cameraManager;

    public CameraDevice cameraDevice;

    public String cameraId;

    public CameraCaptureSession captureSession;

    public CaptureRequest.Builder previewRequestBuilder;

    /**
     * A single permit, so only one camera open can be in progress at a time; see openCamera.
     */
    public Semaphore cameraOpenCloseLock = new Semaphore(1);

    public CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        public void onDisconnected(@NonNull CameraDevice camera) {
            // Each callback first returns the permit taken in openCamera; on disconnect or error
            // the device is stored and then closed, so the field ends up null.
            cameraOpenCloseLock.release();
            cameraDevice = camera;
            closeCameraDevice();
        }

        public void onError(@NonNull CameraDevice camera, int error) {
            cameraOpenCloseLock.release();
            cameraDevice = camera;
            closeCameraDevice();
        }

        public void onOpened(@NonNull CameraDevice camera) {
            cameraOpenCloseLock.release();
            cameraDevice = camera;
            createCameraPreviewSession();
        }
    };

    public final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
            CameraController.this.openCamera(width, height);
        }

        public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height) {
            // Only the transform is recomputed; the camera and the preview size stay as they are.
            CameraController.this.configureTransform(width, height);
        }

        // Returning false tells TextureView not to release the SurfaceTexture itself.
        public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture) {
            return false;
        }

        public void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {

        }
    };
}
