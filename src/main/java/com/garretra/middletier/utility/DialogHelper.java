/*
 * Builds and shows Android alert dialogs and recolors their title. showAlertDialog passes its
 * arguments to showAlertDialogWithCancelable with cancelable set to false. That method sets only
 * the parts whose arguments are given, creates and shows the dialog, and then calls
 * setDialogAccentColor with the emerald color. setDialogAccentColor must run after show(), because
 * it finds the title views inside the built dialog.
 */
package com.garretra.middletier.utility;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.garretra.middletier.UiHandler;

public class DialogHelper {

	public static AlertDialog showAlertDialog(Context context, String title, String message,
			String positiveText, String negativeText,
			View view,
			int iconId,
			DialogInterface.OnClickListener positiveClickListener, 
			DialogInterface.OnClickListener negativeClickListener)
	{
		return showAlertDialogWithCancelable(context, title, message, positiveText, negativeText, view, iconId, positiveClickListener, negativeClickListener, false);
	}

	public static AlertDialog showAlertDialogWithCancelable(Context context, String title, String message,
		String positiveText, String negativeText,
		View view,
		int iconId,
		DialogInterface.OnClickListener positiveClickListener, 
		DialogInterface.OnClickListener negativeClickListener, boolean cancelable)
	{
		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(context);

		if(title != null){
			dlgAlert.setTitle(title);
		}
		dlgAlert.setMessage(message);
		dlgAlert.setCancelable(cancelable);
		
		// Integer.MIN_VALUE means "no icon", so any other value, even 0, is passed to setIcon.
		if(iconId != Integer.MIN_VALUE){
			dlgAlert.setIcon(iconId);
		}

		// A button is added only when it has a listener, so a button text with a null listener
		// produces no button.
		if(positiveClickListener != null){
			dlgAlert.setPositiveButton(positiveText, positiveClickListener );
		}
		
		if(negativeClickListener != null){
			dlgAlert.setNegativeButton(negativeText, negativeClickListener );
		}
		
		if(view != null){
			dlgAlert.setView(view);
		}

	    AlertDialog dialog = dlgAlert.create();
	    dialog.show();
	    // The title divider and title views exist only once the dialog is shown, so the recoloring
	    // comes after show().
	    setDialogAccentColor(dialog, context.getResources().getColor(UiHandler.Colors.emerald_color));
	    return dialog;
	}
	
	public static void setDialogAccentColor(Dialog dialog, int accentColor) {
		try{
		// The platform ids are looked up by name when the code runs. If a name is unknown,
		// getIdentifier gives 0, findViewById finds nothing and that step is skipped. Any
		// exception leaves the dialog in its default colors.
		int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
		View divider = dialog.findViewById(dividerId);
		if (divider != null)
		{
		divider.setBackgroundColor(accentColor);
		}
		int textViewId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
		TextView tv = (TextView) dialog.findViewById(textViewId);
		if (tv != null)
		{
		tv.setTextColor(accentColor);
		}
		}catch(Exception e){
			
		}
		}

}
