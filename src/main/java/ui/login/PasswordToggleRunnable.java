/*
 * Flips a password field between hidden and visible: it sets the button icon and input type for
 * the new state, then inverts the helper's flag.
 */
package ui.login;

import android.text.InputType;

import util.ResourceUtil;

public class PasswordToggleRunnable implements Runnable {
	public final PasswordToggleListener listener;

	public PasswordToggleRunnable(PasswordToggleListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// The flag still holds the old state here, so true means the text is shown and is now
		// being hidden.
		if (listener.helper.passwordVisible) {
			listener.helper.clearButton.setImageResource(ResourceUtil
					.getDrawableId(listener.context, "hide_pass"));
			listener.helper.editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			listener.helper.clearButton.setImageResource(ResourceUtil
					.getDrawableId(listener.context, "show_pass"));

			listener.helper.editText
					.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
		listener.helper.passwordVisible = !listener.helper.passwordVisible;
	}
}
