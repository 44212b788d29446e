package com.VELDALIA.listen;

/**
 * Opens the new-user guide from the settings tab and closes it again on back. The guide is the
 * ViewFlowGuideController view that MainActivity lays over the tab host.
 */
public class TabFactory {
	private static TabFactory instance;

	private TabFactory() {
	}

	public static synchronized TabFactory getInstance() {
		if (instance == null) {
			instance = new TabFactory();
		}
		return instance;
	}

	/**
	 * Shows the guide from its first page. The index is kept as the guide's position; only
	 * position 0 (the start-up guide) refreshes the home screen when the guide ends.
	 */
	public void selectTab(int index) {
		ViewFlowGuideController.getInstance().scrollToPage(index);
	}

	public boolean canGoBack() {
		return ViewFlowGuideController.getInstance().isVisible();
	}

	public void goBack() {
		ViewFlowGuideController.getInstance().hide();
	}
}
