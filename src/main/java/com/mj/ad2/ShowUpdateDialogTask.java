/*
 * Builds and shows an update dialog for UpdateChecker.appInfo, and is meant to run on the UI
 * thread. The content stacks the app name and changelog over a button and a hidden download view,
 * both anchored below the text. The download view is cached per app id in AdConfig2.adLoadedMap
 * and kept in UpdateChecker.updateView, where UpdateButtonListener picks it up when the button is
 * clicked.
 */
package com.mj.ad2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.json.config.StatsHelper;
import com.mj.MjLayout;
import com.mj.config.AdConfig2;
import com.mj.obj.DownloadView;

final class ShowUpdateDialogTask implements Runnable {
    private final Activity activity;
    private final MjLayout layout;

    ShowUpdateDialogTask(Activity activity, MjLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public final void run() {
        StringBuilder contentText = new StringBuilder();
        // The br tags become line breaks once the text passes through Html.fromHtml.
        contentText.append(UpdateChecker.appInfo.getAppName()).append("升级啦<br/><br/>");
        contentText.append(UpdateChecker.appInfo.getChangelog());
        RelativeLayout content = new RelativeLayout(this.activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // These params are also reused for the text view.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.leftMargin = StatsHelper.scale(20, AdConfig2.scaleFactor);
        params.topMargin = StatsHelper.scale(10, AdConfig2.scaleFactor);
        content.setLayoutParams(params);
        content.setBackgroundColor(Color.BLACK);

        TextView textView = new TextView(this.activity);
        // Id 1 is the anchor that puts the button and the download view below the text.
        textView.setId(1);
        textView.setLayoutParams(params);
        textView.setTextSize(15);
        textView.setTextColor(Color.WHITE);
        textView.setText(Html.fromHtml(contentText.toString()));
        content.addView(textView);
        // The button and the download view share these params, so the view later takes the
        // button's slot under the text.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, 1);
        params.leftMargin = StatsHelper.scale(10, AdConfig2.scaleFactor);
        params.rightMargin = StatsHelper.scale(10, AdConfig2.scaleFactor);
        params.topMargin = StatsHelper.scale(30, AdConfig2.scaleFactor);
        Button downLoadButton = new Button(this.activity);
        downLoadButton.setLayoutParams(params);
        downLoadButton.setText("马上更新");
        downLoadButton.setVisibility(View.VISIBLE);
        content.addView(downLoadButton);

        // reuse a cached download view for this app, detaching it from any previous dialog
        UpdateChecker.updateView = (DownloadView) AdConfig2.adLoadedMap.get(UpdateChecker.appInfo.getAppId());

        if (UpdateChecker.updateView == null) {
            // A new view is stored in the map so a later dialog for the same app reuses it.
            UpdateChecker.updateView = new DownloadView(this.activity, UpdateChecker.appInfo, this.layout);
            AdConfig2.adLoadedMap.put(UpdateChecker.appInfo.getAppId(), UpdateChecker.updateView);
        } else {
            // An Android view may have only one parent, so a view still held by an earlier dialog
            // must be detached before the addView below.
            if (UpdateChecker.updateView.getParent() != null) {
                ((RelativeLayout) UpdateChecker.updateView.getParent()).removeView(UpdateChecker.updateView);
            }
        }
        UpdateChecker.updateView.setId(3);
        UpdateChecker.updateView.setLayoutParams(params);
        // Hidden until the button is clicked.
        UpdateChecker.updateView.setVisibility(View.GONE);
        content.addView(UpdateChecker.updateView);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity);
        dialogBuilder.setView(content);
        // The dialog goes to the listener so that a click on a finished download can dismiss it.
        final Dialog dialog = dialogBuilder.create();
        downLoadButton.setOnClickListener(new UpdateButtonListener(downLoadButton, dialog, this.activity));
        dialog.show();
    }
}
