/*
 * Supplies the about tab's screen by inflating the about layout; passing false leaves attaching
 * the view to the container to the fragment manager.
 */
package com.gmail.terminatorzhang.salarycalculator;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The about tab's content.
 */
public class AboutFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.about, container, false);
	}
}
