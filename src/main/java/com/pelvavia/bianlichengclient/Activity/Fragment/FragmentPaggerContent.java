/*
 * Shows one text string as a pager page. getInstance stores the text in the fragment's arguments
 * bundle, and onCreateView reads it back into pageContentText. Keeping the text in arguments lets
 * the system recreate the fragment with the same text.
 */
package com.pelvavia.bianlichengclient.Activity.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvavia.bianlichengclient.R;

/**
 * One page of SlideFragmentShowView: shows the text it was made with.
 */
public class FragmentPaggerContent extends Fragment {

	private static final String CONTENT = "content";

	/**
	 * Build pages through this factory. A fragment made with the bare constructor has no
	 * arguments, so getArguments() in onCreateView would return null.
	 */
	public static FragmentPaggerContent getInstance(String content) {
		FragmentPaggerContent fragment = new FragmentPaggerContent();
		Bundle args = new Bundle();
		args.putString(CONTENT, content);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pagger, container, false);
		((TextView) view.findViewById(R.id.pageContentText)).setText(getArguments().getString(CONTENT));
		return view;
	}
}
