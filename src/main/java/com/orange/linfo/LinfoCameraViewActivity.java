/*
 * Builds the camera screen in code: a CustomCameraView fills a RelativeLayout, with confirm,
 * cancel and retake buttons placed by orientation. The static isShoot flag decides what confirm
 * does. While it is false, confirm calls takePicture. jpegCallback then decodes, rotates and
 * scales the picture into cameraBitmap and shows retake. Retake resumes the preview and clears the
 * flag. A configuration change rebuilds the buttons with new objects and resets the flag.
 * onDestroy closes the camera.
 */
package com.orange.linfo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.orange.linfo.arview.CustomCameraView;
import com.orange.linfo.bean.LinfoConstants;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Full-screen camera screen. The first confirm press takes a picture; the second saves the scaled
 * picture to a fixed file, returns RESULT_OK and finishes. Retake is shown only after a capture.
 */
public class LinfoCameraViewActivity extends Activity {
        CustomCameraView cv;
        RelativeLayout mainLayout;
        Button confirm;
        Button take;
        Button cancel;
        Bitmap cameraBitmap;
        /**
         * Static and volatile application context, used to build the camera view and the layout.
         */
        public static volatile Context ctx;
        /**
         * Static, so it is shared by all instances. onCreate resets it to false. True means
         * takePicture has been called, so the next confirm press saves instead of shooting.
         */
        private static boolean isShoot = false;
        
