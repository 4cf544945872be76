/*
 * Turns a list of ActivitiesData into rows saying someone liked a moment. Each row shows the
 * person's profile picture, their first name, the fixed text "liked your moment" and the moment's
 * image, with both images loaded by Picasso and resized to 300x300. The list given to the
 * constructor goes both to ArrayAdapter and into data, so getCount and getView index the same list
 * object.
 */
package com.talrodor.flamer.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.slidingmenu.ActivitiesData;
import com.joooonho.SelectableRoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.provenlogic.crushmatic.R;

public class ActivitiesAdapter extends ArrayAdapter<ActivitiesData> {
    /**
     * Replaced by the constructor's list, so the empty list built here is never read.
     */
    private ArrayList<ActivitiesData> data = new ArrayList<ActivitiesData>();
    Activity activity;
    public Drawable image_in_detailActivity;
    public static final int DIALOG_PROGRESS = 1;

    public ActivitiesAdapter(Activity context,
                             ArrayList<ActivitiesData> body) {
        // getView inflates momentactivitylistitem instead, so this layout id matters only to
        // ArrayAdapter's own view code, such as drop-down views.
        super(context, R.layout.gellaryitem, body);
        this.data = body;
        activity = context;
    }

    @Override
    public ActivitiesData getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        // A recycled row is reused as is. Every view in it is looked up and set again below, so
        // nothing from the row's previous item stays on screen.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.momentactivitylistitem, null);
        }
        final SelectableRoundedImageView profileImage = (SelectableRoundedImageView) convertView
                .findViewById(R.id.profileImage);
        SelectableRoundedImageView momentimg = (SelectableRoundedImageView) convertView
                .findViewById(R.id.gridimage);

        // Picasso cancels any earlier request still pending for a reused ImageView, so a slow old
        // image can't overwrite this one.
        Picasso.with(activity).load(data.get(position).getProfile_pic_url()).resize(300,300).into(profileImage);
        TextView lblName = (TextView) convertView.findViewById(R.id.name);

        lblName.setText(data.get(position).getFirst_name());
        TextView msg = (TextView) convertView.findViewById(R.id.message);
        msg.setText("liked your moment");
        Picasso.with(activity).load(data.get(position).getMoment_img_url()).resize(300,300).into(momentimg);

        return convertView;
    }

}
