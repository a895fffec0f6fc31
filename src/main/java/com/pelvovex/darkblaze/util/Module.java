package com.pelvovex.darkblaze.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Base class for all modules of the application. By default, interface methods are
 * implemented so that nothing happens. Subclasses should override these methods
 * to provide the functionality they want.
 */
public class Module {
	//current context
	protected Activity mContext;
	//handler given by the owner
	protected Handler mHandler;
	
	/**
	 * Both references are kept as given; no null check is made, so a null context fails only when
	 * showAlert runs.
	 */
	protected Module(Activity context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public void onStart() {}
	
	public void onStop() {}
	
	/** Handle the specified message. Returns true if the message was handled. */
	public boolean handleMessage(Message m) {
		// Returning false lets the manager pass the message on to the next registered module.
		return false;
	}
	
	/** Handle an activity result. Returns true if the result was handled. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
	
	/** Convenience method to show an alert dialog. */
	protected void showAlert(final String message) {
		// The dialog is built and shown on the UI thread, so this can be called from any thread,
		// including handler or worker threads.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
				bld.setMessage(message);
				bld.setIcon(android.R.drawable.ic_dialog_alert);
				bld.show();
			}
		});
	}
}
