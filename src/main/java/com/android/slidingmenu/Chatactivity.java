/*
 * Shows a one-to-one chat screen as two swipeable pages: the conversation (Chatsinglefragment) and
 * a profile page (About), with a custom two-tab bar in the toolbar that follows the ViewPager. The
 * intent extras name, imagePath, fbid and flag are copied into static fields, shown in the toolbar
 * header and handed to both pages as arguments. A local "new_message" broadcast and a
 * RefreshSingleChatEvent both find the chat page by its pager tag and ask it to refresh. The
 * broadcast path first reloads ChatApplication.singleChat from the database. Static state
 * (isInChatActivity, menu, the extras) lets other classes see whether this screen is in front and
 * show or hide its delete action.
 */
package com.android.slidingmenu;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.slidingmenu.tabview.TwoTabBarView;
import com.androidquery.AQuery;
import com.talrodor.androidpushnotifications.ChatMessageList1;
import com.talrodor.flamerchat.db.DatabaseHandler;
import com.zalnevan.About;
import com.welvelix.soham.ChatApplication;
import com.welvelix.soham.event.RefreshSingleChatEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.provenlogic.crushmatic.R;

public class Chatactivity extends AppCompatActivity {
    private ViewPager mViewPager;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    Bitmap saveimage;
    private TextView  senderName;
    private String userFacebookid;

    private ImageView senderimage;
    private ImageView senderimage1;
    private SharedPreferences preferences;
    private String sessiosntoken,sname;
    private Dialog mdialog;
    /**
     * Written in onCreate from the launching intent and read by MainScreenPagerAdapter.getItem;
     * being static, they hold the values of the most recently created instance.
     */
    public static String name="",imagePath="",fbid="",flag="";
    static String Fbid;
    /**
     * True from onCreate and onResume until onPause, onStop or onDestroy, so it reflects whether a
     * chat screen is in the foreground.
     */
    public static boolean isInChatActivity = false;
    /**
     * Set in onCreateOptionsMenu; the static hideItem and showItem reach the options menu through
     * it.
     */
    public static Menu menu;
    private AQuery aQa;
    private static String TAG= "Single ChatActivity";


