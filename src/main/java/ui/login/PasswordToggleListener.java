/*
 * Handles clicks on the password field's side button by posting a PasswordToggleRunnable to the
 * field's message queue, carrying this listener's helper and context.
 */
package ui.login;

import android.content.Context;
import android.view.View;

public class PasswordToggleListener implements View.OnClickListener{
	public final EditFieldHelper helper;
	public final Context context;

	public PasswordToggleListener(EditFieldHelper helper, Context context) {
		this.helper = helper;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		helper.editText.post(new PasswordToggleRunnable(this));
	}
}
