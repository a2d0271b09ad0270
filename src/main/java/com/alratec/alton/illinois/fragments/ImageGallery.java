/*
 * Shows a grid of gallery thumbnails loaded from a JSON web service and opens ImageDetails when an
 * image is tapped. The adapter is made once in onCreate and outlives any rebuilt view.
 * onActivityCreated starts a short AsyncTask whose onPostExecute calls callWs only when the
 * adapter is still empty. callWs parses the response into mTemp and gives it to the adapter, and
 * mTemp is later passed to ImageDetails so the pager shows the same list as the grid.
 */
package com.alratec.alton.illinois.fragments;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.baseapp.MyVolley;
import com.alratec.alton.illinois.utils.BaseURL;
import com.alratec.alton.illinois.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ImageGallery extends BaseFragment implements ImageGalleryAdapter.OnImageClicked {

	private View mRootView;
	private GridView mGridView;
	protected ImageGalleryAdapter mDataAdapter;
	List<ImageGalleryData> mListData;
	/**
	 * Last parsed response; null until callWs has received a response.
	 */
	List<ImageGalleryData> mTemp;

	public ImageGallery() {

	}

	public static ImageGallery newInstance() {

		final ImageGallery f = new ImageGallery();

		final Bundle bundle = new Bundle();
		// add all arguments to bundle to pass to the fragment when
		// instantiation is called.
		f.setArguments(bundle);

		return f;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getBaseActivity().getString(R.string.gallery_txt);
		requestQueue = MyVolley.getRequestQueue();
		// Created here rather than in onCreateView so items already loaded survive when the view
		// is rebuilt, and the fetch is then skipped.
		mDataAdapter = new ImageGalleryAdapter(getActivity(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.frag_tours, null);
		mGridView = (GridView) ViewUtils.findViewById(mRootView, R.id.gridView);
		mGridView.setAdapter(mDataAdapter);

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// From Honeycomb on, execute() runs tasks one at a time on a shared serial executor,
			// so the thread pool lets this task run without waiting behind others.
			new StartMyFrag().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new StartMyFrag().execute();
		}
		// onPreExecute has already run inside the execute call, so this hides the indicator it
		// just showed; a fetch started later by onPostExecute shows it again.
		hideLoading();
	}

	class StartMyFrag extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showLoading();

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Only an empty adapter triggers a network fetch; otherwise the items loaded earlier
			// are reused.
			if (mDataAdapter.getCount() == 0) {
				callWs();
			} else {
				hideLoading();
			}

			mGridView.setAdapter(mDataAdapter);

		}

	}

	@Override
	public void onItemClick(final ImageGalleryData data, final int position) {

		ImageGalleryData mData = mDataAdapter.getItem(position);

		// Passes the whole list together with the tapped index so the pager can start on this
		// image.
		ImageDetails mImageDetails = ImageDetails.newInstance(mData.getDesc(), mData.getImageURL(), mData.getLocation(), mData.getTime(), position, mTemp);
		AddMe(mImageDetails);
	}

	public void callWs() {

		showLoading();
		mDataAdapter.clear();

		final JsonArrayRequest mRequest = new JsonArrayRequest(BaseURL.GALLERY, new Response.Listener<JSONArray>() {

			public void onResponse(final JSONArray response) {
				hideLoading();
				mTemp = new ArrayList<ImageGalleryData>();
				// Elements that fail to parse are skipped, so mTemp can be shorter than the
				// response array.
				if (response != null) {

					for (int i = 0; i < response.length(); i++) {
						try {
							mTemp.add(new ImageGalleryData(response.getJSONObject(i)));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				} else {

					toast("Images are not available.");

				}
				mDataAdapter.additems(mTemp);

				// Needed because ImageGalleryAdapter.additems does not call notifyDataSetChanged
				// itself.
				mDataAdapter.notifyDataSetChanged();
			}

		}, new Response.ErrorListener() {
			public void onErrorResponse(final VolleyError error) {

				showError(error);

			}
		});
		// Tagging with the fragment lets Volley cancel all of its requests at once through
		// cancelAll(tag).
		mRequest.setTag(this);

		requestQueue.add(mRequest);

	}

}
