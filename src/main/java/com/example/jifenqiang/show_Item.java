/*
 * Loads the same kind of filtered app-offer list as JiFenExit, on a background thread that clears
 * and fills a shared list. It shows that list in a grid dialog whose only button closes it. addJFQ
 * starts the fetch, and showMore builds the dialog from whatever has loaded by then.
 */
package com.example.jifenqiang;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import battle.Tank.tank.R;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class show_Item {
	
	/**
	 * Public and static, shared by every instance; it is appended to non-market URLs on click.
	 */
	public static String uuid="";
	
	private Context context;
	private Dialog dialog;
	/**
	 * Static, so the most recent constructor call decides the URL for every instance.
	 */
	private static String URLMORE;

	/**
	 * Written by the loader thread and read on the UI thread, hence a CopyOnWriteArrayList.
	 */
	private List<App> list_app=new CopyOnWriteArrayList<App>();

	
	
	public show_Item(Context context, String url) {

		this.context = context;
		URLMORE=url;
	}

	public void addJFQ() {
		
		
		// Creates only the last Temp folder level on external storage, and ignores the result.
		File f=new File(Environment.getExternalStorageDirectory()+"/Temp/");
		if (!f.exists()) {

			f.mkdir();
		}
		
		setdata sd=new setdata();
		sd.start();

	}

	private class setdata extends Thread {

		@Override
		public void run() {

			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Clearing first keeps a second load from duplicating offers.
			if (!list_app.isEmpty()) {
				list_app.clear();
			}
			jifen_MyHttp myGetMore = new jifen_MyHttp(URLMORE);
			// With a null response the list stays empty and the dialog opens with no items.
			String desMore = myGetMore.httpPost();

			if(desMore != null)
			{
				try {
					// Malformed JSON or a missing key ends parsing; earlier entries are kept.
					JSONArray js = new JSONArray(desMore);
					int len = js.length();		
			
					CheckPackage cp = new CheckPackage();
			
					for (int i = 0; i < len; i++) {
						JSONObject jsb = js.getJSONObject(i);
				
						String url = jsb.getString("url");
						// The package is the text after the last '='; with no '=' in the URL, the
						// whole URL is used.
						String pkg = url.substring(url.lastIndexOf("=") + 1,url.length());
						if (!cp.isInstall(pkg, context)) {
					
							App app=new App();
							app.setName(jsb.getString("name"));
							app.setImg(jsb.getString("img"));
							app.setType(jsb.getString("type"));
							app.setUrl(jsb.getString("url"));
							app.setJifen(jsb.getString("jifen"));
							app.setDesc(jsb.getString("desc"));

							list_app.add(app);
							System.out.println(pkg);
					}
						System.out.println(jsb.getString("name"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
			
			
		}

	}
	
	public void showMore(WindowManager manager) {


		View mView = LayoutInflater.from(context).inflate(R.layout.show_dialog, null);  
		GridView gv = (GridView) mView.findViewById(R.id.gridview2);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The position indexes list_app directly, since the adapter was filled from it in
				// order. "market" items go straight to the Play Store activity, and others open
				// url+uuid; failures are silently ignored.
				if(list_app.get(arg2).getType().equals("market")){
					try {
						Uri u = Uri.parse(list_app.get(arg2).getUrl());
						Intent it = new Intent(Intent.ACTION_VIEW, u);
						it.setClassName("com.android.vending",
								"com.android.vending.AssetBrowserActivity");
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(it);

					} catch (Exception e) {

					}
				}
				else{
					try {
						Uri u = Uri.parse(list_app.get(arg2).getUrl()+uuid);
						Intent it = new Intent(Intent.ACTION_VIEW, u);
						context.startActivity(it);

					} catch (Exception e) {

					}
				}
			}
		});
		jifen_ExitAdapter adapterMore = new jifen_ExitAdapter(context, gv, 1);
		gv.setAdapter(adapterMore);
		adapterMore.clean();

		// The count is read once, so later additions by the loader are not shown in this dialog.
		int len=list_app.size();
		for (int i = 0; i < len; i++) {
			adapterMore.addBook(list_app.get(i).getName(), list_app.get(i).getDesc(), list_app.get(i).getImg(), list_app.get(i).getJifen());

		}
		adapterMore.notifyDataSetChanged();

		dialog = new Dialog(context,com.xt.ads.game.R.style.processDialog);

		// The only button here closes the dialog; unlike JiFenExit, nothing finishes the activity.
		Button cancel = (Button) mView.findViewById(R.id.button1);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                 
                dialog.dismiss();

				
			}

		});

		dialog.setCancelable(false);

		dialog.setContentView(mView);

		dialog.setCancelable(true);
		dialog.show();
		
		// After show, the window is set to 80% of the display height and 60% of the width, e.g.
		// 720 high by 1280 wide gives 576 by 768.
		Display d=manager.getDefaultDisplay(); 
		WindowManager.LayoutParams p=dialog.getWindow().getAttributes(); 
		p.height=(int)(d.getHeight()*0.8); 
		p.width=(int)(d.getWidth()*0.6);      
		dialog.getWindow().setAttributes(p); 

	}

	/**
	 * Opens this app's store page, ignoring any failure to start the activity.
	 */
	public void Rate() {
					// Rate like Market
		Uri uri = Uri.parse("market://details?id="
				+ context.getPackageName());
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.setClassName("com.android.vending",
				"com.android.vending.AssetBrowserActivity");
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(it);
		} catch (Exception e) {
		}

	}
	
	/**
	 * Offers a plain-text store link for this app through the share chooser.
	 */
	private void share() {
    	Intent intent=new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, "Share"));

	}
}
