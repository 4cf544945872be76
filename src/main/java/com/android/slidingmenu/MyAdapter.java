/*
 * Drives a navigation drawer list in a RecyclerView. Row 0 is a header showing the user's profile
 * picture and name, and each later row shows an entry from parallel title, summary and icon
 * arrays, offset by one. The profile picture is downloaded on a background thread, then cropped
 * and made circular on the UI thread. Tapping a row closes the drawer through BaseActivity's
 * static helpers, then opens another activity or a send-chooser intent, chosen by the row's
 * position.
 */
package com.android.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.Payment.PayPal_sdk;
import com.talrodor.flamer.utility.ConnectionDetector;
import com.talrodor.flamer.utility.ScalingUtilities;
import com.talrodor.flamer.utility.Ultilities;
import com.talrodor.flamer.utility.Utility;

import net.provenlogic.crushmatic.R;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {


    private String[] mNavTitles;
    private String[] summary;
    private int[] mIcons;
    /**
     * The two view types: getItemViewType returns TYPE_HEADER for position 0 and TYPE_ITEM for
     * every other position.
     */
    private static final int TYPE_HEADER=0;
    private static final int TYPE_ITEM=1;
    private int profile;
    private String name;
    private String email;
    /**
     * Static, so the nested ViewHolder and its moveToFragment share them; each new adapter
     * overwrites the values from the previous one.
     */
    static FragmentManager fragmentManager;
    static Animation leftToRightAnim, rightToLeftAnim;
    static Fragment fragment;
    SharedPreferences preferences;
    ConnectionDetector cd;

    private final Activity context;


    /**
     * Titles, SUMMARY and Icons are read with the same index in onBindViewHolder, so they need at
     * least as many entries as Titles, which sets the row count.
     */
    MyAdapter(Activity applicationContext, SharedPreferences preferences, FragmentManager supportFragmentManager, String[] Titles, int[]Icons, String[] SUMMARY,String Name,String Email,int Profile){
        this.mNavTitles=Titles;
        this.mIcons=Icons;
        this.name=Name;
        this.email=Email;
        this.profile=Profile;
        this.summary=SUMMARY;
        this.context=applicationContext;
        this.cd= new ConnectionDetector(context);
        this.preferences = preferences;
        this.fragmentManager = supportFragmentManager;
        rightToLeftAnim = AnimationUtils.loadAnimation(context, R.anim.right_to_left);

    }

    @Override
    public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Returns null for an unknown type; getItemViewType only produces the two handled
            // values.
            if (viewType == TYPE_ITEM) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row,parent,false);
                MyAdapter.ViewHolder vhItem=new MyAdapter.ViewHolder(v,viewType,context);
                return vhItem;

            } else if (viewType == TYPE_HEADER) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_header,parent,false);

                MyAdapter.ViewHolder vhHeader=new MyAdapter.ViewHolder(v,viewType,context);
                return vhHeader;
            }return null;
    }

    @Override                                  //Binding Data
    public void onBindViewHolder(MyAdapter.ViewHolder holder, int position) {
            // Example: position 3 is an item row and shows mNavTitles[2], summary[2] and
            // mIcons[2], because index 0 of each array belongs to position 1.
            if((holder.Holderid == TYPE_ITEM)) {
               holder.textView.setText(mNavTitles[position - 1]); // Setting the Text with the array of our Titles
               holder.summary.setText(summary[position - 1]);
               holder.imageView.setImageResource(mIcons[position - 1]);// Setting the icon
              }
            else
            {
                // The header's image is filled in asynchronously by setProfilePick; only the name
                // is set right away.
                setProfilePick(holder.profile_image,holder.cover_image);
                holder.profile_name.setText(name);
            }
    }

    private void setProfilePick(final ImageView userProfilImage, final ImageView coverImage) {
        final Ultilities mUltilities = new Ultilities();
        /*********
         * loading the profile picture off the UI thread
         **************/
        new Thread(new Runnable() {
            public void run(){
                // Runs off the UI thread. The URL comes from the "imageOne" preference, with an
                // empty string as the default when it is absent.
                final Bitmap bitmapimage = Utility.getBitmapFromURL(preferences.getString("imageOne", ""));
                // Views may only be touched on the main thread, so scaling and display are posted
                // back through the activity.
                context.runOnUiThread(new Runnable(){
                    public void run(){
                        ScalingUtilities mScalingUtilities= new ScalingUtilities();
                        if(bitmapimage!=null)
                        {
                            // Crops to 80 by 80 before making it circular; nothing is shown when
                            // the download returned null.
                            Bitmap cropedBitmap = mScalingUtilities.createScaledBitmap(bitmapimage, 80, 80, ScalingUtilities.ScalingLogic.CROP);
                            bitmapimage.recycle();
                            Bitmap mBitmap = mUltilities.getCircleBitmap(cropedBitmap, 1);
                            userProfilImage.setImageBitmap(mBitmap);
                            cropedBitmap.recycle();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public int getItemCount() {
        // Example: with 7 titles the list has 8 rows, the header at position 0 and the titles at
        // positions 1 to 7.
        return mNavTitles.length+1; // the number of items in the list will be +1 the titles including the header view.
    }
    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM ;
    }
    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textView;TextView summary;
        ImageView imageView;
        ImageView profile_image; // profile pic in header


        TextView profile_name;
        ImageView cover_image;
        int Holderid;Context ctx;



        public ViewHolder(View itemView,int ViewType,Context c) {
            super(itemView);
            ctx=c;
            itemView.setClickable(true);
            itemView.setOnClickListener(this);
            if(ViewType == TYPE_ITEM) {
                textView = (TextView) itemView.findViewById(R.id.rowText);
                summary = (TextView) itemView.findViewById(R.id.summary);
                imageView = (ImageView) itemView.findViewById(R.id.rowIcon);
                Holderid = TYPE_ITEM;
                // setting holder id as 1 as the object being populated are of type item row
            }
            else{
                profile_image = (ImageView) itemView.findViewById(R.id.profile_image);
                cover_image = (ImageView)itemView.findViewById(R.id.cover_image);
                profile_name = (TextView) itemView.findViewById(R.id.profile_name);
                Holderid = TYPE_HEADER;// setting holder id = 0 as the object being populated are of type header view
            }
        }

        /**
         * Replaces whatever is in R.id.container with the given fragment, then starts
         * BaseActivity's fragment animation with the right-to-left animation.
         */
        private void moveToFragment(Fragment fragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, fragment);
            transaction.commit();
            BaseActivity.startFragmentAnim(rightToLeftAnim);
        }

        @Override
        public void onClick(View view) {
            // The position counts the header, so case 0 is a tap on the header and cases 1 to 6
            // match title indices 0 to 5; taps at higher positions only set the flag below.
            int position = this.getPosition();
            // Set before the switch, so every tap marks a fragment as opened, including taps on
            // positions the switch does not handle.
            BaseActivity.isFragmentOpened = true;
            switch (position) {
                case 0:
                    BaseActivity.closeDrawer();
                    Intent editProfIntent = new Intent(context, EditProfileNew.class);
                    if (editProfIntent != null) {
                        context.startActivity(editProfIntent);
                        context.overridePendingTransition(R.anim.right_to_left,
                                R.anim.no_anim);
                    }
                    break;
                case 1:
                          BaseActivity.closeDrawer();
                          Intent ii = new Intent(context, SettingsActivity.class);
                          if (ii != null) {
                              context.startActivity(ii);
                              context.overridePendingTransition(R.anim.right_to_left,
                                  R.anim.no_anim);
                          }
                          break;
              case 2:
                        BaseActivity.closeDrawer();
                        Intent appSetting = new Intent(context, AppSettingsActivity.class);
                        if (appSetting != null) {
                          context.startActivity(appSetting);
                        context.overridePendingTransition(R.anim.right_to_left,
                            R.anim.no_anim);
                     }
                        break;
                case 3:
                    BaseActivity.closeDrawer();
                    // Shares a fixed invitation text through a chooser; the message/rfc822 type
                    // steers the chooser toward email apps.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "I am using Crushmatic App ! Why don't you try it out...\nInstall Crushmatic now !\nhttps://play.google.com/store/apps/details?id=net.provenlogic.crushmatic");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Crushmatic App !");
                    shareIntent.setType("message/rfc822");
                    shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                    context.startActivity(Intent.createChooser(shareIntent, "Send mail using..."));
                    break;
                // Help and feedback (case 5) build the same kind of email intent to a fixed
                // address, differing only in subject.
                case 4:
                    BaseActivity.closeDrawer();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Crushmatic help");
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@support.example"});
                    context.startActivity(Intent.createChooser(intent, "Choose an Email client :"));
                    break;
                case 5:
                    BaseActivity.closeDrawer();
                    Intent intentfd = new Intent(Intent.ACTION_SEND);
                    intentfd.setType("message/rfc822");
                    intentfd.putExtra(Intent.EXTRA_SUBJECT, "Crushmatic feedback");
                    intentfd.putExtra(Intent.EXTRA_TEXT, "");
                    intentfd.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@support.example"});
                    context.startActivity(Intent.createChooser(intentfd, "Choose an Email client :"));
                    break;
                // Starts the PayPal_sdk activity without the custom transition used by cases 0 to
                // 2.
                case 6:
                    BaseActivity.closeDrawer();
                    Intent payment = new Intent(context, PayPal_sdk.class);
                    context.startActivity(payment);
                    break;

            }
        }
    }
}
