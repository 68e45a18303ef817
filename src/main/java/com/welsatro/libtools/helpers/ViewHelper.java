/*
 * Hides the soft keyboard for an activity in two steps: it sets the window's soft-input mode to
 * always hidden, then, if a view has focus, asks the input method manager to hide the keyboard for
 * that view's window.
 */
package com.welsatro.libtools.helpers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class ViewHelper {

	public static void hideKeyboard(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View cur_focus = activity.getCurrentFocus();
		
		// Without a focused view there is no window token, so only the mode change applies.
		if (cur_focus != null) {
			Log.d(ViewHelper.class.getName(), "Hiding keyboard, selected field: " + cur_focus.getId());
			imm.hideSoftInputFromWindow(cur_focus.getWindowToken(), 0);
		}
	}
}
