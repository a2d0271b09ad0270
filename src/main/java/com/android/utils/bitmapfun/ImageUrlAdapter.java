/*
 * Serves list items by position to ImageWorker, copying the list first so the caller's later
 * changes are not seen.
 */
package com.android.utils.bitmapfun;

import java.util.ArrayList;
import java.util.List;

public class ImageUrlAdapter<T> extends ImageWorker.ImageWorkerAdapter {
	List<T> list = new ArrayList<T>();

	public ImageUrlAdapter(List<T> list){
		this.list = new ArrayList<T>(list);
	}
	@Override
	public T getItem(int num) {
		return list.get(num);
	}

	@Override
	public int getSize() {
		return list.size();
	}
}
