/*
 * Provides static Android helpers: time formatting, toasts and alert dialogs, debug logging that
 * names the calling method from the stack trace, view text and image setters, screen metrics, and
 * broadcast wrappers. It can also render a nine-patch drawable into a bitmap. The methods share no
 * state. Both log overloads end in log(String), whose fixed stack depth decides which caller
 * appears in the output.
 */
package pl.quasafen.ruler.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.drawable.NinePatchDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;

@SuppressLint("NewApi")
public class Utils  {
	
	public static CharSequence getTimeString(String createdAt) {
		return getFormattedTimeString(createdAt, "%d %b, %H:%M");
	}
	
	public static String getFullTimeString(String createdAt) {
		return getFormattedTimeString(createdAt, "%d.%m.%Y, %H:%M");
	}

	/**
	 * A null input gives "(?)"; otherwise the string is parsed as RFC 3339 in UTC, switched to the
	 * device's current timezone, and formatted with strftime-style patterns such as "%d %b,
	 * %H:%M".
	 */
	public static String getFormattedTimeString(String createdAt,
			String format) {
		final String result;
		if (createdAt == null) {
			result = "(?)";
		} else {
			final Time time = new Time("UTC");
			time.parse3339(createdAt);

			final String currentTimezone = Time.getCurrentTimezone();
			time.switchTimezone(currentTimezone);

			final CharSequence localTimeString = time.format(format);
			result = String.valueOf(localTimeString);
		}
		return result;
	}
	
	public static void alert(String message, Context context){
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(context, message, duration);
		toast.show();
	}
	
	public static void alert_l(String message, Context context){
		int duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(context, message, duration);
		toast.show();
	}

	public static void log(String message){
		// Frame 0 is this method and frame 1 is its caller; when called through the varargs
		// overload, the logged caller is that overload inside Utils.
		String method_name = new Exception().getStackTrace()[1].getMethodName();
		String class_name = new Exception().getStackTrace()[1].getClassName();
		Log.d("rulerApp", class_name + "->" + method_name +": " +'"'+ message +'"'+"\n");
	}
	
	public static void log(String v, Object... args){
		log(String.format(v, args));
	}
	
	/**
	 * getView returns null before the fragment's view exists, which the View overload tolerates by
	 * doing nothing.
	 */
	public static void setText(int resId, String newText, Fragment fragment){
		View v = fragment.getView();
		setText(resId, newText, v);
	}
	
	public static void setText(int resId, String newText, View parent){
		if(parent !=null){
			TextView tv = (TextView) parent.findViewById(resId);
			if (tv != null){
				tv.setText(newText);
			}
		}
	}
	
	public static void setText(int resId, String newText, Activity a){
		if(a !=null){
			TextView tv = (TextView) a.findViewById(resId);
			if (tv != null){
				tv.setText(newText);
			}
		}
	}

	public static void setImage(int resId, int imgResId, Fragment fragment){
		View parent = fragment.getView();
		setImage(resId, imgResId, parent);
	}
	
