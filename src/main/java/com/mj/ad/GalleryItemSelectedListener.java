/*
 * Records the gallery's selected position in the dialog's selectedIndex, then starts a
 * GallerySelectionRunnable thread that is given the dialog. Because the index is set before the
 * thread starts, that thread sees the new value. onNothingSelected leaves it unchanged.
 */
package com.mj.ad;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

final class GalleryItemSelectedListener implements
		OnItemSelectedListener {

	private RecommendDialog dialog;

	GalleryItemSelectedListener(RecommendDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position,
			long id) {

		dialog.selectedIndex = position;

		new Thread(new GallerySelectionRunnable(dialog)).start();
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {

	}

}
