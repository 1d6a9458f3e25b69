package com.vallalix.vresmastoravrestexniko;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * Spinning progress indicator on a transparent window, shown while a network call runs. A
 * non-zero image resource replaces the default spinner.
 */
public class TransparentProgressDialog extends Dialog {

	public TransparentProgressDialog(Context context, int resourceIdOfImage) {
		super(context);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The task that shows the dialog also dismisses it, so it cannot be cancelled by the user.
		setCancelable(false);
		ProgressBar progressBar = new ProgressBar(context);
		if (resourceIdOfImage != 0)
			progressBar.setIndeterminateDrawable(context.getResources().getDrawable(resourceIdOfImage));
		setContentView(progressBar);
	}
}
