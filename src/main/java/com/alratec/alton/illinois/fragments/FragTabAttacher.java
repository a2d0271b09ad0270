/*
 * Acts as the container for one tab: it inflates an empty child_container and puts the tab's first
 * screen in it. Later screens are pushed over that first one inside the same container. Activity
 * results reaching the tab are passed on to whichever child is on top.
 */
package com.alratec.alton.illinois.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alratec.alton.illinois.R;

/**
 * One tab of TabsActivity. It holds the tab's screens in child_container: the first one, chosen by
 * the "tabTab" argument, and those pushed over it.
 */
public class FragTabAttacher extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.child_container, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// After re-creation the child manager has already restored the screens. Skipping the
		// transaction keeps them from being replaced with a fresh first screen.
		if (getChildFragmentManager().findFragmentById(R.id.child_container) == null) {
			getChildFragmentManager().beginTransaction()
					.replace(R.id.child_container, firstScreen(getArguments().getString("tabTab")))
					.addToBackStack(null).commit();
		}
	}

	/**
	 * A null or unknown tab name falls through to FragAboutAlton.
	 */
	private Fragment firstScreen(String tab) {
		if ("events".equals(tab)) {
			return new FragEvents();
		} else if ("haunts".equals(tab)) {
			return new FragHaunts();
		} else if ("tours".equals(tab)) {
			return new FragTours();
		} else if ("connect".equals(tab)) {
			return new FragConnect();
		} else if ("gallery".equals(tab)) {
			return ImageGallery.newInstance();
		}
		return new FragAboutAlton();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the screen currently in the container gets the result. Screens below it on the back
		// stack don't.
		Fragment top = getChildFragmentManager().findFragmentById(R.id.child_container);
		if (top != null) {
			top.onActivityResult(requestCode, resultCode, data);
		}
	}
}
