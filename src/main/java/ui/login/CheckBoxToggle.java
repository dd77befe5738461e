/*
 * Makes any view act as a checkbox whose state is drawn on a separate ImageView. Each click flips
 * the flag, notifies the listener with null as the button argument, then swaps the icon between
 * the checked and normal drawables. The listener must be set before the first click, since onClick
 * calls it unconditionally.
 */
package ui.login;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import core.MovgaSdk;

import util.ResourceUtil;

public class CheckBoxToggle {
	public CompoundButton.OnCheckedChangeListener checkedListener;
	public ImageView iconView;
	public boolean checked;

	public CheckBoxToggle(View clickView, ImageView icon, Boolean checked) {
		this.iconView = icon;
		this.checked = checked;
		clickView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBoxToggle.this.checked = !CheckBoxToggle.this.checked;
				checkedListener.onCheckedChanged(null, CheckBoxToggle.this.checked);
				updateIcon();
			}
		});
		// Draws the starting state at once, before any click.
		updateIcon();
	}

	public void updateIcon() {
		int normalIconId = ResourceUtil.getDrawableId(MovgaSdk.getInstance().getContext(),
				"garnetix_checkbox_normal");
		int checkedIconId = ResourceUtil.getDrawableId(MovgaSdk.getInstance().getContext(),
				"garnetix_checkbox_checked");
		if (this.checked) {
			iconView.setImageResource(checkedIconId);
		} else {
			iconView.setImageResource(normalIconId);
		}
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		this.checkedListener = listener;
	}
}
