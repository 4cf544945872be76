/*
 * Fragment showing a profile: an image header that zooms with the list's scrolling, above a
 * one-row list holding the name. onCreate copies name, imagePath, fbid and flag from the arguments
 * into static fields, and onCreateView loads imagePath into the header image with AQuery.
 */
package com.zalnevan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.android.slidingmenu.parallaxlistview.ParallaxScollListView;
import com.androidquery.AQuery;

import net.provenlogic.crushmatic.R;

public class About extends Fragment {

    AQuery aQuery;
    private ParallaxScollListView mListView;
    /**
     * Static, so the values from the last arguments are shared by every instance and outlive it.
     */
    public static String name="", imagePath="", fbid="", flag="";
    private ImageView mImageView;
    public About() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // aQuery is created only when arguments exist, and onCreateView uses it, so this
            // fragment must be created with arguments.
            aQuery = new AQuery(getActivity());
            Bundle b = getArguments();
            name = b.getString("name");
            imagePath = b.getString("imagePath");
            fbid = b.getString("fbid");
            flag = b.getString("flag");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_parallax, container, false);
        // The header is inflated with no parent, then handed to the list both as its header view
        // and as its parallax image.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.listview_header, null);
        mImageView = (ImageView)view. findViewById(R.id.layout_header_image);
        mListView = (ParallaxScollListView) v.findViewById(R.id.layout_listview);
        mListView.setZoomRatio(2.0);
        mListView.setParallaxImageView(mImageView);
        aQuery.id(mImageView).image(imagePath);
        mListView.addHeaderView(view);

        // The adapter gets a single-item array, so the list shows just one row with the name below
        // the header.
        String[] values = {
        		 name };

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_expandable_list_item_1,  values);
        mListView.setAdapter(adapter);

        return v;
    }
	 
}
