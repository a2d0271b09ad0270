/*
 * Lists the top-level folders on external storage that directly hold png, jpeg or jpg files, and
 * opens FragPhotosGrid for the folder that is tapped. onActivityCreated runs an AsyncTask:
 * getAllFiles scans the storage root on a background thread using filterForImageFolders, and
 * onPostExecute either fills the list or shows an error. The error message depends on whether
 * storage is unmounted or simply has no image folders. Each row holds a full path but displays
 * only the last path segment.
 */
package com.alratec.alton.illinois.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.utils.bitmapfun.Logger;
import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.utils.ViewUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class FragPhotos extends BaseFragment implements AdapterView.OnItemClickListener{
	private ListView list;
	private View mCurrentView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	title = "PHOTOS";
    } 
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mCurrentView = 
				inflater.inflate(R.layout.frag_photos_list, null);
		list = (ListView) ViewUtils.findViewById(mCurrentView, R.id.list);
	 
		return mCurrentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The scan runs off the main thread because the filter lists the files in every top-level
		// folder.
		new AsyncTask<Void, Void, List<?>>() {
			 
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoading();
			}
			
			@Override
			protected List<?> doInBackground(Void... params) {
				return getAllFiles();
			}

			@Override
			protected void onPostExecute(List<?> result) {
				super.onPostExecute(result);
				// A screen left while scanning has no activity to show the folders in.
				if (getActivity() == null) {
					return;
				}
				// Null or empty results go to the error branch; loading is hidden here only on
				// success.
				if(result!=null && result.size()!=0	){
					setAdapter(result);
					hideLoading();
				}
					else{
						
						// Storage state is checked again here to choose between the two error
						// messages.
						if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
							showError("Sdcard not found.");
						else
						showError("No photos found.");
					
					}
					
			}
			
		}.execute();
	}
	
	
	/**
	 * Each item is a full folder path; rows display only the folder name.
	 */
	class MyAdapter extends ArrayAdapter<String>{
		int textViewResourceId;

		public MyAdapter(Context context, int resource, int textViewResourceId,
				List<String> objects) {
			super(context, resource, textViewResourceId, objects);
			this.textViewResourceId = textViewResourceId;
		}
		
		public String getItem(int position) {
			return super.getItem(position);
		};
		
		/**
		 * For example, "/storage/emulated/0/DCIM" gives "DCIM", and a path with no slash is
		 * returned whole. A null item throws inside the try, and null is returned.
		 */
		public String getFolderName(int position){
			String title = getItem(position);
			try {
				title = title.substring(title.lastIndexOf("/") + 1, title.length());
			} catch (Exception e) {
			}
			return title;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// Overwrites the full path that ArrayAdapter put in the row's text view with the
			// folder name.
			TextView text = (TextView)ViewUtils.findViewById(view, textViewResourceId);
			text.setText(getFolderName(position));
			return view;
		}
	}
	
	@SuppressWarnings("unchecked")
	public void setAdapter(List<?> result){
		if(result!=null){
			// Copies the result into a new list; the unchecked cast relies on getAllFiles
			// returning strings.
			List<String> names = new ArrayList<String>((List<String>) result);
			MyAdapter mAdapter = new MyAdapter(getActivity(), R.layout.row_photos_list, R.id.txt_foldername, names);
			list.setAdapter(mAdapter);
			list.setOnItemClickListener(this);
		}
	}
	
	public List<String> getAllFiles(){
		showLoading();
		List<String> paths = new ArrayList<String>();
		// When storage is not mounted the method returns an empty list.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();
			File directory = new File(path);
			// Only the direct children of the storage root are tested; deeper folders are never
			// listed.
			File[] files = directory.listFiles(filterForImageFolders);
		 
			// listFiles returns null on an I/O error, which leaves the list empty.
			if (files != null)
				for (int i = 0; i < files.length; i++) paths.add(files[i].getAbsolutePath());
			return paths;
		}else return paths ;
	}

	// accepts folders that directly contain at least one png/jpeg/jpg file
	public static FileFilter filterForImageFolders = new FileFilter() {

		@Override
		public boolean accept(File folder) {
			try {
				if (folder.isDirectory()) {
					File[] listOfFiles = folder.listFiles();
					if (listOfFiles != null) {
						String[] imageExtensions = { "png", "jpeg", "jpg" };
						for (File file : listOfFiles) {

							for (String extension : imageExtensions) {
								if (file.getName().toLowerCase().endsWith("." + extension)) return true;
							}
						}
					}
				}
			} catch (SecurityException e) {
				Logger.v("debug", "Access Denied");
			}
			return false;
		}
	};
	


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyAdapter adapter = (MyAdapter)parent.getAdapter();
		// getItem gives the full path, which is passed to the grid together with the folder name;
		// the grid replaces the child container and is added to the back stack.
		String str = adapter.getItem(position);
		FragPhotosGrid fragPhotosGrid = FragPhotosGrid.newInstance(adapter.getFolderName(position), str);
		getParentFrag(this).beginTransaction().replace(R.id.child_container, fragPhotosGrid).addToBackStack(null).commit();
		
	}
}
