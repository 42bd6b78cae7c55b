/*
 * Camera work follows two event streams that can arrive in either order: the lifecycle (onResume
 * and the permission result open the camera, onPause releases it) and the surface callbacks
 * (surfaceChanged supplies the holder, surfaceDestroyed clears it). openCamera and startPreview
 * each check for the other's piece, so whichever comes last starts the preview. Frames then cycle
 * one at a time: a one-shot preview callback hands a frame to the decode thread, and decode posts
 * its outcome back to the main thread, which either asks for another frame or finishes. mCamera,
 * mSurfaceHolder and mPreviewing are the shared state that gates every step.
 */
package com.talbevia.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.List;

/**
 * Scans a QR code with the back camera. The preview is shown full screen; frames are taken one at
 * a time and decoded on a background thread. The first code read is returned with RESULT_OK and
 * its text in the "result" extra. Without the camera (no permission, none present, in use) the
 * screen closes with RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

    /**
     * Matched in onRequestPermissionsResult so that results for any other request are ignored.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;
    /**
     * Index of the back camera chosen by openCamera; it stays -1 if no camera faces back, which
     * makes openCamera finish.
     */
    private int mCameraId = -1;
    /**
     * Read in startPreview; frames are decoded with these dimensions, and the preview callback
     * skips frames while it is still null.
     */
    private Camera.Size mPreviewSize;
    /**
     * True between startPreview and stopPreview; it keeps the preview from starting twice and
     * stops frame requests once the preview is down.
     */
    private boolean mPreviewing;

    /**
     * Decoding runs on this thread so the main thread is not blocked while a frame is read.
     */
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    /**
     * Decode results come back through this handler, because camera calls and finish run on the
     * main thread; onDestroy empties its queue.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * One reader serves every frame; only the decode thread uses it, one frame at a time, and it
     * is reset after each attempt.
     */
    private QRCodeReader mReader = new QRCodeReader();

    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        /**
         * Follows surfaceCreated at least once, so the preview starts here.
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // The holder is kept so that openCamera can start the preview if the camera opens
            // after the surface is ready.
            mSurfaceHolder = holder;
            startPreview();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Cleared before stopping so that a later openCamera does not start a preview on a
            // destroyed surface.
            mSurfaceHolder = null;
            stopPreview();
        }
    };

    private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, Camera camera) {
            // Nothing can be decoded without data or a known size, so another frame is requested
            // at once.
            if (data == null || mPreviewSize == null) {
                requestFrame();
                return;
            }
            // Width and height are copied now so the decode thread never reads mPreviewSize, which
            // startPreview reassigns on the main thread.
            final int width = mPreviewSize.width;
            final int height = mPreviewSize.height;
            // Because the callback is one-shot, no further frame arrives until decode's reply
            // calls requestFrame, so frames never pile up on the decode queue.
            mDecodeHandler.post(new Runnable() {
                @Override
                public void run() {
                    decode(data, width, height);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSurfaceView = new SurfaceView(this);
        setContentView(mSurfaceView);
        mSurfaceView.getHolder().addCallback(mSurfaceCallback);

        mDecodeThread = new HandlerThread("decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());

        // When the permission is missing it is requested here; onResume then skips openCamera, and
        // onRequestPermissionsResult opens the camera once access is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        // An empty result array, which a request interrupted by the system can return, counts as a
        // denial and closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before the permission is granted, onRequestPermissionsResult opens the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // The camera is released before super.onPause so other apps can use it; onResume opens it
        // again.
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pending main-thread posts are dropped so no result or frame request runs after destroy;
        // then the decode thread's looper is told to quit.
        mMainHandler.removeCallbacksAndMessages(null);
        mDecodeThread.quit();
        super.onDestroy();
    }

    /**
     * Opens the first back-facing camera and turns its preview upright for the screen.
     */
    private void openCamera() {
        // Both onResume and the permission result call this method, so a camera that is already
        // open is kept as it is.
        if (mCamera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mCameraId = i;
                break;
            }
        }
        try {
            // Camera.open throws a RuntimeException when the camera is in use or cannot be
            // reached; that case, like having no back camera, closes the screen.
            mCamera = mCameraId < 0 ? null : Camera.open(mCameraId);
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            finish();
            return;
        }
        // Info is read again for mCameraId so it matches the chosen camera whatever index the loop
        // stopped at.
        Camera.getCameraInfo(mCameraId, info);
        // The sensor orientation minus the display rotation gives the preview rotation. For
        // example, a sensor at 90 with the display at 270 gives (90 - 270 + 360) % 360 = 180, and
        // adding 360 keeps the value from going negative.
        mCamera.setDisplayOrientation((info.orientation - getDisplayRotation() + 360) % 360);
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus is set only when the camera lists it; otherwise the camera's
        // default focus mode stays.
        if (focusModes != null
                && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            mCamera.setParameters(parameters);
        }
        // If the surface already exists, the preview starts now instead of waiting for another
        // surfaceChanged.
        if (mSurfaceHolder != null) {
            startPreview();
        }
    }

    /**
     * Converts the display's Surface.ROTATION_* constant to degrees for the formula in openCamera;
     * ROTATION_0 and any other value give 0.
     */
    private int getDisplayRotation() {
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private void startPreview() {
        // It needs both an open camera and a surface and does nothing if already running, so
        // either caller (openCamera or surfaceChanged) can be the one that starts it.
        if (mCamera == null || mSurfaceHolder == null || mPreviewing) {
            return;
        }
        try {
            // If the surface cannot be attached, the screen closes rather than running a preview
            // with nothing to show it on.
            mCamera.setPreviewDisplay(mSurfaceHolder);
        } catch (IOException e) {
            finish();
            return;
        }
        // Read after the parameters are final so decode uses the size the frames actually have.
        mPreviewSize = mCamera.getParameters().getPreviewSize();
        mCamera.startPreview();
        mPreviewing = true;
        // Starts the frame loop: each request delivers exactly one frame.
        requestFrame();
    }

    private void stopPreview() {
        if (mCamera != null && mPreviewing) {
            // The one-shot callback is cleared first so that no pending frame is delivered after
            // the preview stops.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
        }
        // Reset even when there is no camera so that startPreview can run again later.
        mPreviewing = false;
    }

    private void releaseCamera() {
        stopPreview();
        if (mCamera != null) {
            mCamera.release();
            // Clearing the reference lets openCamera open the camera again on the next resume.
            mCamera = null;
        }
    }

    /**
     * Asks for the next frame; one frame is decoded at a time.
     */
    private void requestFrame() {
        // A request posted back from the decode thread after the camera is released or stopped is
        // dropped here.
        if (mCamera != null && mPreviewing) {
            mCamera.setOneShotPreviewCallback(mPreviewCallback);
        }
    }

    /**
     * Runs on the decode thread. The frame is NV21, whose first width x height bytes are the
     * luminance a QR reader needs.
     */
    private void decode(byte[] data, int width, int height) {
        String text = null;
        try {
            // The crop covers the whole frame (offset 0,0, full width and height) and is not
            // mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    0, 0, width, height, false);
            text = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException | IllegalArgumentException e) {
            // No code in this frame, or a frame smaller than the preview size: try the next.
        } finally {
            // Resetting in finally keeps state from a failed attempt out of the next frame.
            mReader.reset();
        }
        final String result = text;
        // The outcome goes to the main thread, where requestFrame and finish must run.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Null means no code was found in this frame, so the loop goes on with the next
                // one.
                if (result == null) {
                    requestFrame();
                } else if (!isFinishing()) {
                    setResult(RESULT_OK, new Intent().putExtra("result", result));
                    finish();
                }
            }
        });
    }
}
