/*
 * Shows FileItems in a list, one filelist_item row each. Rows are reused, and the looked-up child
 * views are kept in a ViewHolder stored as the row's tag.
 */
package com.raltetix.news.cixirb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetix.news.cixirb.R;

/**
 * 文件夹列表: icon, name and image count of each FileItem (filled by FileLoadTask).
 */
public class FileListAdapter extends ArrayAdapter<FileItem> {

	private LayoutInflater mInflater;

	public FileListAdapter(Context context) {
		// Resource 0 is enough because getView inflates its own layout instead of the
		// superclass's.
		super(context, 0);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a brand-new row inflates and looks up its views. A recycled row takes its holder
		// back from the tag and skips the findViewById calls.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.filelist_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FileItem item = getItem(position);
		// Every view is set on each call because a recycled row still shows the previous item. A
		// null image clears the icon.
		holder.icon.setImageBitmap(item.getImage());
		holder.name.setText(item.getName());
		// For example, 12 images shows as "(12)".
		holder.count.setText("(" + item.getImageNumbs() + ")");
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView count;
	}
}
