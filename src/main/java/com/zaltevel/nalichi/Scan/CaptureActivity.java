/*
 * Runs a camera preview that scans barcodes, and routes each decoded text to a result screen, a
 * web page or back to the caller. onCreate wires the buttons and reads the sound setting, and
 * initScan registers for surface callbacks. Once a surface exists, initCamera opens and previews
 * the camera and builds the CaptureActivityHandler, which calls handleDecode with each Result. A
 * picture chosen from the gallery goes through SELECTPICTURE, then a crop request, then
 * PHOTORESOULT, where the bitmap is decoded and routed the same way. Results and flash flags are
 * shared through static fields on Methods, and a dark light-sensor reading turns the flash flag on
 * and reopens the camera.
 */
package com.zaltevel.nalichi.Scan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.Scan.camera.CameraManager;
import com.zaltevel.nalichi.Scan.decoding.CaptureActivityHandler;
import com.zaltevel.nalichi.Scan.decoding.InactivityTimer;
import com.zaltevel.nalichi.Scan.view.ViewfinderView;
import com.zaltevel.nalichi.WebActivity;
import com.zaltevel.nalichi.utils.Methods;
import com.zaltevel.nalichi.utils.ModelDialog;
import com.zaltevel.nalichi.utils.StyleSelector;
import com.zaltevel.nalichi.utils.Validate;
import com.zaltevel.nalichi.utils.cst.CST;
import com.zaltevel.nalichi.utils.cst.CST_SharePreferName;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Initial the camera
 * 
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,SensorEventListener
{

	/**
	 * Created in initCamera, onRestart and the dialog's cancel button, and quit and nulled in
	 * onPause and after a gallery pick, so getHandler can return null.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True once the preview surface exists. onPause sets it so that the next onResume calls
	 * initCamera itself instead of adding the surface callback again.
	 */
	private boolean hasSurface = false;
	/**
	 * Both decode settings are reset to null before each handler is built in this class, so every
	 * handler here gets null for both.
	 */
	private Vector<BarcodeFormat>decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Set in onResume: playBeep is true only when the ringer mode is normal, and vibrate is always
	 * true.
	 */
	private boolean playBeep;
	private boolean vibrate;
	/**
	 * Applied to both the left and right channels of the beep player, so it plays at a tenth of
	 * full volume.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	/**
	 * Vibration length in milliseconds, passed to Vibrator.vibrate.
	 */
	private static final long VIBRATE_DURATION = 200L;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	private Button flashLight, fromImage;
	private Button btnCancel;
	private ImageView img_back;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * SELECTPICTURE and PHOTORESOULT are the request codes that onActivityResult switches on.
	 */
	public static final int SELECTPICTURE = 11;
	public static final int PHOTOZOOM = 12;
	public static final int PHOTORESOULT = 13;// 结果
	public Button mButton;
	public static View scanLineView;
	public static final String VALUES = "values";
	private String TAG = "CaptureActivity";
	private Dialog dialog = null;
	
	/**
	 * The light sensor is looked up in onCreate but only registered in onResume, and it is
	 * unregistered in onPause and onDestroy.
	 */
	SensorManager sm = null;  
    Sensor sensor = null;  
	
	@Override
	protected void onRestart()
	{
		// onRestart runs before onResume, so this handler already exists when onResume reaches
		// initCamera, which then keeps it instead of building another.
		super.onRestart();	
		decodeFormats = null;
		characterSet = null;
		handler = new CaptureActivityHandler(this, decodeFormats ,characterSet);
	}
	
	
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		
		// The layout must be set before any findViewById below. Methods.captureActivity keeps a
		// static reference to this instance.
		StyleSelector.setStyle(this, R.layout.scan_main);
		Methods.captureActivity = this;
		
		scanLineView = findViewById(R.id.scanLine);
		viewfinderView =(ViewfinderView) findViewById(R.id.viewfinder_view);	
		
		fromImage = (Button) findViewById(R.id.btnFromImage_scan);
		flashLight = (Button) findViewById(R.id.btnLight_scan);
		btnCancel = (Button) findViewById(R.id.btnCancel_scan);
		img_back = (ImageView) findViewById(R.id.menu_top_left);
		
		fromImage.setOnClickListener(listener);
		flashLight.setOnClickListener(listener);
		btnCancel.setOnClickListener(listener);
		img_back.setOnClickListener(listener);
		
		// Each new scan screen starts with both flash flags cleared.
		Methods.flashLightState = false;
		Methods.isChanged = false;
		
		sm = (SensorManager)getSystemService(Context.SENSOR_SERVICE); 
        sensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT); 
        
        // Read once per creation with a default of true. handleDecode uses it to decide whether to
        // beep and vibrate.
        isEnableSound = getSharedPreferences(CST_SharePreferName.NAME_SETTING, MODE_PRIVATE).getBoolean(CST_SharePreferName.SOUND, true);
        
		initScan();
	}

	/**
	 * CameraManager.init must run before any CameraManager.get call. Clearing strURL and
	 * isOneDFormats drops the previous scan's result.
	 */
	private void initScan() 
	{
		hasSurface = false;
		inactivityTimer =new InactivityTimer(this);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = surfaceView.getHolder();	
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		CameraManager.init(this);
		Methods.isOneDFormats = false;
		Methods.strURL = null;
	}
	
	/**
	 * One listener is shared by the back image, the gallery button, the flash button and the
	 * cancel button, and it tells them apart by view id.
	 */
	public View.OnClickListener listener = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View view)
		{
			
			Camera.Parameters parameters;
			switch (view.getId())
			{
			case R.id.menu_top_left:
				finish();
				break;
			case R.id.btnFromImage_scan:
				Methods.backToActivity = "ImageDecode_CaptureActivity";
				Methods.intentImage(CaptureActivity.this,SELECTPICTURE);
				break;
			case R.id.btnLight_scan:
				// Torch mode and on mode both count as lit. The flags are flipped to the other
				// state, and the camera is reopened on the surfaceHolder field stored by initScan.
				parameters = CameraManager.get().getCamera().getParameters();
				if (Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())
						|| Camera.Parameters.FLASH_MODE_ON.equals(parameters.getFlashMode()))
				{
					Methods.flashLightState = false;
					flashLight.setText(R.string.lightScan);
				} else
				{
					Methods.flashLightState = true;
					flashLight.setText(R.string.lightOffScan);
				}
				Methods.isChanged = true;
				initCamera(surfaceHolder);
				break;
			case R.id.btnCancel_scan:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 按系统返回键时调用
	 */
	void backToMainActivity() 
	{
		// Records where the back key came from before closing, so later screens can read
		// Methods.backToActivity.
		Methods.backToActivity = "Pic_CaptureActivity";
		this.finish();
		Log.i(TAG, "backToMainActivity");
	}
	
	
	protected void onStop()
	{
		System.out.println("capture+++onStop");
		super.onStop();
	}

	protected void onResume()
	{
		// If the surface survived (hasSurface is true), the camera opens now. Otherwise it waits
		// for surfaceCreated.
		System.out.println("capture+++onResume"+hasSurface);
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface)
		{
			initCamera(surfaceHolder);
		} else
		{
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		// A silent or vibrate ringer mode disables the beep. initBeepSound comes after this check
		// because it only builds the player while playBeep is true.
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
		{
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
		if (sm != null)
        {  
            sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        else
        {  
            // When sm was null, the service and sensor are fetched here but registered only on a
            // later onResume.
            sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            sensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT);
        }
	}

	@Override
	protected void onPause()
	{
		System.out.println("capture+++onPause");
		super.onPause();
		// The decode handler stops before the camera driver is closed, so it no longer runs
		// against the closing camera.
		if (handler != null)
		{
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
		// onResume registers the light sensor again, so no reading reopens the camera meanwhile.
		if (sm != null)
		{
			sm.unregisterListener(this, sensor);
		}
		hasSurface = true;
	}

	@Override
	protected void onDestroy()
	{
		// Stops the inactivity timer, unregisters the light sensor and dismisses any open dialog
		// before the activity is destroyed.
		inactivityTimer.shutdown();
		
		if (sm != null)
        {  
            sm.unregisterListener(this, sensor);  
        }
		
		if(dialog != null){
			dialog.dismiss();
		}
		super.onDestroy();
	}
	

	/**
	 * Re-inits CameraManager each time, then opens it on the given holder and starts the preview.
	 * Any IOException or RuntimeException returns at once, leaving the preview off and the handler
	 * untouched. An existing handler is kept, and a new one is made only when it is null.
	 */
	private void initCamera(SurfaceHolder surfaceHolder)
	{
		try
		{
			CameraManager.init(this);
			CameraManager.get().openDriver(surfaceHolder);
			CameraManager.get().startPreview();
		} catch (IOException ioe)
		{
			return;
		} catch (RuntimeException e)
		{
			return;
		}
		if (handler == null)
		{
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}
		
	@Override
	public void onBackPressed()
	{
		backToMainActivity();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		System.out.println("surfaceCreated+++hasSurface:"+hasSurface);
		// The guard stops the camera from opening a second time when onResume already set
		// hasSurface and opened it.
		if (!hasSurface)
		{
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		System.out.println("surfaceDestroyed+++");
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView()
	{
		return viewfinderView;
	}
	public Handler getHandler()
	{
		return handler;
	}

	public void drawViewfinder()
	{
		viewfinderView.drawViewfinder();
	}
	
	private Boolean isEnableSound = true;
	private Boolean hasAutoFocused = false;
	public void handleDecode(Result obj)  
	{
		inactivityTimer.onActivity();
		Methods.strURL = obj.getText();
		Methods.backToActivity = "CaptureActivity";
		if (isEnableSound)
		{
			new Thread(new Runnable() {
				public void run(){
					playBeepSoundAndVibrate();
				}
			}).start();
			
		}	
		
		
		obj.getBarcodeFormat().toString();
		if(Methods.isNumeric(Methods.strURL))
		{
			Methods.isOneDFormats = true;
			Intent intent = new Intent();
			intent.putExtra(VALUES, Methods.strURL);
			setResult(Activity.RESULT_OK,intent);
			finish();
		}
		else
		{
			Methods.isOneDFormats = false;
			if(Methods.strURL.startsWith("http") && Methods.netWorkType>=1)
			{
			
			final ModelDialog mDialog = new ModelDialog(this, R.layout.dialog_model, R.style.Theme_dialog);
			mDialog.show();
			
			TextView tvContent = (TextView) mDialog.findViewById(R.id.tv_content_dialogModel);
			tvContent.setText("是否打开下面的链接：\n"+Methods.strURL);
			Button btnOk = (Button) mDialog.findViewById(R.id.btn_ok_dialogModel);
			btnOk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mDialog.dismiss();
					// Set before leaving so that on return onResume opens the camera directly.
					hasSurface = true;
					showWebView();
				}
			});
			Button btnCancel = (Button) mDialog.findViewById(R.id.btn_cancel_dialogModel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mDialog.dismiss();
					// Cancelling builds a fresh handler with null settings, so scanning starts
					// again on this screen.
					decodeFormats = null;
					characterSet = null;
					handler =new CaptureActivityHandler(CaptureActivity.this,decodeFormats,characterSet);
				}
			});
			}
			else
				Methods.startActivity(this, OtherResultActivity.class,true);
		}
	}
	
	/**
	 * For one-D results the text is appended to a fixed barcode-content address; otherwise the
	 * decoded text itself is loaded. CLEAR_TOP reuses an existing WebActivity in the task, and
	 * FROM_QR tells it the URL came from a scan.
	 */
	private void showWebView()
	{
		Intent mIntent =new Intent(this,WebActivity.class);  
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mIntent.putExtra(CST.STR_URL, Methods.isOneDFormats?"http://scanportal.example/barcode/content/id/"+Methods.strURL:Methods.strURL);
		mIntent.putExtra(CST.FROM_QR, true);
		startActivity(mIntent);
	}
	
	private void initBeepSound()
	{
		// Builds the player at most once while mediaPlayer stays non-null. The raw resource is
		// opened as an offset and length within its file descriptor, which setDataSource needs,
		// and the descriptor is closed once the source is set.
		if (playBeep && mediaPlayer == null)
		{
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try
			{
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e)
			{
				// When preparing fails, the player is dropped, and playBeepSoundAndVibrate then
				// skips the sound but still vibrates.
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate()
	{
		// Runs on the thread started in handleDecode. Sound needs both the playBeep setting and a
		// prepared player, while vibration depends only on vibrate.
		if (playBeep && mediaPlayer != null)
		{
			mediaPlayer.start();
		}
		if (vibrate)
		{
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
		new MediaPlayer.OnCompletionListener()
		{
			public void onCompletion(MediaPlayer mediaPlayer)
			{
				mediaPlayer.seekTo(0);
			}
		};
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// The light preference is read from SharedPreferences on every sensor event, defaulting to
		// enabled.
		Boolean isEnableLight = getSharedPreferences(
				CST_SharePreferName.NAME_SETTING, MODE_PRIVATE).getBoolean(CST_SharePreferName.LIGHT, true);
		if(!isEnableLight)
			return;
		
		if(event.sensor.getType() == Sensor.TYPE_LIGHT){
			float value[] = event.values;
			System.out.println("value[0]:"+ value[0]);
			// Readings below 1 lux turn the flash flag on and reopen the camera: 0.5 triggers it,
			// while 3 does nothing. This method only ever turns the flag on, never off.
			if(value[0]<1){
				Methods.flashLightState = true;
				flashLight.setText(R.string.lightOffScan);
				Methods.isChanged = true;
				initCamera(surfaceHolder);
			}
		}
	}


	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
		
	}
	
	
	
	/**
	 * 裁剪图片方法实现
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {

		// Because return-data is true, the cropped Bitmap comes back in the "data" extra of the
		// PHOTORESOULT result rather than as a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例，这里设置正方形
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 335);
		intent.putExtra("outputY", 335);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	     // A cancelled result returns early, before super.onActivityResult is called.
	     if (resultCode == RESULT_CANCELED) return;
	     switch (requestCode) 
	     {
		      //裁剪后返回的结果
		     case PHOTORESOULT:
		    	 // Both a null bitmap and a failed decode show a toast and break, leaving the
		    	 // shared scan result unchanged.
		    	 Bundle extras = data.getExtras();
			     if (extras != null) {
			    	 Bitmap photo = extras.getParcelable("data");
			    	 if(photo==null)
				    {
				    	Validate.Toast(CaptureActivity.this, "裁剪图片失败");
						break;
				    }
			    	 
			    	 // 用于解析Bitmap
			    	 Result result = Methods.decodeFromBitmap(photo, null);
				     if (result == null) {
				         Validate.Toast(CaptureActivity.this, "图片解码失败");
				         break;
				     }
				     //获取到Bitmap路径
				     String path = Methods.getAutoDirectory(false, true)+"barcodeCrop";
						// The SS field pads milliseconds to at least two digits, so 7 ms gives
						// "07" and 123 ms gives "123", and file names can differ in length.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSS");
						path +=sdf.format(new Date());
						path +=".png";
						
						try
						{
							Methods.saveMyBitmap(path, photo, 100);
							Methods.mScanBitmapPath = path;
						} 
						catch (IOException e) 
						{
							// A failed save only clears the saved path, and routing of the decoded
							// text goes on anyway.
							Methods.mScanBitmapPath = null;
						}
				     Methods.strURL = result.getText().toString();
				     Methods.backToActivity = "CaptureActivity";
				     
				     
				     		//判读解码图片格式
				        	if(Methods.checkBarcodeFormat(result.getBarcodeFormat().toString()))
				        	{
				        		// One-D results skip the confirm dialog: with no network
				        		// (netWorkType 0) they go to OtherResultActivity, otherwise
				        		// straight to the web view.
				        		Methods.isOneDFormats = true;
				        		if(Methods.netWorkType==0)
				        		{
				        			Methods.startActivity(CaptureActivity.this, OtherResultActivity.class,true);
				        		}
				        		else
				        		{
				        			showWebView();
				        		}
				        		
				        	}
				        	else
				        	{
				        		Methods.isOneDFormats = false;
				    			if(Methods.strURL.startsWith("http") && Methods.netWorkType>=1)
				    			{
				    			
				    			final ModelDialog mDialog = new ModelDialog(this, R.layout.dialog_model, R.style.Theme_dialog);
				    			mDialog.show();
				    			
				    			TextView tvContent = (TextView) mDialog.findViewById(R.id.tv_content_dialogModel);
				    			tvContent.setText("是否打开下面的链接：\n"+Methods.strURL);
				    			Button btnOk = (Button) mDialog.findViewById(R.id.btn_ok_dialogModel);
				    			btnOk.setOnClickListener(new View.OnClickListener() {
				    				
				    				@Override
				    				public void onClick(View arg0) {
				    					mDialog.dismiss();
				    					hasSurface = true;
				    					showWebView();
				    				}
				    			});
				    			Button btnCancel = (Button) mDialog.findViewById(R.id.btn_cancel_dialogModel);
				    			btnCancel.setOnClickListener(new View.OnClickListener() {
				    				
				    				@Override
				    				public void onClick(View arg0) {
				    					mDialog.dismiss();
				    					decodeFormats = null;
				    					characterSet = null;
				    					handler =new CaptureActivityHandler(CaptureActivity.this,decodeFormats,characterSet);
				    				}
				    			});
				    			}
				    			else
				    				Methods.startActivity(CaptureActivity.this, OtherResultActivity.class,true);
				        		
				        	}
					     // The slide animation applies to whichever branch above started a new
					     // screen.
					     overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				 }
		         break;
		         
		         
	         //如果是直接从相册获取
	         case SELECTPICTURE:
	        	 // The crop result comes back here as PHOTORESOULT. The live decode handler is
	        	 // stopped so the preview doesn't decode frames while the gallery and crop screens
	        	 // are open.
	        	 startPhotoZoom(data.getData());//进行裁剪，然后返回信息到当前类中PHOTORESOULT
		         if (handler != null) 
		         {
		             handler.quitSynchronously();
		             handler= null;
		         }
	             break;
	     }
	     super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
