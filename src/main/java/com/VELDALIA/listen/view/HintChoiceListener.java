package com.VELDALIA.listen.view;

/**
 * Choice made in a task hint dialog.
 */
public interface HintChoiceListener {
	void onHintChoice(int which);
}
