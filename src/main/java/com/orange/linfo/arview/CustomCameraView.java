/*
 * Shows the camera preview on a surface. The camera is opened in the constructor, bound to the
 * surface when it is created, started on every surface change and stopped when the surface goes
 * away. closeCamera releases it and sets the field to null, after which every callback does
 * nothing.
 */
package com.orange.linfo.arview;

import java.io.IOException;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 相机预览：创建时打开相机，画面就绪后开始预览，只有 closeCamera 才释放相机。
 */
public class CustomCameraView extends SurfaceView implements SurfaceHolder.Callback
{
	public Camera camera;

	public CustomCameraView(Context context)
	{
		super(context);
		camera = Camera.open();
		getHolder().addCallback(this);
		// Push-buffer surfaces are required for camera preview on older Android versions.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		try
		{
			if (camera != null)
				camera.setPreviewDisplay(holder);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		resumeCamera();
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		if (camera != null)
			camera.stopPreview();
	}

	/**
	 * 拍照后重新开始预览
	 */
	public void resumeCamera()
	{
		if (camera != null)
			camera.startPreview();
	}

	public void closeCamera()
	{
		if (camera != null)
		{
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
