/*
 * Drives the scan screen end to end under Robolectric. It registers a back camera, grants the
 * camera permission and starts the activity. It then reports a surface change and feeds one
 * preview frame holding a QR code, and expects the activity to finish with that code's text.
 * qrFrame builds the frame at whatever preview size the activity chose, so the test does not
 * depend on a fixed resolution.
 */
package com.talbevia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * The scan screen MallFragment opens returns the text of the QR code the camera sees.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private static final String LINK = "https://www.talbevia.com/goods/42";

    @Test
    public void returnsTheTextOfAQrFrame() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        // Registers camera id 0 with ShadowCamera so a back-facing camera is reported when the
        // activity looks for one.
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The SurfaceView is expected to be the first child of the activity's content root.
        SurfaceView surfaceView = (SurfaceView) content.getChildAt(0);
        shadowOf(surfaceView).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, 480, 640);

        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(qrFrame(size.width, size.height));
        // Decoding may finish off the main thread, so this polls for at most 250 rounds of 20 ms,
        // about five seconds. Each round drains the main looper so a posted result can run, and
        // the loop stops early once the activity is finishing.
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(LINK, shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    /**
     * An NV21 frame: the code's modules dark on a white luminance plane, neutral chroma.
     */
    private static byte[] qrFrame(int width, int height) throws Exception {
        // Three quarters of the shorter edge: a 640×480 preview gets a code 360 pixels square.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix matrix = new QRCodeWriter().encode(LINK, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full-size luminance plane followed by interleaved chroma at quarter
        // resolution, so 640×480 needs 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 0xFF);
        // 0x80 is the zero point of both chroma channels, so the frame carries no colour.
        Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        // Centres the code: 640×480 with side 360 gives left 140 and top 60.
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (matrix.get(x, y)) {
                    // Only the luminance byte of a dark module is set to black; the chroma stays
                    // neutral.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }
}
