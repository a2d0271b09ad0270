/*
 * Lists the image files of the folder given by the "path" argument and shows them as square
 * thumbnails in a grid. onCreate fills mPhotos once, the adapter reads from it, and onItemClick
 * uses the same index to push FragZombie with the file's absolute path. The "folderName" argument
 * becomes the screen title.
 */
package com.alratec.alton.illinois.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.utils.Utils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The images of one storage folder in a grid; a tap opens the zombify screen with that image.
 */
public class FragPhotosGrid extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Filled once in onCreate. The grid positions are indexes into this list.
	 */
	private final List<File> mPhotos = new ArrayList<File>();

	public static FragPhotosGrid newInstance(String folderName, String path) {
		FragPhotosGrid f = new FragPhotosGrid();
		Bundle args = new Bundle();
		args.putString("folderName", folderName);
		args.putString("path", path);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getArguments().getString("folderName");
		// Keeps only regular files whose lower-cased name ends in .png, .jpg or .jpeg, so "A.JPG"
		// is kept too. Files keep the order that listFiles returns.
		File[] files = new File(getArguments().getString("path")).listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				String name = file.getName().toLowerCase();
				return file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"));
			}
		});
		// listFiles returns null when the path is not a readable directory. The grid then stays
		// empty.
		if (files != null) {
			mPhotos.addAll(Arrays.asList(files));
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_photos_grid, null);
		// The same pixel size is used for width and height. For a 2000x1500 photo and a size of
		// 200, the sample size becomes 4, so the photo is decoded at 500x375.
		final int size = getResources().getDimensionPixelSize(R.dimen.image_cell_height);
		GridView grid = (GridView) view.findViewById(R.id.grid);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return mPhotos.size();
			}

			@Override
			public File getItem(int position) {
				return mPhotos.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.row_grid_list, parent, false);
				}
				((ImageView) convertView.findViewById(R.id.image)).setImageBitmap(
						Utils.decodeSampledBitmapFromPath(getItem(position).getAbsolutePath(), size, size));
				return convertView;
			}
		});
		grid.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AddMe(FragZombie.newInstance(false, mPhotos.get(position).getAbsolutePath()));
	}
}