	/**
	 * parent is not checked for null here, so when called through the Fragment overload, the
	 * fragment's view must already exist.
	 */
	public static void setImage(int resId, int imgResId, View parent){
		ImageView iv = (ImageView) parent.findViewById(resId);
		if (iv != null){
			iv.setImageResource(imgResId);
		}
	}
	
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager 
	      = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network, the result is false rather than an exception.
		return activeNetworkInfo != null ? activeNetworkInfo.isConnected() : false;
	}
	
	public static void callstack_print(){
		StackTraceElement[] elems = new Exception().getStackTrace();
		// Starting at 1 skips this method's own frame, and at most 9 frames are printed; each line
		// is prefixed with callstack_print as the caller, because it goes through log.
		for (int i = 1; i < elems.length && i < 10; i++){
			String method_name = elems[i].getMethodName();
			String class_name = elems[i].getClassName();
			log("callstack: " + class_name + "->" + method_name +"\n");
		}
	}
	
	public static void showMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		String text = "screen density: " + String.valueOf(metrics.densityDpi) +
				"\nhigh=240 med=160 low=120";
		alert(text, activity);
	}
	
	public static void alertDialog(String header, String message, Context context){
		alertDialog(header, message, "OK", context);
	}
	
	/**
	 * The neutral button's listener does nothing, so clicking it only dismisses the dialog;
	 * because the dialog is cancelable, Back also closes it.
	 */
	public static void alertDialog(String header, String message, String button, Context context){
		new AlertDialog.Builder(context)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(header)
		.setMessage(message)
		.setCancelable(true)
		.setNeutralButton(button, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton){}
		})
		.show();
	}
	
	@SuppressWarnings("deprecation")
	public static int getScreenHeight(Context context) {
	    Display display = ((Activity) context).getWindowManager().getDefaultDisplay(); 
	    int value;
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) { 
	        value = display.getHeight();
	    } else {
	        Point size = new Point();
	        display.getSize(size);
	        value = size.y; 
	    }     
	    return value; 
	}
	
	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Context context) {
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay(); 
		int value;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) { 
			value = display.getWidth();
		} else {
			Point size = new Point();
			display.getSize(size);
			value = size.x; 
		}     
		return value; 
	}
	/**
	 * 
	 * a very lame implementation, nevertheless it handles english ordinal number writing for positive numbers
	 */
	public static String getOrdinalNumber(int position) {
		String retVal;
		// Zero and negative numbers give "0?" instead of an ordinal.
		if (position<=0){
			retVal = "0?";
		}
		else if (position%100 >= 11 && position%100 <= 13){
			retVal = String.format("%dth", position);
		}
		else if (position%10 == 1){
			retVal = String.format("%dst", position);
		}
		else if (position%10 == 2){
			retVal = String.format("%dnd", position);
		}
		else if (position%10 == 3){
			retVal = String.format("%drd", position);
		}
		else {
			retVal = String.format("%dth", position);
		}
		
		return retVal;
	}

	public static float getDensity(Context ctx){
		Resources resources = ctx.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		return metrics.density;
	}
	
	/**
	 * change the image to appear in grayscale
	 * @param view - the imageview to change colors of
	 */
	public static void setGrayScale(ImageView view){
		ColorMatrix matrix = new ColorMatrix();
		// A saturation of 0 removes all colour from the image.
		matrix.setSaturation(0);
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
		view.setColorFilter(cf);
	}
	
	/**
	 * The broadcast carries the action, with the "message" extra added only when message is not
	 * null; "returnCode" is always present.
	 */
	public static void broadcastResults(int returnCode, String action, String message, Context context){
		Intent intent = new Intent();
		intent.setAction(action);
		if (message != null){
			intent.putExtra("message", message);	
		}
		intent.putExtra("returnCode", returnCode);
		context.sendBroadcast(intent);
	}
	
	/**
	 * Each string in filters is added as one action on a single filter; a null receiver is only
	 * logged and is still passed to registerReceiver.
	 */
	public static void registerReceiver(BroadcastReceiver intentReceiver, String[] filters, Activity activity){
		IntentFilter intentFilter = new IntentFilter();
		for (String filter : filters){
			intentFilter.addAction(filter);
		}
		
		if (intentReceiver ==null){
			log("TRYING TO REGISTER NULL RECEIVER");
		}
		
		activity.registerReceiver(intentReceiver, intentFilter);
	}
	
	public static void unregisterReceiver(BroadcastReceiver intentReceiver, Activity activity){
		activity.unregisterReceiver(intentReceiver);
	}
	
	public static void logException(Exception e){
		// Index 2 skips this method and its direct caller, so the log names the method one level
		// further up, under its own tag.
		String method_name = new Exception().getStackTrace()[2].getMethodName();
		String class_name = new Exception().getStackTrace()[2].getClassName();
		String exception_message = String.format(" Exception %s, cause: %s, message: %s", e.getClass().toString(), 
				e.getCause(), e.getMessage());
		Log.d("footballApp", class_name + "->" + method_name + exception_message);
	}
	
	public static void hideKeyboard(Context ctx, View view){
		InputMethodManager imm =
				(InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	public static String longToTimeString(long ms){
		// java.sql.Date extends java.util.Date, so DateFormat formats it in the device timezone as
		// day.month.year, hour:minute.
		Date date = new Date(ms);
		String result = DateFormat.format("dd.MM.yyyy, HH:mm", date).toString();
		return result;
	}
	
	/**
	 * Gets the resources from a resource file using 9-patch resource id, and specified dimensions
	 * Suitable for dynamic resizing of 9-patch layouts, that change their size according to content
	 * for example boxes/ text bubbles, that have a text inside.
	 * 
	 * @param id 9-patch resource id, that needs to be resized
	 * @param x width needed
	 * @param y height needed
	 * @param ctx context reference (for acessing the resources)
	 * @return a bitmap (with right size respecitve to 9-patch) to display 
	 */
	public static Bitmap getNinepatch(int id, int x, int y, Context ctx){
		// id must refer to a nine-patch drawable, or the cast throws.
		NinePatchDrawable np_drawable = (NinePatchDrawable) ctx.getResources().getDrawable(id);
		// The bounds must be set before draw so the nine-patch stretches to exactly x by y; both
		// must be positive for createBitmap, and ARGB_8888 uses 4 bytes per pixel.
		np_drawable.setBounds(0, 0, x, y);
		log("ninepatch width %d, height %d", x,y);
		
		Bitmap output_bitmap = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output_bitmap);
		np_drawable.draw(canvas);
		
		return output_bitmap;
	}
}
