/*
 * Keeps at most one transparent, non-cancelable BlockingDialog shown above an activity and
 * dismisses it on request.
 */
package com.obtetia.voicelockscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class TouchBlocker {

	/**
	 * Null when no overlay is shown; showOverlay creates one only when this is null, so repeated
	 * calls do not stack dialogs.
	 */
	private BlockingDialog dialog;

	public void showOverlay(Activity ctx) {

		if (dialog == null) {
			try {
				dialog = new BlockingDialog(ctx);
				dialog.show();
			} catch (Exception e) {
				// A failed create or show resets the field so the next showOverlay call tries
				// again.
				dialog = null;
			}
		}

	}

	/**
	 * Dismiss errors are ignored, and the field is cleared either way so a later showOverlay can
	 * create a new dialog.
	 */
	public void removeOverlay() {
		try {
			dialog.dismiss();
		} catch (Exception e) {
		}
		dialog = null;
	}

	/**
	 * Gives the window zero size, no dimming, bottom gravity and the TYPE_SYSTEM_ERROR type, and
	 * lets it show over the keyguard without being touch-modal. It is not cancelable, so Back does
	 * not dismiss it.
	 */
	private static class BlockingDialog extends AlertDialog {

		public BlockingDialog(Activity ctx) {
			super(ctx, R.style.OverlayDialog);
			try {
				WindowManager.LayoutParams wmlp = getWindow().getAttributes();
				wmlp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
				wmlp.dimAmount = 0.0f;
				wmlp.width = 0;
				wmlp.height = 0;
				wmlp.gravity = Gravity.BOTTOM;

				getWindow().setAttributes(wmlp);
				getWindow()
						.setFlags(
								WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
										| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
								0xffffff);
				setOwnerActivity(ctx);
				setCancelable(false);

			} catch (Exception e) {
			}
		}

		@Override
		protected final void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			try {
				// The content is only an empty transparent frame.
				final FrameLayout root = new FrameLayout(getContext());
				root.setBackgroundColor(Color.TRANSPARENT);
				setContentView(root);
			} catch (Exception e) {
			}
		}

		// Swallows every touch so nothing reaches the windows below
		@Override
		public final boolean dispatchTouchEvent(MotionEvent event) {
			return true;

		}
	}

}
