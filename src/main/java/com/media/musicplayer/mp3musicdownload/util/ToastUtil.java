/*
 * Shows short toasts one at a time, cancelling the toast held in a static field before showing the
 * new one.
 */
package com.media.musicplayer.mp3musicdownload.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private static Toast myToast;

	public static void showToast(Context context, String content) {
			if (myToast!=null) {
				myToast.cancel();
			}else {
				myToast = new Toast(context);
			}
		myToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		myToast.show();
	}
	
}
