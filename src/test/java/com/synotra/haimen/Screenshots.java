/*
 * Renders a view hierarchy to a PNG file for tests. The root view is first laid out at 480x800 if
 * it has no size yet, then drawn into an ARGB bitmap and compressed to the given path.
 */
package com.synotra.haimen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Renders a window's root view to a PNG. Needs @GraphicsMode(NATIVE), else canvas ops are no-ops. */
public final class Screenshots {
    private Screenshots() {}

    public static File capture(View decorView, File png) throws IOException {
        View root = decorView.getRootView();
        // A root that was never laid out has zero width or height, and createBitmap rejects zero
        // sizes, so the root is measured exactly to 480x800 first.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // getAbsoluteFile gives a bare name such as "shot.png" a parent folder to create.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect; a false result becomes an
            // IOException, and the path is returned only after a successful write.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("PNG compress failed");
            }
        }
        return png;
    }
}
