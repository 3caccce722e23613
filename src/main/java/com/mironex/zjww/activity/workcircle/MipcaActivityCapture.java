/*
 * Scans codes from the camera preview: the camera opens once the preview surface exists, each
 * requested frame is decoded with ZXing on a new thread, and the outcome is handled on the main
 * thread. Decoded text ends the screen with RESULT_OK and the "result" extra. Otherwise one more
 * frame is requested, so only one decode runs at a time and the shared reader is never used by two
 * threads at once.
 */
package com.mironex.zjww.activity.workcircle;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mironex.zjww.R;

/**
 * 扫一扫：相机预览帧交给 ZXing 解码，识别成功后返回 RESULT_OK（extra "result" = 文本）
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private Camera camera;
	private MultiFormatReader reader = new MultiFormatReader();
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			Camera.Parameters parameters = camera.getParameters();
			// Continuous focus is set only where listed as supported, since unsupported values
			// make setParameters fail.
			if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
					.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			camera.startPreview();
			// One-shot callbacks deliver a single frame; the next is requested only after this one
			// is decoded.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			// Any open or preview failure, such as a camera already in use, closes the scanner.
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// Clears any pending frame request before release so no callback reaches a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		final Camera.Size size = cam.getParameters().getPreviewSize();
		// 在后台线程解码一帧，失败则再取下一帧
		new Thread() {
			@Override
			public void run() {
				Result result = null;
				try {
					// Only the luminance plane at the start of the frame is read, over the full
					// preview size with no crop.
					result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
							new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
									size.width, size.height, false))));
				} catch (Exception e) {
					// 本帧没有可识别的码
				} finally {
					reader.reset();
				}
				final Result found = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (found != null) {
							Intent intent = new Intent();
							intent.putExtra("result", found.getText());
							setResult(RESULT_OK, intent);
							finish();
						} else if (camera != null) {
							camera.setOneShotPreviewCallback(MipcaActivityCapture.this);
						}
					}
				});
			}
		}.start();
	}
}
