/*
 * One editable profile row: a title from a string resource above a text field, both inflated into
 * this LinearLayout. Editors read rows back with getValue in the order they added them.
 */
package com.talletia.main.view.component.profile;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.hub.R;

/**
 * 编辑资料每个列表项对应的类
 * 
 * 
 */
public final class ProfileItemView extends LinearLayout {

	private TextView titleView;
	private EditText inputView;
	private String originalValue;

	public ProfileItemView(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.edit_user_profile_item,
				this, true);
		titleView = (TextView) findViewById(R.id.item_title);
		inputView = (EditText) findViewById(R.id.item_content);
	}

	public String getValue() {
		return inputView.getText().toString();
	}

	/**
	 * titlRes must be a string resource id; a null content leaves the field empty.
	 */
	public void setItem(int titlRes, String content) {
		titleView.setText(titlRes);
		inputView.setText(content);
		originalValue = content;
	}

	public void setUriInput() {
		// Replaces the whole input type with the text class and URI variation.
		inputView.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_URI);
	}
}
