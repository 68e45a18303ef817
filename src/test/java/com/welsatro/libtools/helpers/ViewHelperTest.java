/*
 * Tests ViewHelper.hideKeyboard under Robolectric: with a focused field it hides the soft
 * keyboard, and in both cases it sets the window's soft input state to always hidden.
 */
package com.welsatro.libtools.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewHelperTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

	private int softInputState() {
		// Masks out the adjust bits so only the state part of softInputMode is compared.
		return activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE;
	}

	@Test
	public void hidesTheKeyboardOfTheFocusedField() {
		EditText field = new EditText(activity);
		activity.setContentView(field);
		field.requestFocus();
		// Robolectric's activity reports the focus it is told
		shadowOf(activity).setCurrentFocus(field);
		imm.showSoftInput(field, 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());

		ViewHelper.hideKeyboard(activity);
		assertFalse(shadowOf(imm).isSoftInputVisible());
		assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN, softInputState());
	}

	/**
	 * With no focused view the keyboard stays shown; hideKeyboard only changes the window mode
	 * here.
	 */
	@Test
	public void withoutFocusOnlyTheModeIsSet() {
		// Showing input on the decor view makes the keyboard visible without giving any field
		// focus.
		imm.showSoftInput(activity.getWindow().getDecorView(), 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());

		ViewHelper.hideKeyboard(activity);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN, softInputState());
	}
}