        @Override
    public void onCreate(Bundle savedInstanceState) {
                // Any exception during setup is printed and closes the screen.
                try {
                super.onCreate(savedInstanceState);
                
                ctx = getApplicationContext();
                isShoot = false;
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                
                cv = new CustomCameraView(ctx);
                
                 // 设置没有标题
                 requestWindowFeature(Window.FEATURE_NO_TITLE);
                 mainLayout = new RelativeLayout(ctx);
                 refreshView(ctx.getResources().getConfiguration().orientation);
                 this.setContentView(mainLayout);
                
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
        }
        
        private void refreshView(int orientation) {
                // The camera view is re-added first so that the buttons added after it are drawn
                // above it. Each call creates new button objects and new listeners.
                mainLayout.removeAllViews();
                mainLayout.addView(cv);

        // In landscape, confirm sits bottom right, cancel top right and retake under cancel.
        // Otherwise all three sit along the bottom: cancel on the left, retake to its right and
        // confirm at the right edge.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LayoutParams confirmParam = new LayoutParams(
                     LayoutParams.WRAP_CONTENT,
                     LayoutParams.WRAP_CONTENT);
            confirmParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            confirmParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            confirmParam.bottomMargin = 10;
            confirmParam.rightMargin = 10;
            confirm = new Button(this);
            confirm.setText(R.string.publish_takephoto);
            confirm.setTextSize(15);
            confirm.setBackgroundResource(R.drawable.messagesend_btn);
            mainLayout.addView(confirm, confirmParam);
            
            LayoutParams cancelParam = new LayoutParams(
                  LayoutParams.WRAP_CONTENT,
                  LayoutParams.WRAP_CONTENT);
            cancelParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            cancelParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            cancelParam.topMargin = 10;
            cancelParam.rightMargin = 10;
            cancel = new Button(this);
            // Id 100 is the anchor that the retake button's BELOW or RIGHT_OF rule refers to.
            cancel.setId(100);
            cancel.setText(R.string.publish_cancel);
            cancel.setTextSize(15);
            cancel.setBackgroundResource(R.drawable.messagesend_btn);
            mainLayout.addView(cancel,cancelParam);
            
            LayoutParams takeParam = new LayoutParams(
                  LayoutParams.WRAP_CONTENT,
                  LayoutParams.WRAP_CONTENT);
            takeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            takeParam.addRule(RelativeLayout.BELOW,100);
            takeParam.topMargin = 10;
            takeParam.rightMargin = 10;
            take = new Button(this);
            take.setId(101);
            take.setText(R.string.publish_retake);
            take.setTextSize(15);
            take.setBackgroundResource(R.drawable.messagesend_btn);
            mainLayout.addView(take,takeParam);
                } else {

            LayoutParams confirmParam = new LayoutParams(
                     LayoutParams.WRAP_CONTENT,
                     LayoutParams.WRAP_CONTENT);

            confirmParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            confirmParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            confirmParam.bottomMargin = 10;
            confirmParam.rightMargin = 10;
            confirm = new Button(this);
            confirm.setText(R.string.publish_takephoto);
            confirm.setTextSize(15);
            confirm.setBackgroundResource(R.drawable.messagesend_btn);
            mainLayout.addView(confirm, confirmParam);
            
            LayoutParams cancelParam = new LayoutParams(
                  LayoutParams.WRAP_CONTENT,
                  LayoutParams.WRAP_CONTENT);
            cancelParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            cancelParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            cancelParam.bottomMargin = 10;
            cancelParam.leftMargin = 10;
            cancel = new Button(this);
            cancel.setId(100);
            cancel.setText(R.string.publish_cancel);
            cancel.setTextSize(15);
            cancel.setBackgroundResource(R.drawable.messagesend_btn);
            mainLayout.addView(cancel,cancelParam);
            
            LayoutParams takeParam = new LayoutParams(
                  LayoutParams.WRAP_CONTENT,
                  LayoutParams.WRAP_CONTENT);
            takeParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            takeParam.addRule(RelativeLayout.RIGHT_OF,100);
            takeParam.bottomMargin = 10;
            takeParam.leftMargin = 10;
            take = new Button(this);
            take.setId(101);
            take.setText(R.string.publish_retake);
            take.setTextSize(15);
            take.setBackgroundResource(R.drawable.messagesend_btn);
            mainLayout.addView(take,takeParam);
                }
        // Retake stays hidden until a picture has been taken.
        take.setVisibility(View.GONE);
        take.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              // Restarts the preview, drops the captured bitmap, restores the take label and hides
              // retake again.
              cv.resumeCamera();
              cameraBitmap = null;
              confirm.setText(R.string.publish_takephoto);
              take.setVisibility(View.GONE);
              isShoot = false;
            }
        });
        confirm.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // isShoot becomes true at once, before jpegCallback runs. On a second press before
                // the picture arrives, cameraBitmap is still null, and the screen finishes without
                // saving.
                if (!isShoot) {
                  cv.camera.takePicture(shutterCallback, rawCallback, jpegCallback);
                  isShoot = true;
                } else {
                  if(cameraBitmap != null){
                    File myCaptureFile = new File(LinfoConstants.CAPTUREDIMGPATH);
                    try {
                      // Writes a JPEG at quality 100. RESULT_OK is set only after the stream is
                      // flushed and closed. If writing throws, the error is ignored and the screen
                      // still finishes with the default cancelled result.
                      BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
                      cameraBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                      bos.flush();
                      bos.close();
                      setResult(RESULT_OK);
                    }catch (Exception e) {
                    }                    
                  }
                  finish();
                  isShoot = false;
                }
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reset because refreshView recreates confirm with the take label and hides retake.
        // cameraBitmap is not cleared here.
        isShoot = false;
        refreshView(newConfig.orientation);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns the configuration orientation. When it is undefined, it compares display width and
     * height instead: equal gives square, narrower than tall gives portrait, and anything else
     * gives landscape.
     */
    public int getScreenOrientation() {
      Display getOrient = getWindowManager().getDefaultDisplay();
      int orientation = getResources().getConfiguration().orientation;
      // Sometimes you may get undefined orientation Value is 0
      // simple logic solves the problem compare the screen
      // X,Y Co-ordinates and determine the Orientation in such cases
      if (orientation == Configuration.ORIENTATION_UNDEFINED) {
        Configuration config = getResources().getConfiguration();
          orientation = config.orientation;

          if (orientation == Configuration.ORIENTATION_UNDEFINED) {
            if (getOrient.getWidth() == getOrient.getHeight()) {
              orientation = Configuration.ORIENTATION_SQUARE;
            } else {
              if (getOrient.getWidth() < getOrient.getHeight()) {
                  orientation = Configuration.ORIENTATION_PORTRAIT;
              } else {
                 orientation = Configuration.ORIENTATION_LANDSCAPE;
              }
            }
          }
        }
        return orientation;
    }

    @Override
    public void onDestroy() {
                    if (cv != null) {
                      cv.closeCamera();
                    }
                    super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Back finishes the screen. Every key returns false without calling the superclass
        // handler.
        return false;
    }

    /**
     * The shutter and raw callbacks do nothing. Only jpegCallback acts on the captured data.
     */
    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
      public void onShutter() {
      }
  };

  Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
      public void onPictureTaken(byte[] data, Camera camera) {
          
      }
  };

  Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
      public void onPictureTaken(byte[] data, Camera camera) {
      // Runs after takePicture delivers the JPEG bytes. It switches confirm to the confirm label
      // so the next press saves, and shows retake.
      confirm.setText(R.string.publish_confirm);
      take.setVisibility(View.VISIBLE);
      InputStream is = new ByteArrayInputStream(data);
      Bitmap bmp = BitmapFactory.decodeStream(is, null, null);

      int w = bmp.getWidth();
      int h = bmp.getHeight();
      
      float scaleWidth = 0;  
      float scaleHeight = 0;
      
      float sWidth = getWindowManager().getDefaultDisplay().getWidth();
      float sHeight = getWindowManager().getDefaultDisplay().getHeight();
      
      // Example: a 2048x1536 picture on a 480x800 portrait screen gives scaleWidth 0.234375 and
      // scaleHeight about 0.52. Because the screen is taller than wide, the scale is 0.234375 with
      // no rotation, which yields a 480x360 bitmap.
      scaleWidth = sWidth/w;
      scaleHeight = sHeight/h;
      // 创建操作图片用的matrix对象
      Matrix matrix = new Matrix();
      float target_scale = 1;
      // The picture keeps its full size only when the screen is larger on both axes. On a
      // landscape or square screen it is rotated 270 degrees and scaled by the height ratio. On a
      // portrait screen it is scaled by the width ratio.
      if(scaleWidth > 1 && scaleHeight > 1){
            target_scale = 1;
      }else{
        if(sWidth >= sHeight){
              matrix.setRotate(270);
              target_scale = scaleHeight;
        }else{
              target_scale = scaleWidth;
        }
      }
      // 缩放图片动作
      matrix.postScale(target_scale, target_scale);
      // Filtering is on for smoother scaling. The result replaces any earlier cameraBitmap, and
      // confirm later saves it.
      cameraBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
          matrix, true);
            
        try {
                        is.close();
          } catch (IOException e) {
                e.printStackTrace();
          }
      }
  };
}
