/*
 * Adds icon, clear-button and password behaviour to a login text field. The field's tag picks a
 * pair of left icons, one for unfocused and one for focused, each sized 24 dp square, and focus
 * changes swap them. The side button shows only while the field has focus and holds text. It
 * either clears the text or, for the password tag, toggles visibility through
 * PasswordToggleListener, which reads and flips passwordVisible. flashHint shows the hint icon for
 * three seconds, then restores the button by the same focus-and-text rule.
 */
package ui.login;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import core.MovgaSdk;

import util.ResourceUtil;

public class EditFieldHelper {
	/**
	 * Starts false to match the hidden icon set for the password tag; PasswordToggleRunnable
	 * inverts it on each press.
	 */
	public boolean passwordVisible = false;
	public EditText editText;
	public ImageView clearButton;
	public ImageView hintIcon;
	public Drawable normalIcon;
	public Drawable focusedIcon;

	public EditFieldHelper(EditText editText, ImageView clearButton,
			ImageView hintIcon) {
		this.editText = editText;
		this.clearButton = clearButton;
		this.hintIcon = hintIcon;
		Context appContext = MovgaSdk.getInstance().getContext();
		String tag = (String) this.editText.getTag();
		Resources r = editText.getResources();
		// A missing or unrecognised tag leaves both icons null, so the field shows no left icon in
		// either focus state.
		if (tag != null) {
			if (tag.equals("username_old")) {
				normalIcon = r
						.getDrawable(ResourceUtil.getDrawableId(appContext,
								"garnetix_icon_username_normal"));
				focusedIcon = r
						.getDrawable(ResourceUtil.getDrawableId(appContext,
								"garnetix_icon_username_selected"));
			} else if (tag.equals("password")) {
				normalIcon = r
						.getDrawable(ResourceUtil.getDrawableId(appContext,
								"garnetix_icon_password_normal"));
				focusedIcon = r
						.getDrawable(ResourceUtil.getDrawableId(appContext,
								"garnetix_icon_password_selected"));
			} else if (tag.equals("email")) {
				normalIcon = r.getDrawable(ResourceUtil.getDrawableId(
						appContext, "garnetix_icon_mail_normal"));
				focusedIcon = r.getDrawable(ResourceUtil.getDrawableId(
						appContext, "garnetix_icon_mail_selected"));
			} else if (tag.equals("guest")) {
				normalIcon = r
						.getDrawable(ResourceUtil.getDrawableId(appContext,
								"guest_icon_red"));
				focusedIcon = r
						.getDrawable(ResourceUtil.getDrawableId(appContext,
								"guest_icon_red"));
			} else if (tag.equals("username")) {
				normalIcon = r
						.getDrawable(ResourceUtil.getDrawableId(appContext,
								"garnetix_icon_s"));
				focusedIcon = r
						.getDrawable(ResourceUtil.getDrawableId(appContext,
								"garnetix_icon_s"));
			}
		}

		// setCompoundDrawables does not size drawables itself, so bounds are set first or the
		// icons would not be drawn.
		int width = MovgaSdk.getInstance().dpToPx(24);
		if (normalIcon != null) {
			normalIcon.setBounds(0, 0, width, width);
		}

		if (focusedIcon != null) {
			focusedIcon.setBounds(0, 0, width, width);
		}
		this.editText.setCompoundDrawables(normalIcon, null, null, null);
		this.editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Visibility is recomputed after every edit, so the button hides as soon as the
				// text becomes empty, for example after a clear.
				EditFieldHelper.this.clearButton
						.setVisibility((s.length() > 0 && EditFieldHelper.this.editText
								.hasFocus()) ? View.VISIBLE : View.GONE);
			}
		});
		this.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && EditFieldHelper.this.editText.getText().length() > 0) {
					EditFieldHelper.this.clearButton.setVisibility(View.VISIBLE);
				} else {
					EditFieldHelper.this.clearButton.setVisibility(View.GONE);
				} 

				EditFieldHelper.this.editText.setCompoundDrawables(
						hasFocus ? focusedIcon : normalIcon, null, null, null);
			}
		});

		if (tag != null && tag.equals("password")) {
			clearButton.setImageResource(ResourceUtil.getDrawableId(
					appContext, "hide_pass"));
			passwordVisible = false;
			clearButton.setOnClickListener(new PasswordToggleListener(this,
					appContext));
		} else {
			clearButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The text is cleared in a later pass of the field's message queue rather than
					// inside the click handler.
					EditFieldHelper.this.editText.post(new Runnable() {
						@Override
						public void run() {
							EditFieldHelper.this.editText.setText("");
						}
					});
				}
			});
		}
	}

	public void flashHint() {
		clearButton.setVisibility(View.GONE);
		hintIcon.setVisibility(View.VISIBLE);
		// After 3000 ms the button follows the same rule as the listeners above, reappearing only
		// if the field still has focus and text.
		hintIcon.postDelayed(new Runnable() {
			@Override
			public void run() {
				hintIcon.setVisibility(View.GONE);
				if(editText.hasFocus() && editText.getText().length()>0){
					clearButton.setVisibility(View.VISIBLE);
				}else{
					clearButton.setVisibility(View.GONE);
				}
				
			}
		}, 3000);
	}

	public String getText() {
		return editText.getText().toString();
	}

	public void setInputMode(int mode) {
		editText.setInputType(mode);
	}
}
