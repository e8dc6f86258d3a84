/*
 * Backs a GridView of app entries, each kept as a row of four strings. addBook appends a row and
 * starts a thread that saves the row's icon under Temp/ on external storage and decodes it. On the
 * main thread it then puts the bitmap in icons and on the shown ImageView tagged with that URL.
 * getView fills a row and tags its icon with the URL, and the icon stays empty until the download
 * lands.
 */
package com.example.jifenqiang;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import battle.Tank.tank.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class jifen_ExitAdapter extends BaseAdapter {

	private Context context;
	private GridView gridView;
	/**
	 * Each row holds name, desc, img and jifen at indexes 0 to 3, the order getView reads them in.
	 */
	private List<String[]> books = new ArrayList<String[]>();
	private Map<String, Bitmap> icons = new HashMap<String, Bitmap>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public jifen_ExitAdapter(Context context, GridView gridView, int type) {
		this.context = context;
		this.gridView = gridView;
	}

	public void clean() {
		books.clear();
	}

	public void addBook(String name, String desc, String img, String jifen) {
		books.add(new String[] { name, desc, img, jifen });
		loadIcon(img);
	}

	/** Fetches the icon into Temp/ unless it is there already, then sets it on its ImageView. */
	private void loadIcon(final String img) {
		new Thread() {
			@Override
			public void run() {
				File file = new File(Environment.getExternalStorageDirectory() + "/Temp/",
						img.replaceAll("[^\\w.]", "_"));
				try {
					if (!file.exists()) {
						// Writing to a .part file and renaming it afterwards means a file cut
						// short by a failed copy is never found by exists() and reused as a
						// finished icon.
						File part = new File(file.getPath() + ".part");
						jifen_MyHttp.copy(new URL(img).openStream(), new FileOutputStream(part));
						part.renameTo(file);
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
				handler.post(new Runnable() {
					@Override
					public void run() {
						icons.put(img, bitmap);
						// The icon is looked up by tag because the row for this URL may have been
						// recycled or not yet made; when no view has the tag, the bitmap waits in
						// icons for getView.
						ImageView iv = (ImageView) gridView.findViewWithTag(img);
						if (iv != null) {
							iv.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.jifen_item, parent, false);
		}
		String[] book = books.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(book[0]);
		((TextView) convertView.findViewById(R.id.desc)).setText(book[1]);
		((TextView) convertView.findViewById(R.id.jifen)).setText(book[3]);
		ImageView iv = (ImageView) convertView.findViewById(R.id.icon);
		iv.setTag(book[2]);
		iv.setImageBitmap(icons.get(book[2]));
		return convertView;
	}
}
