package com.cyvolio.cloud;

import android.support.v4.app.Fragment;

/**
 * A page of the cloud-play space screen (action.vodplay.VodSpaceActivity): the screen hands it
 * the back key and the Enter key of a remote control.
 */
public abstract class VodFragment extends Fragment {

	/** The back key: the page steps back, or the screen closes. */
	public void onBackPressed() {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	/** The Enter key went down; true when the page used it. */
	public abstract boolean onEnterPressed();
}
