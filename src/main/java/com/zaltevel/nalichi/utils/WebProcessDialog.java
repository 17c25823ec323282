/*
 * Progress dialog drawing the dialog_progress layout; the static show and close helpers share one
 * static field, so close acts only on the instance made by the most recent show call.
 */
package com.zaltevel.nalichi.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.zaltevel.nalichi.R;

public class WebProcessDialog extends ProgressDialog {
	static WebProcessDialog dialog ;
	
	
    public WebProcessDialog(Context context) {
        super(context);
    }

    public WebProcessDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_progress);
    }
    
   public static  WebProcessDialog show(Context ctx) {
	   dialog = new WebProcessDialog(ctx);
	   dialog.show();
       return dialog;
   }
   
   /**
    * Does nothing if show was never called, and any exception thrown by dismiss is swallowed.
    */
   public static WebProcessDialog close(Context ctx) {
	   try {
		   if (dialog !=null) {
			   dialog.dismiss();
		   } 
	   } catch (Exception e) {
	   }
	   return dialog;
   }
}
