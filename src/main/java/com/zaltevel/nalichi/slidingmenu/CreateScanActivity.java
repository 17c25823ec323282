/*
 * Shows a user's card number and a QR code of that number, built on the device with ZXing.
 * onCreate sets up the title bar and calls findView, which reads the number from the CARD_NUM
 * extra and passes it to createQRImage. That method encodes the number at half the screen width,
 * turns the bit matrix into black and white pixels and puts the bitmap into img_card. createCode
 * is a separate path that encodes a value at a fixed 300 by 300 size and writes it to a PNG file
 * instead of the screen.
 */
package com.zaltevel.nalichi.slidingmenu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zaltevel.nalichi.R;
import com.zaltevel.nalichi.utils.ScreenUtils;
import com.zaltevel.nalichi.utils.TopBar;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * 二维码名片
 *
 */
public class CreateScanActivity extends Activity implements View.OnClickListener {
	
	private TextView tv_card; //用户的卡号
	private ImageView img_card;   //二维码名片
	
	/**
	 * Intent extra key under which the caller passes the card number to encode.
	 */
	public static final String CARD_NUM = "card_num";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_scan);
		
		initActivity();
	}
	
	
	private void initActivity() {
		TopBar.setTitle(this, "哪里吃卡");
		TopBar.back(this);
		
		findView();
	}


	private void findView() {
		tv_card = (TextView) findViewById(R.id.tv_card);
		img_card = (ImageView) findViewById(R.id.img_new_card);
		
		// A missing extra gives null, and createQRImage then returns without setting an image.
		String card = getIntent().getStringExtra(CARD_NUM);
		tv_card.setText(card);
		createQRImage(card);
	}


	@Override
	public void onClick(View v) {
		
	}
	
	public  String  createCode(String code){
		 //设置图片的宽度
        int width = 300;  
        //图片的高度
        int height = 300;  
        //图片的格式
        String format = "png";  
      //The map used to store character encoding and other optional hints. 
      HashMap<EncodeHintType, String> his = new HashMap<EncodeHintType, String>();    
      //设置编码字符集  
      his.put(EncodeHintType.CHARACTER_SET, "utf-8"); 
      File outputFile = null;
      // Stays null when encoding or writing throws, since the catch only prints the error.
      String result = null;
	try {
		 // 创建一个矩阵对象
        BitMatrix bitMatrix = new MultiFormatWriter().encode(code,BarcodeFormat.QR_CODE,width,height,his);
           
        //获取公共图片目录  
        File file1 = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);  
        // Naming the file by the current milliseconds gives each call its own file unless two
        // calls fall in the same millisecond.
        long name = System.currentTimeMillis();
        //创建二维码图片，以当前系统时间为名字来保存   
         outputFile = new File(file1, name + ".png");  
         // Writes the PNG into the public Pictures directory; the method returns that file's full
         // path.
         MatrixToImageWriter.writeToFile(bitMatrix, format, outputFile);  
         result = outputFile.toString();
	} catch (Exception e) {
		e.printStackTrace();
	}
	//获取二维码图片的完整路径   
   return result;
	  
	}
	
	public void createQRImage(String url){
        try
        {
        	
			// The code is a square half the screen width across, e.g. a 1080-pixel-wide screen
			// gives a 540 by 540 image.
			int w = ScreenUtils.getScreenWidth(this);
			 final int QR_WIDTH = w/2;   //二维码宽
			 final int QR_HEIGHT = w/2;  //二维码高
            //判断URL合法性
            if (url == null || "".equals(url) || url .length() < 1)
            {
                return;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);                
            // One int per pixel in row-major order, so pixel (x, y) sits at y * QR_WIDTH + x, e.g.
            // x 3 and y 2 at width 540 is index 1083.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_HEIGHT; y++)
            {
                for (int x = 0; x < QR_WIDTH; x++)
                {
                    if (bitMatrix.get(x, y))
                    {
                        // Set modules become opaque black and all others opaque white, both with
                        // full alpha in the top byte.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    }
                    else
                    {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                            
                }
            }

            //生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // The stride equals QR_WIDTH because each row of the array holds exactly one image
            // row.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

            img_card.setImageBitmap(bitmap);
        }
        catch (WriterException e)
        {
            // On an encoding error the stack trace is printed and img_card keeps whatever it
            // showed before.
            e.printStackTrace();
        }
    }
}
