/*
 * Caches the label and radio button of an item_options row.
 */
package com.VELDALIA.listen.adapter;

import android.widget.RadioButton;
import android.widget.TextView;

class OptionHolder {
	TextView label;
	RadioButton radio;
	
}
