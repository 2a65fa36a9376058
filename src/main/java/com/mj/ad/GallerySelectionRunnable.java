/*
 * Runs for the dialog's current selection and starts at most one BitmapLoadTask per URL.
 */
package com.mj.ad;

/**
 * 图片浏览框选中一项时，加载该项还未加载的图片
 */
final class GallerySelectionRunnable implements Runnable {

	private RecommendDialog dialog;

	GallerySelectionRunnable(RecommendDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		String url = (String) dialog.items.get(dialog.selectedIndex);
		// The URL is marked before its task starts, so selecting the same item again does not
		// start a second load.
		if (!dialog.loadedUrls.contains(url)) {
			dialog.loadedUrls.add(url);
			new BitmapLoadTask(dialog).execute(new String[]{url});
		}
	}
}
