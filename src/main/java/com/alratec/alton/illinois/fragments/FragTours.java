/*
 * Loads the tour list from BaseURL.TOURS with one Volley request and fills a ToursAdapter shown in
 * a grid. A tap on a row's button comes back through onItemClick and pushes ToursDetails with that
 * tour's title and id. The adapter is made in onCreate, so it exists before the view attaches it
 * and before the answer arrives.
 */
package com.alratec.alton.illinois.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alratec.alton.illinois.R;
import com.alratec.alton.illinois.fragments.provider.tours.ToursData;
import com.alratec.alton.illinois.utils.BaseURL;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The tours tab: the tours from BaseURL.TOURS; a row's button opens that tour's details.
 */
public class FragTours extends BaseFragment implements ToursAdapter.OnTourClick {

	private ToursAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getString(R.string.tours);
		// The adapter is kept in a field because the response listener later adds items to this
		// same instance.
		mAdapter = new ToursAdapter(getActivity(), this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_tours, null);
		((GridView) view.findViewById(R.id.gridView)).setAdapter(mAdapter);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The request is sent each time onActivityCreated runs. requestQueue, hideLoading and
		// showError come from BaseFragment.
		requestQueue.add(new JsonArrayRequest(BaseURL.TOURS, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				hideLoading();
				List<ToursData> tours = new ArrayList<ToursData>();
				for (int i = 0; i < response.length(); i++) {
					// An element that is not a JSON object, or that ToursData rejects, is logged
					// and skipped, and the rest are still shown.
					try {
						tours.add(new ToursData(response.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				mAdapter.addItems(tours);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showError(error);
			}
		}).setTag(this));
	}

	@Override
	public void onItemClick(ToursData data, int pos) {
		AddMe(ToursDetails.newInstance(data.getTourTitle(), data.getToursId()));
	}
}
