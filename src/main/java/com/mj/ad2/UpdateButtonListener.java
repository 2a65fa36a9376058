/*
 * Handles the update button: it swaps the button for the shared download view, then either
 * installs a finished download or starts one.
 */
package com.mj.ad2;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.json.config.StatsHelper;

final class UpdateButtonListener implements View.OnClickListener {
    private final Button button;
    private final Dialog dialog;
    private final Activity activity;

    UpdateButtonListener(Button button, Dialog dialog, Activity activity) {
        this.button = button;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.button.setVisibility(View.GONE);
        UpdateChecker.updateView.setVisibility(View.VISIBLE);
        if (UpdateChecker.updateView.isComplete()) {
            this.dialog.dismiss();
            // The file name is the package name plus the version code, e.g. "a.b" and 12 give
            // "a.b12.apk".
            StatsHelper.installDownloadedApk(this.activity, UpdateChecker.appInfo.getPackageName() + UpdateChecker.appInfo.getVersionCode() + ".apk");
            return;
        }
        UpdateChecker.updateView.startDownloadThread();
    }
}
