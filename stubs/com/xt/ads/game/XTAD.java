/*
 * Stand-in for the XT ad SDK: start() reports its download finished at once,
 * showDialog() shows a plain dialog in the SDK's style (stubs/res).
 */
package com.xt.ads.game;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

public class XTAD {

	public interface resultForDown {
		void loadFinsh();
	}

	private Activity activity;
	private resultForDown result;

	public XTAD(Activity activity, String urlNew, String urlAll) {
		this.activity = activity;
	}

	public void setDownAllAtStart(boolean downAllAtStart) {
	}

	public void setCacheMemory(boolean cacheMemory) {
	}

	public void setResultForDown(resultForDown result) {
		this.result = result;
	}

	public void start() {
		Log.i("XTAD", "start");
		result.loadFinsh();
	}

	public void showDialog() {
		Log.i("XTAD", "showDialog");
		new Dialog(activity, R.style.processDialog).show();
	}
}
