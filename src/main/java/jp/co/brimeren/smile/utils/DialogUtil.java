/*
 * Builds Android progress and alert dialogs with a fixed set of defaults and returns them without
 * showing them, so callers still need to call show(). The simple alert and two-button helpers fill
 * in the localized yes/no labels and route into getAlertDialog. getAlertDialog does the real
 * construction. The simple progress helper routes into getProgressDialog the same way.
 */
package jp.co.brimeren.smile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import jp.co.brimeren.smile.R;

public class DialogUtil {
	
    /**
     * Spinner with the shared "please wait" message; indeterminate is passed as false.
     */
    public static ProgressDialog getSimpleProgressDialog(Activity activity) {
    	return getProgressDialog(activity, ProgressDialog.STYLE_SPINNER, 
    			activity.getString(R.string.dialog_message_wait), 
    			false);
    }
    
    public static ProgressDialog getProgressDialog(Activity activity,
    		int style, String message, boolean indeterminate) {
		ProgressDialog pd = new ProgressDialog(activity);
        pd.setProgressStyle(style);
        pd.setMessage(message);
        pd.setIndeterminate(indeterminate);
        return pd;
    }

	public static AlertDialog getSimpleAlertDialog(Activity activity, String msg) {
		return getSimpleAlertDialog(activity, msg, null);
	}

	/**
	 * Single "yes" button; the dialog is not cancelable, so the back key will not close it and
	 * only the button dismisses it. A null listener still adds the button.
	 */
	public static AlertDialog getSimpleAlertDialog(Activity activity, String msg, 
			DialogInterface.OnClickListener onClickListener) {
		return getAlertDialog(activity, null, msg, 
				activity.getString(R.string.common_dialog_yes), onClickListener, null, null, 
				false);
	}

	/**
	 * Unlike the single-button variant, this one is cancelable, so neither listener runs when the
	 * user backs out.
	 */
	public static AlertDialog getSimpleButtonAlertDialog(Activity activity, String msg, 
			DialogInterface.OnClickListener positiveOnClickListener,
			DialogInterface.OnClickListener negativeOnClickListener) {
		return getAlertDialog(activity, null, msg, 
				activity.getString(R.string.common_dialog_yes), positiveOnClickListener, 
				activity.getString(R.string.common_dialog_no), negativeOnClickListener, 
				true);
	}

	
	public static AlertDialog getAlertDialog(Activity activity, String title, String msg, 
			String positiveLabel, DialogInterface.OnClickListener positiveOnClickListener,
			String negativeLabel, DialogInterface.OnClickListener negativeOnClickListener,
			boolean cancelable) {
		AlertDialog.Builder ad = new AlertDialog.Builder(activity);
		ad.setTitle(title);
		ad.setMessage(msg);
		// A null or empty label leaves that button off entirely, which is how the single-button
		// variants drop the negative button.
		if(!TextUtils.isEmpty(positiveLabel)) {
			ad.setPositiveButton(positiveLabel, positiveOnClickListener);
		}
		if(!TextUtils.isEmpty(negativeLabel)) {
			ad.setNegativeButton(negativeLabel, negativeOnClickListener);
		}
		ad.setCancelable(cancelable);
		return ad.create();
	}
    
}
