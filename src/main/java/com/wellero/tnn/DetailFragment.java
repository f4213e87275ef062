/*
 * One article page of a swipeable list. Its arguments hold the whole URL list and this page's
 * position, and onCreateView loads the URL at that position into the inflated web view. The host
 * activity must implement Listener, because attach, view creation and detach each cast it and
 * report this fragment or its web view with the position.
 */
package com.wellero.tnn;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellero.tnn.utils.VideoEnabledWebView;

import java.util.ArrayList;

/** One article page: its URL loaded in a web view. The host hears of it through Listener. */
public class DetailFragment extends Fragment {
    private static final String ARG_POSITION = "position";
    private static final String ARG_URLS = "urls";

    public interface Listener {
        void onFragmentAttached(DetailFragment fragment);

        void onFragmentDetached(DetailFragment fragment);

        void onFragmentViewCreated(VideoEnabledWebView webView, int position);
    }

    private VideoEnabledWebView webView;

    /** The article's image is part of its page, so imageUrl is not shown again here. */
    public static DetailFragment newInstance(int position, ArrayList<String> urls, String imageUrl) {
        // The whole list is stored and each page picks its own entry; a position outside the list
        // makes onCreateView throw.
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putStringArrayList(ARG_URLS, urls);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // The context must implement Listener; the cast that follows throws ClassCastException
        // otherwise.
        super.onAttach(context);
        ((Listener) context).onFragmentAttached(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The web view is the layout's root and is inflated unattached, because the container
        // attaches it.
        webView = (VideoEnabledWebView) inflater.inflate(R.layout.fragment_detail, container, false);
        int position = getArguments().getInt(ARG_POSITION);
        webView.loadUrl(getArguments().getStringArrayList(ARG_URLS).get(position));
        ((Listener) getActivity()).onFragmentViewCreated(webView, position);
        return webView;
    }

    @Override
    public void onDetach() {
        ((Listener) getActivity()).onFragmentDetached(this);
        // The host is told before super.onDetach, while getActivity still returns it.
        super.onDetach();
    }

    /**
     * Null until onCreateView has run.
     */
    public VideoEnabledWebView getWebView() {
        return webView;
    }
}