    private ArrayList<ChatMessageList1> listChatData = new ArrayList<ChatMessageList1>();
    Button  button_delete, button_menu, button_selectall, button_menuright;
    Boolean isMsgDelete = false;
    ArrayAdapter<String> adapter;
    ListView listView;
    RelativeLayout laySenderDash,layoutBlock;
    EditText message;
    Button send;
    ImageView imageview;
    Bitmap bitmapCamera,bitmapgallery;
    byte[] imageBytes;
    TextView txtMatched, txtUnmatch, txtBlock, txtReport;
    RelativeLayout layCancel, LayUnmatch, LayGallery, LayTakePhoto, LayReport, LayClear;
    /**
     * Used by the broadcast receiver to reload the stored messages for the current fbid.
     */
    DatabaseHandler db= new DatabaseHandler(this);
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatactivity);
        // Registered here and unregistered in onDestroy, so RefreshSingleChatEvent and the
        // "new_message" broadcast reach this screen for its whole lifetime, including while paused.
        EventBus.getDefault().register(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("new_message"));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Order matters: setUpCustomTabs needs the toolbar set just above, because it looks up the
        // tab bar inside it, and setPagerListener needs the mViewPager that setUpCustomTabs
        // assigns.
        setUpCustomTabs();
        setPagerListener();
        isInChatActivity=true;
        Intent intent=getIntent();
        name = intent.getStringExtra("name");
        aQa = new AQuery(this);
        imagePath = intent.getStringExtra("imagePath");
        fbid= intent.getStringExtra("fbid");
        flag = intent.getStringExtra("flag");
        // AQuery loads the image at imagePath into the header view.
        aQa.id(R.id.imgusr).image(imagePath);
        TextView txtusername=(TextView)findViewById(R.id.txtsendername);
        txtusername.setText(name);

    }
    /**
     * Supplies the two pages and their tab icons: position 0 is the chat and position 1 the About
     * page, and both receive the same four string arguments.
     */
    public class MainScreenPagerAdapter extends FragmentPagerAdapter implements TwoTabBarView.IconTabProvider {

        /**
         * getPageIconResId indexes this array directly, so valid positions are 0 to 3: the grey
         * pair sits at 0–1 and the orange pair at 2–3.
         */
        private int[] tab_icons = {R.drawable.msggrey, R.drawable.aboutgrey, R.drawable.msgorange, R.drawable.aboutorange};

        public MainScreenPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // Any position other than 0 or 1 returns null; getCount keeps the pager to those two
            // positions.
            Fragment fragment = null;
            switch (pos) {
                case 0:
                    fragment = new Chatsinglefragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    bundle.putString("imagePath", imagePath);
                    bundle.putString("fbid", fbid);
                    bundle.putString("flag", flag);
                    fragment.setArguments(bundle);
                    break;
                case 1:
                    fragment = new About();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("name", name);
                    bundle1.putString("imagePath", imagePath);
                    bundle1.putString("fbid", fbid);
                    bundle1.putString("flag", flag);
                    fragment.setArguments(bundle1);
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public int getPageIconResId(int position) {
            return tab_icons[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns fixed labels for the two pages and null for any other position.
            String title = null;
            switch (position) {
                case 0:
                    title = "tab1";
                    break;
                case 1:
                    title = "tab2";
                    break;
            }
            return title;
        }
    }

    /**
     * Instance field, so it is already 2 when the adapter is created in onCreate, even though it
     * is declared after the inner class.
     */
    private int PAGE_COUNT = 2;
    private TwoTabBarView mTwoTabBarView;
    private MainScreenPagerAdapter mMainScreenPagerAdapter;

    private void setUpCustomTabs()
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.twotab_customview, null);

        mTwoTabBarView = (TwoTabBarView) toolbar.findViewById(R.id.customTabBar);
        mTwoTabBarView.setStripHeight(6);
        mTwoTabBarView.setStripColor(getResources().getColor(R.color.StripeBar));

        mMainScreenPagerAdapter = new MainScreenPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mMainScreenPagerAdapter);

        // Binding the tab bar to the pager lets it track the current page.
        mTwoTabBarView.setViewPager(mViewPager);
    }

    // Tag under which FragmentPagerAdapter registers the fragment at the given index
    private static String makeFragmentName(int viewId, int id) {
        // Example: makeFragmentName(R.id.pager, 0) yields "android:switcher:" followed by the
        // pager id and ":0". The lookup works because the default getItemId returns the position.
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chatactivity, menu);
        // The delete action starts hidden; showItem makes it visible and hideItem hides it again.
        menu.findItem(R.id.action_delete).setVisible(false);
        this.menu =menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Delegates to the chat page's moreSelected and returns true to consume the click.
        if (id == R.id.action_settings) {
            String tag = Chatactivity.makeFragmentName(R.id.pager, 0);
            FragmentManager fragmentmanager = getSupportFragmentManager();
            Chatsinglefragment chatfrag = (Chatsinglefragment) fragmentmanager.findFragmentByTag(tag);
            chatfrag.moreSelected();
            return true;
        }
        else if (id == R.id.action_delete) {
            String tag = Chatactivity.makeFragmentName(R.id.pager, 0);
            FragmentManager fragmentmanager = getSupportFragmentManager();
            Chatsinglefragment chatfrag = (Chatsinglefragment) fragmentmanager.findFragmentByTag(tag);
            chatfrag.deleteMessages();
            hideItem();
        }

        return super.onOptionsItemSelected(item);
    }

    public static void hideItem() {
        // Any exception, for example when menu has not been set yet, is caught and printed instead
        // of propagating to the caller.
        try {
            MenuItem itemone = menu.findItem(R.id.action_delete);
            itemone.setVisible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void showItem()
    {
        try
        {
            MenuItem itemone =menu.findItem(R.id.action_delete);
            itemone.setVisible(true);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setPagerListener() {
        // Forwards all three pager callbacks to the tab bar so its strip follows both swipes and
        // page selection.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                mTwoTabBarView.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                Log.i(TAG, "Page: " + position);
                mTwoTabBarView.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mTwoTabBarView.onPageScrollStateChanged(state);
            }
        });
    }
    /***broadcast receiver to fetch message***/
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Reloads the stored conversation, keyed by a fixed prefix plus fbid, into
            // ChatApplication.singleChat before the page refreshes, so the page can draw from the
            // updated list.
            ChatApplication.singleChat = db.getmessages("tinderclone_"+fbid);

            String tag = Chatactivity.makeFragmentName(R.id.pager, 0);
            FragmentManager fragmentmanager = getSupportFragmentManager();
            Chatsinglefragment chatfrag = (Chatsinglefragment) fragmentmanager.findFragmentByTag(tag);
            // The chat page may not exist yet, so the refresh is skipped when the tag lookup finds
            // nothing.
            if (chatfrag != null)
                chatfrag.refreshMessages();


        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        isInChatActivity=true;
    }


    @Override
    protected void onStop() {
        super.onStop();
        isInChatActivity=false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInChatActivity=false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the chat page's static fbid once the screen is gone.
        Chatsinglefragment.fbid=null;
        EventBus.getDefault().unregister(this);
        isInChatActivity=false;


        // Pairs with the registration in onCreate; the EventBus registration is undone above.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    /**
     * EventBus delivers this on the main thread; unlike the broadcast path, it refreshes the chat
     * page without reloading from the database.
     */
    public void onEventMainThread(RefreshSingleChatEvent refreshSingleChatEvent){
        String tag = Chatactivity.makeFragmentName(R.id.pager, 0);
        FragmentManager fragmentmanager = getSupportFragmentManager();
        Chatsinglefragment chatfrag = (Chatsinglefragment) fragmentmanager.findFragmentByTag(tag);
        if (chatfrag != null)
            chatfrag.refreshMessages();

    }
}
