/*
 * Shows the signed-in user's matched users in a filterable list and a stack of friends' moments
 * that can be dragged left or right. onCreateView starts two background services, and onResume
 * registers the three broadcast receivers that handle their answers. Moment responses are parsed
 * into Momentdatalists and turned into two parallel view stacks by addView. Matched-user responses
 * are stored in the local database by DisplayContentTask, and the list adapter is then rebuilt
 * from that database. Swipes and option buttons run AsyncTasks that post to server endpoints;
 * these tasks read shared fields (machedUserFaceBookid, momentid, isLikeorDislike), so those
 * fields must be set before a task is executed.
 */
package com.android.slidingmenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.slidingmenu.tabview.CustomViewPager;
import com.androidquery.AQuery;
import com.talrodor.flamer.pojo.LikeMatcheddataForListview;
import com.talrodor.flamer.pojo.LikedMatcheData;
import com.talrodor.flamer.pojo.Likes;
import com.talrodor.flamer.pojo.MatchesData;
import com.talrodor.flamer.utility.AlertDialogManager;
import com.talrodor.flamer.utility.AppLog;
import com.talrodor.flamer.utility.ConnectionDetector;
import com.talrodor.flamer.utility.Constant;
import com.talrodor.flamer.utility.ScreenSize;
import com.talrodor.flamer.utility.SessionManager;
import com.talrodor.flamer.utility.Ultilities;
import com.talrodor.flamer.utility.Utility;
import com.talrodor.flamerchat.db.DatabaseHandler;
import com.google.gson.Gson;
import com.joooonho.SelectableRoundedImageView;
import com.welvelix.soham.service.GetFriendMomentService;
import com.welvelix.soham.service.GetMatchedUserService;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.provenlogic.crushmatic.R;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends Fragment implements OnClickListener, OnDragListener {

    /**
     * Raw screen coordinates of the most recent ACTION_DOWN on a moment card. They are static, so
     * every instance of the fragment shares them.
     */
    static int xd, yd;
    /**
     * Private preferences file where onClick stores the photo choice under the photo key just
     * before starting Photoedit.
     */
    private static final String PREF_NAME_SHARED = "MyShredfile";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "Layout1 Fragment";
    private String mParam1;
    private String mParam2;
    private ListView matcheslistview;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private BroadcastReceiver receiver;
    private BroadcastReceiver friendMomentReceiver;
    LinearLayout cameralayout;
    private OnFragmentInteractionListener mListener;
    private ConnectionDetector cd;
    private ArrayList<MatchesData> MachedataList;
    /**
     * Backing list of the matched-user adapter. Each reload replaces it with a new list from the
     * database and builds a new adapter around it, instead of changing the old list in place.
     */
    private ArrayList<LikeMatcheddataForListview> arryList;
    private MatchedDataAdapter adapter;
    private BroadcastReceiver newMatchedReceiver;
    /**
     * Overwritten by getView for every row it draws, so it only ever holds the last-message lookup
     * for the row drawn most recently.
     */
    private HashMap<String, String> lastMessage;
    private TextView messagetextview;
    /**
     * Progress dialog shared by every task in this fragment; each task's onPreExecute or
     * onPostExecute overwrites the reference.
     */
    private Dialog mdialog;
    RelativeLayout LayMoreOption, LayOption, LayCancel, LayOptionCancel, LayLikeAndMessage,
            LayUnmatch,
            LayTakePhoto, LayChoosePhoto;
    TextView textViewBlock, textViewUnmatch, textViewCountMoments;
    private SharedPreferences photopreferences;
    /**
     * Id of the signed-in user, read from the default preferences in onCreateView (empty string
     * when none is stored). Every network task sends it as ent_user_fbid.
     */
    String Fbid;
    /**
     * Key under which onClick stores "1" for the take-photo option or "2" for the choose-photo
     * option.
     */
    public static final String photo = "photoKey";
    Button button_menu, button_right_menu;
    private RelativeLayout swipeviewlayout;
    RelativeLayout searchLayout;
    private Momentdata matchesData;
    /**
     * Parsed moments, in server order. addView adds one child to swipeviewlayout and one to
     * layImage per entry, in list order, so the last entry ends up on top. The swipe handler
     * removes an entry together with both of its views to keep the three aligned.
     */
    public ArrayList<Momentdata> Momentdatalists = new ArrayList<>();
    /**
     * Number of moments present at the last addView call.
     */
    private int MatchCount;
    /**
     * Offset between the touch point and the card's left margin, taken at ACTION_DOWN. ACTION_MOVE
     * subtracts it so the card follows the finger without jumping to it.
     */
    private int _xDelta;

    private int _yDelta;
    private SelectableRoundedImageView imageView;
    RelativeLayout LayChat;
    ImageView imgMoment;
    GridView gridview;
    ImageView imageViewMore;
    private int x_cord;

    private int y_cord;
    /**
     * Screen width in pixels; the swipe thresholds are measured against it and against its half,
     * screenCenter.
     */
    private int windowwidth;
    private int screenCenter;
    String friendFbid;
    Boolean isOpen = false;
    private int imageindex = 0;
    /**
     * Swipe decision made during ACTION_MOVE and acted on at ACTION_UP. 1 means dragged far right,
     * 0 means dragged far left, and 2 means anywhere else, in which case the card springs back.
     */
    private int Likes = 0;
    /**
     * Starting alpha of each card's "Liked" label; 0 keeps the label invisible until the card is
     * dragged right.
     */
    private float alphaValue = 0;
    private int[] matchUserHeightAndWidth;
    DatabaseHandler db;
    int match;
    /**
     * Sent as like_flag by addLike. It is static and is read when doInBackground runs, so the
     * swipe handler sets it just before executing the task.
     */
    private static int isLikeorDislike = 0;
    private int selectedMatchUserPosition;
    /**
     * User targeted by blockUser and unmatchUser. The addView loop leaves it at the last (top)
     * entry; the card buttons and the swipe handler reassign it before starting a task.
     */
    private String machedUserFaceBookid;
    RelativeLayout layFriendMoment,layImage;
    /**
     * Moment id sent by addFriendLike. addView leaves it at the top entry's id, and a card's like
     * button resets it to that card's moment.
     */
    String momentid;
    /**
     * Argument array handed to PushMomentLike: sender id, receiver id, message text, message type.
     */
    private String[] params;
    private EditText etSerchFriend;
    private int[] imageHeightAndWidht;

    /**
     * Use this factory method to create a new instance of this fragment using
     * the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MessageFragment.
     */
    public static MessageFragment newInstance(String param1, String param2) {
        // The arguments are kept in the fragment's Bundle so they survive recreation by the
        // framework; onCreate reads them back.
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Hands the text to the adapter's filter, which matches asynchronously by case-insensitive
     * substring of the user name. The adapter must exist, so this is only valid after
     * onCreateView, and the name must not be null.
     */
    public void searchFilter(String name) {

        adapter.getFilter().filter(name);
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so it has to stay
     * public and empty.
     */
    public MessageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the constructor instead of
        // newInstance; both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // Database handler used by the moment chat and like handlers to look up a matched user's
        // flag.
        db = new DatabaseHandler(getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        BaseActivity.hideSearch=false;
        Log.d("MessageFrag","oncreateview");
       final FragmentActivity faActivity = super.getActivity();
     final  RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(
                R.layout.fragment_message, container, false);

        // Must run before the next lines, because findLikedMatched is what assigns the preferences
        // field; without it, preferences.edit() would throw on a null reference. It also starts
        // the first request for the matched-user list.
        findLikedMatched();


        editor = preferences.edit();
        Fbid = preferences.getString("facebookid", "");


        // Asks GetFriendMomentService for friends' moments for this id. The fragment listens for
        // GET_FRIEND_MOMENT broadcasts, which GetFriendMomentReceiver parses into the moment
        // stack.
        Intent getFriendMomentIntent = new Intent(getActivity(), GetFriendMomentService.class);
        getFriendMomentIntent.putExtra("Fbid", Fbid);
        getActivity().startService(getFriendMomentIntent);

        photopreferences = faActivity.getSharedPreferences(PREF_NAME_SHARED, Context.MODE_PRIVATE);

        // Apply the lax StrictMode thread policy when StrictMode is available
        try {
            // Done through reflection so that lookup failures do nothing: any exception is
            // swallowed and the default policy stays in place. The LAX policy permits all
            // operations on the calling thread, including disk and network access on the main
            // thread.
            Class<?> strictModeClass = Class.forName("android.os.StrictMode");
            Class<?> threadPolicyClass = Class.forName("android.os.StrictMode$ThreadPolicy");
            Object laxPolicy = threadPolicyClass.getField("LAX").get(null);
            Method setThreadPolicy = strictModeClass.getMethod("setThreadPolicy", threadPolicyClass);
            setThreadPolicy.invoke(null, laxPolicy);
        } catch (Exception e) {
        }

        swipeviewlayout = ((RelativeLayout) relativeLayout.findViewById(R.id.swipeviewlayout));
        Ultilities maUltilities = new Ultilities();
        matchUserHeightAndWidth = maUltilities.getImageHeightAndWidthForMatchedUser(faActivity);
        ScreenSize screenSize = new ScreenSize(faActivity);
        windowwidth = screenSize.getScreenWidthPixel();
        // Horizontal midpoint used by the swipe handler; for example, a 1080-pixel-wide screen
        // gives 540.
        screenCenter = windowwidth / 2;
        cameralayout = ((LinearLayout) relativeLayout.findViewById(R.id.cameralayout));
        cameralayout.setOnClickListener(this);

        // Moment
        textViewBlock = (TextView) relativeLayout.findViewById(R.id.textViewBlock);
        textViewUnmatch = (TextView) relativeLayout.findViewById(R.id.textViewUnmatch);
        LayOption = (RelativeLayout) relativeLayout.findViewById(R.id.LayOption);
        LayOptionCancel = (RelativeLayout) relativeLayout.findViewById(R.id.LayOptionCancel);
        LayTakePhoto = (RelativeLayout) relativeLayout.findViewById(R.id.LayTakePhoto);
        LayChoosePhoto = (RelativeLayout) relativeLayout.findViewById(R.id.LayChoosePhoto);
        LayOptionCancel.setOnClickListener(this);
        LayTakePhoto.setOnClickListener(this);
        LayChoosePhoto.setOnClickListener(this);
        LayOption.setVisibility(View.GONE);

        searchLayout = (RelativeLayout) relativeLayout.findViewById(R.id.searchLayout);

        layImage = (RelativeLayout) relativeLayout.findViewById(R.id.gridImage);
        layImage.setVisibility(View.GONE);
        imgMoment = (ImageView) relativeLayout.findViewById(R.id.imgMoment);
        gridview = (GridView) relativeLayout.findViewById(R.id.gridview);

        // Tapping the thumbnail strip shows the full-size card layer and sets the static back
        // flag, which the swipe handler clears again when the deck runs empty.
        swipeviewlayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isOpen = true;
                BaseActivity.onBackHideMoment = true;
                layImage.setVisibility(View.VISIBLE);
            }
        });

        LayChat = (RelativeLayout) relativeLayout.findViewById(R.id.LayChat);
        LayChat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Bundle mBundle = new Bundle();
                mBundle.putString("friendfacebookid", machedUserFaceBookid);

                Log.v("fbbbb", machedUserFaceBookid);

                // The top card is at index childCount - 1 because addView appends in list order.
                // The deck must not be empty here: with no children the index is -1 and the get
                // call throws.
                String name = Momentdatalists.get(swipeviewlayout.getChildCount() - 1).getFirst_name();
                Log.d("name", name);
                Intent i = new Intent(faActivity, Chatactivity.class);
                i.putExtra("name", Momentdatalists.get(swipeviewlayout.getChildCount() - 1).getFirst_name());
                i.putExtra("imagePath", Momentdatalists.get(swipeviewlayout.getChildCount() - 1)
                        .getProfile_pic_url());
                i.putExtra("fbid", Momentdatalists.get(swipeviewlayout.getChildCount() - 1).getFb_id());
                i.putExtras(mBundle);
                startActivity(i);

            }
        });

        LayCancel = (RelativeLayout) relativeLayout.findViewById(R.id.LayCancel);
        LayCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LayMoreOption.setVisibility(View.GONE);

            }
        });
        LayUnmatch = (RelativeLayout) relativeLayout.findViewById(R.id.LayUnmatch);
        LayUnmatch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Unmatches whichever user machedUserFaceBookid currently names, which is the top
                // moment's owner unless a card button has changed it since.
                new unmatchUser().execute();
            }
        });
        LayLikeAndMessage = (RelativeLayout) relativeLayout.findViewById(R.id.LayLikeAndMessage);
        LayLikeAndMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Likes the moment named by the shared momentid field, with like_flag 1.
                new addFriendLike().execute();
            }
        });
        LayMoreOption = (RelativeLayout) relativeLayout.findViewById(R.id.LayMoreOption);
        LayMoreOption.setVisibility(View.GONE);
        imageViewMore = (ImageView) relativeLayout.findViewById(R.id.imageViewMore);
        imageViewMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Shows the fragment-level options panel together with the card layer it sits
                // over.
                LayMoreOption.setVisibility(View.VISIBLE);
                layImage.setVisibility(View.VISIBLE);
                isOpen = true;
            }
        });
        matcheslistview = (ListView) relativeLayout.findViewById(R.id.menu_right_ListView);

        Ultilities mUltilities = new Ultilities();
        int[] imageHeigthAndWidth = mUltilities.getImageHeightAndWidthForAlubumListview(faActivity);

        // Keeps an existing list when the view is recreated while the fragment instance survives,
        // so the new adapter is built around the same data.
        if (arryList == null) {
            arryList = new ArrayList<LikeMatcheddataForListview>();
        }
        adapter = new MatchedDataAdapter(faActivity, arryList, imageHeigthAndWidth);
        matcheslistview.setAdapter(adapter);
        matcheslistview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The item comes from the adapter, so after a search it is the filtered row. The
                // chat screen is opened with that user's details, and check_for_push is set to
                // "1".
                LikeMatcheddataForListview matcheddataForListview = (LikeMatcheddataForListview) arg0
                        .getItemAtPosition(arg2);
                selectedMatchUserPosition = arg2;
                String faceboolid = matcheddataForListview.getFacebookid();
                Bundle mBundle = new Bundle();
                Log.d("onlick", arryList.get(selectedMatchUserPosition).getUserName());
                mBundle.putString("friendfacebookid", faceboolid);
                mBundle.putString("check_for_push", "1");

                Intent mIntent = new Intent(faActivity, Chatactivity.class);
                mIntent.putExtra("name", arryList.get(selectedMatchUserPosition).getUserName());
                mIntent.putExtra("imagePath", arryList.get(selectedMatchUserPosition).getImageUrl());
                mIntent.putExtra("fbid", arryList.get(selectedMatchUserPosition).getFacebookid());
                mIntent.putExtra("flag", arryList.get(selectedMatchUserPosition).getFlag());
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });

        return relativeLayout;
    }

    /**
     * Forwards the Uri to the attached listener; does nothing while no listener is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Undoes the three registrations made in onResume. Each resume creates fresh receivers, so
        // every stop/resume pair unregisters exactly the instances it registered.
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(friendMomentReceiver);
        getActivity().unregisterReceiver(newMatchedReceiver);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Message 2 makes mHandler reload the matched list from the database on the main thread
        // each time the fragment resumes.
        mHandler.sendEmptyMessage(2);

        // Recycle the image bitmap
        Bitmap mBitmap = null;
        if (mBitmap != null) {
            try {
                if (!mBitmap.isRecycled())
                    ((BitmapDrawable) imageView.getDrawable()).getBitmap().recycle();
            } catch (NullPointerException e) {
            }

        }
        // The receivers are registered here and unregistered in onStop, so broadcasts arriving
        // while the fragment is stopped are not handled.
        IntentFilter getFriendMomentFilter = new IntentFilter("GET_FRIEND_MOMENT");
        getFriendMomentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        friendMomentReceiver = new GetFriendMomentReceiver();
        getActivity().registerReceiver(friendMomentReceiver, getFriendMomentFilter);

        /**
         * Register the intent receiver
         */
        IntentFilter filter = new IntentFilter("GET_LIKE_MATCHED_DATA");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new GetLikeMatchedReceiver();
        getActivity().registerReceiver(receiver, filter);
        /**
         * Register new Match user catch
         */
        IntentFilter matchedfilter = new IntentFilter("GET_NEW_MATCHED_USER");
        matchedfilter.addCategory(Intent.CATEGORY_DEFAULT);
        newMatchedReceiver = new GetNewMatchedReceiver();
        getActivity().registerReceiver(newMatchedReceiver, matchedfilter);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;

    }

    /**
     * Re-reads the list from the database only when an adapter already exists, then always
     * installs a new adapter. A new adapter also discards any active search filter.
     */
    public void refreshListView() {

        DatabaseHandler db = new DatabaseHandler(getActivity());
        if (adapter != null) {
            arryList = db.getUserFindMatch();
        }

        Ultilities mUltilities1 = new Ultilities();
        imageHeightAndWidht = mUltilities1.getImageHeightAndWidthForAlubumListview(getActivity());
        adapter = new MatchedDataAdapter(getActivity(), arryList, imageHeightAndWidht);
        adapter.notifyDataSetChanged();
        matcheslistview.setAdapter(adapter);
    }

    /**
     * Parses the moments JSON delivered with the broadcast. Every entry must carry all of the
     * string keys read below plus a likes array; a missing key throws JSONException and ends the
     * loop, but entries added before the failure are kept, because the list is replaced before the
     * loop starts.
     */
    class GetFriendMomentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String response = intent.getStringExtra("response");
            try {
                JSONObject object = new JSONObject(response);
                String errFlag = "";
                JSONArray arr = object.getJSONArray("moments");

                Momentdatalists = new ArrayList<Momentdata>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject objJson = arr.getJSONObject(i);
                    Momentdata obj = new Momentdata();
                    obj.fb_id= objJson.getString("fb_id");
                    obj.first_name= objJson.getString("first_name");
                    obj.last_name= objJson.getString("last_name");
                    obj.profile_pic_url= objJson.getString("profile_pic_url");
                    obj.moment_id= objJson.getString("moment_id");
                    obj.moment_img_url= objJson.getString("moment_img_url");
                    obj.created_date= objJson.getString("created_date");
                    obj.system_created_datetime= objJson.getString("system_created_datetime");
                    obj.elapsed_time= objJson.getString("elapsed_time");
                    obj.moment_expiration_time= objJson.getString("moment_expiration_time");
                    obj.expire_at= objJson.getString("expire_at");
                    obj.message= objJson.getString("message");

                    JSONArray arrs = objJson.getJSONArray("likes");
                    // Stores the like count as text; for example, a likes array with 3 elements
                    // gives "3".
                    obj.totalLike=""+arrs.length();

                    String pic = obj.moment_img_url;
                    Momentdatalists.add(obj);
                    Log.v("arraylistsImage", pic);
                }
               if(object.getString("errFlag").equals("0")) {
                    errFlag = object.getString("errMsg");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try
            {
                // The stack is rebuilt only when at least one moment arrived, so an empty or
                // failed response leaves the previous cards on screen. Exceptions thrown by
                // addView are swallowed here.
                if (Momentdatalists.size() > 0)
                {
                    swipeviewlayout.setVisibility(View.VISIBLE);
                    addView(Momentdatalists);
                }
            }
            catch (Exception e)
            {
            }


            Log.d("ffdf", response);
        }
    }



    /**
     * Stores the matched users from the received response and refreshes the list.
     */
    class DisplayContentTask extends AsyncTask<Void, Void, Void> {

        /**
         * Raw JSON taken from the GET_MATCHED_RESPONSE extra of the broadcast.
         */
        private String likedmatchedata;
        private LikedMatcheData matcheData;
        private ArrayList<Likes> likesList;
        private Ultilities mUltilities = new Ultilities();
        private List<NameValuePair> getuserparameter;
        Intent intent;
        int match;
        private LikeMatcheddataForListview matcheddataForListview;
        DatabaseHandler mDatabaseHandler = new DatabaseHandler(getActivity());
        private boolean isResponseSuccess = true;

        /**
         * Matched users collected by one run, with the signed-in user left out; saved to the
         * database once the loop ends.
         */
        ArrayList<LikeMatcheddataForListview> tempArray = new ArrayList<LikeMatcheddataForListview>();

        /**
         * Constructor
         *
         * @param data
         */
        DisplayContentTask(Intent data) {
            // Keeps the broadcast intent so that doInBackground can read the response off the main
            // thread.
            intent = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            AppLog.Log(TAG, "BackgroundTaskForFindLikeMatched onPreExecute  ");
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Folder on storage that receives the downloaded profile pictures of matched
                // users.
                File appDirectory = mUltilities.createAppDirectoy(getResources().getString(R.string.appdirectory));
                AppLog.Log(TAG, "BackgroundTaskForFindLikeMatched   doInBackground appDirectory " + appDirectory);
                File _picDir = new File(appDirectory, getResources().getString(R.string.imagedirematchuserdirectory));
                AppLog.Log(TAG, "BackgroundTaskForFindLikeMatched doInBackground ");
                likedmatchedata = intent.getStringExtra("GET_MATCHED_RESPONSE");
                AppLog.Log(TAG, "BackgroundTaskForFindLikeMatched doInBackground   likedmatchedata " + likedmatchedata);
                Gson gson = new Gson();
                // Gson maps the JSON onto LikedMatcheData. A null or malformed response makes the
                // following calls throw; the outer catch then marks the run as failed, and the
                // database is left unchanged.
                matcheData = gson.fromJson(likedmatchedata, LikedMatcheData.class);
                AppLog.Log(TAG, "BackgroundTaskForFindLikeMatched doInBackground   matcheData " + matcheData);
                // errFlag 0 carries a likes list to store. errFlag 1 only empties the temporary
                // list, so the rows already in the database stay and are shown again in
                // onPostExecute.
                if (matcheData.getErrFlag() == 0) {

                    likesList = matcheData.getLikes();
                    AppLog.Log(TAG, "BackgroundTaskForFindLikeMatched doInBackground   likesList " + likesList);
                    if (tempArray != null) {
                        tempArray.clear();
                    }
                    AppLog.Log(TAG, "BackgroundTaskForFindLikeMatched doInBackground   likesList sized " + likesList.size());
                    Log.v("Matches", "" + likesList.size());
                    match = likesList.size();
                    for (int i = 0; i < likesList.size(); i++) {
                        Log.d("likelist", likesList.toString());
                        matcheddataForListview = new LikeMatcheddataForListview();
                        String userName = likesList.get(i).getfName();
                        String facebookid = likesList.get(i).getFbId();
                        String picturl = likesList.get(i).getpPic();
                        int falg = likesList.get(i).getFlag();
                        String latd = likesList.get(i).getLadt();
                        matcheddataForListview.setFacebookid(facebookid);
                        matcheddataForListview.setUserName(userName);
                        matcheddataForListview.setImageUrl(picturl);
                        matcheddataForListview.setFlag("" + falg);
                        matcheddataForListview.setladt(latd);
                        // The picture file name is the user name plus the id, with slashes and
                        // backslashes turned into underscores so it stays a single file name. For
                        // example, name "Ann" with id "12/3" gives "Ann12_3.jpg".
                        String imageFileName = (userName + facebookid).replaceAll("[/\\\\]", "_") + ".jpg";
                        File imageFile = mUltilities.createFileInSideDirectory(_picDir, imageFileName);
                        // Spaces in the picture URL are encoded as %20 before the download. The
                        // download writes into imageFile on this background thread, one user after
                        // another.
                        Utility.addBitmapToSdCardFromURL(likesList.get(i).getpPic().replaceAll(" ", "%20"), imageFile);
                        matcheddataForListview.setFilePath(imageFile.getAbsolutePath());
                        // The response can include the signed-in user; comparing against the
                        // stored facebookid keeps that entry out of the list.
                        if (!preferences.getString("facebookid", "").equals(facebookid)) {
                            tempArray.add(matcheddataForListview);
                        }
                    }
                    DatabaseHandler mDatabaseHandler = new DatabaseHandler(getActivity());
                    String userFacebookid = preferences.getString("facebookid", "");
                    // The insert happens only after the loop, so an exception partway through
                    // stores none of the users processed in this run.
                    mDatabaseHandler.insertMatchList(tempArray, userFacebookid);

                } else if (matcheData.getErrFlag() == 1) {
                    if (tempArray != null) {
                        tempArray.clear();
                    }

                }
            } catch (Exception e) {
                AppLog.handleException("BackgroundTaskForFindLikeMatched doInBackground Exception ", e);
                isResponseSuccess = false;
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

            // Runs on the main thread: it shows the dialog, reloads the list from the database,
            // swaps in a new adapter and dismisses the dialog at the end.
            try {
                mdialog = mUltilities.GetProcessDialog(getActivity());
                mdialog.setCancelable(false);
                mdialog.show();
            } catch (Exception e) {

                AppLog.handleException("BackgroundTaskForFindLikeMatched   onPreExecute  Exception ", e);
            }


            DatabaseHandler db = new DatabaseHandler(getActivity());
            // Clearing the old list before replacing it also empties it in the adapter that still
            // holds it, until the new adapter is installed.
            if (arryList != null) {
                arryList.clear();
            }
            arryList = db.getUserFindMatch();

            // Falls back to an empty list so the adapter's getCount never dereferences null.
            if (arryList == null) {
                arryList = new ArrayList<LikeMatcheddataForListview>();
            }

            // A fresh adapter is built around the new list instead of notifying the old one,
            // because the old adapter still points at the previous list.
            adapter = null;
            Ultilities mUltilities = new Ultilities();
            imageHeightAndWidht = mUltilities.getImageHeightAndWidthForAlubumListview(getActivity());
            adapter = new MatchedDataAdapter(getActivity(), arryList, imageHeightAndWidht);
            adapter.notifyDataSetChanged();
            matcheslistview.setAdapter(adapter);
            mdialog.dismiss();

        }


    }

    class GetLikeMatchedReceiver extends BroadcastReceiver {
        /**
         * Receives the matched-user response and starts the asynchronous task
         * to download the images and update the list view.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            // Each broadcast starts its own task, so two responses arriving close together run two
            // tasks that both write the database and rebuild the adapter.
            new DisplayContentTask(intent).execute();
        }
    }


    /**
     * Class for getting match user on real time basis
     */
    class GetNewMatchedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                // Reassigns the shared preferences field, which DisplayContentTask also reads.
                preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String fbid = preferences.getString("facebookid", "");
                String[] params = new String[]{fbid};
                Intent getMatches = new Intent(getActivity(), GetMatchedUserService.class);
                getMatches.putExtra("params", params);
                getActivity().startService(getMatches);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }



    /**
     * This class for search the matched list user by first name.
     */

    private class MatchedDataAdapter extends BaseAdapter implements Filterable {
        /**
         * mObjects is the list currently displayed, possibly filtered; mainObjects is the full
         * list that the filter searches. Both start as the same instance.
         */
        ArrayList<LikeMatcheddataForListview> mObjects;
        ArrayList<LikeMatcheddataForListview> mainObjects;
        private Activity mActivity;
        private LayoutInflater mInflater;
        private AQuery aQuery;
        private SessionManager sessionManager;
        Context context;
        DatabaseHandler db;

        public MatchedDataAdapter(Activity context, ArrayList<LikeMatcheddataForListview> objects,
                                  int[] imageHeigthAndWidth) {

            // Filtering never changes the original list: publishResults only points mObjects at a
            // new list, and mainObjects keeps the full one.
            mObjects = objects;
            mainObjects = objects;
            mActivity = context;
            try {
                mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            } catch (Exception e) {

                e.printStackTrace();
            }
            aQuery = new AQuery(context);
            db = new DatabaseHandler(context);

        }

        @Override
        public int getCount() {

            // The count and items come from the displayed list, so they reflect the active filter.
            return mObjects.size();
        }

        @Override
        public LikeMatcheddataForListview getItem(int position) {

            return mObjects.get(position);
        }

        @Override
        public long getItemId(int id) {

            // Rows have no stable ids; the position itself serves as the id.
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its ViewHolder in the view tag, which avoids repeating
            // findViewById on every call. Every field set below must be set on every path, or the
            // recycled row keeps the old value.
            ViewHolder holder;
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.matchedlistviewitem, null);
                holder.imageview = (ImageView) convertView.findViewById(R.id.userimage);
                holder.textview = (TextView) convertView.findViewById(R.id.userName);
                holder.lastMasage = (TextView) convertView.findViewById(R.id.lastmessage);
                holder.imgStatus = (ImageView) convertView.findViewById(R.id.imgStatus);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textview.setText(getItem(position).getUserName());
            // A flag of "4", the same value blockUser sends as ent_flag, shows the bundled
            // placeholder instead of loading the picture.
            if (getItem(position).getFlag().trim().equalsIgnoreCase("4")) {
                holder.imageview.setImageDrawable(getResources().getDrawable(R.drawable.no_photo));
            } else {
                // AQuery loads the picture URL into the row's image view asynchronously.
                aQuery.id(holder.imageview).image(getItem(position).getImageUrl());
            }


            try {
                String fbid = getItem(position).getFacebookid();
                // Looks up the latest chat message under the prefixed key; the map holds lastMsg
                // and msg_status, or no lastMsg when the conversation is empty.
                lastMessage = db.getlastmessage("tinderclone_" + fbid);
                String lastMsg = lastMessage.get("lastMsg");
                String msg_status = lastMessage.get("msg_status");
                // With no message, the row shows "Matched on" followed by the stored match date,
                // parsed as yyyy-MM-dd HH:mm:ss and shown as day and short month name. A null or
                // unparsable date throws here, and the row keeps whatever text the recycled view
                // had.
                if (lastMsg == null) {
                    String date = db.getMatchedUserDateByFB_ID(fbid);

                    SimpleDateFormat dmyFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date dateFormate = null;
                    dateFormate = dmyFormat.parse(date);
                    SimpleDateFormat format = new SimpleDateFormat("dd MMM");
                    String formattedDate = format.format(dateFormate);
                    lastMsg = "Matched on " + formattedDate;
                    holder.lastMasage.setTextColor(getResources().getColor(R.color.grey));
                    holder.lastMasage.setText(lastMsg);
                } else {
                    // A status of "0" colours the preview orange and any other status grey; a null
                    // status throws and is caught below.
                    if (msg_status.equalsIgnoreCase("0")) {

                        holder.lastMasage.setTextColor(getResources().getColor(R.color.orange));
                    } else {
                        holder.lastMasage.setTextColor(getResources().getColor(R.color.grey));
                    }
                    // Messages starting with the image prefix are stored image references, so the
                    // preview shows the word "Image" instead.
                    if (lastMsg.startsWith("TindercloneImage_")) {
                        holder.lastMasage.setText("Image");
                    } else {
                        holder.lastMasage.setText(lastMsg);
                    }
                }
            } catch (Exception e) {
                // Any failure above is logged only, so the preview line may show stale text from a
                // reused view.
                AppLog.handleException("Layout1 Fragment getView  Exception ", e);
            }

            return convertView;

        }

        @Override
        public Filter getFilter() {

            // One filter is created per adapter. Since every reload builds a new adapter, a reload
            // also drops the current search.
            if (mfilter == null) {
                mfilter = new MyFilter();
            }
            return mfilter;

        }

        MyFilter mfilter;

        class MyFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                ArrayList<LikeMatcheddataForListview> name = new ArrayList<LikeMatcheddataForListview>();
                ArrayList<LikeMatcheddataForListview> filterList = new ArrayList<LikeMatcheddataForListview>();

                for (int i = 0; i < mainObjects.size(); i++) {
                    if (mainObjects.get(i).getUserName().toUpperCase()
                            .contains(constraint.toString().toUpperCase())) {
                        filterList.add(mainObjects.get(i));
                    }
                }
                results.count = filterList.size();

                results.values = filterList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread and swaps the displayed list for the filtered copy, then
                // redraws.
                mObjects = (ArrayList<LikeMatcheddataForListview>) results.values;
                notifyDataSetChanged();

            }

        }

        class ViewHolder {
            ImageView imageview, imgStatus;
            TextView textview, lastMasage;

        }
    }

    /**
     * Rebuilds both stacks from scratch. For each moment it adds a thumbnail to swipeviewlayout
     * and a full card, with options and touch handling, to layImage; appending in order puts the
     * last moment on top. Each handler captures its own position and cardData, while chat and
     * like-after-success read the top card through childCount - 1.
     */
    private void addView(ArrayList<Momentdata> Momentdatalists) {

        MatchCount = Momentdatalists.size();
        swipeviewlayout.removeAllViews();
        layImage.removeAllViews();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        for (int i = 0; i < Momentdatalists.size(); i++) {



            final int position = i;

            RelativeLayout myRelView =
                    (RelativeLayout) inflater.inflate(R.layout.momentfriendgriditem, null);

            // After the loop, matchesData, machedUserFaceBookid and momentid are left at the last
            // entry, which is the top card.
            matchesData = Momentdatalists.get(i);

            machedUserFaceBookid = Momentdatalists.get(i).getFb_id();

            momentid=Momentdatalists.get(i).getMoment_id();
            // A final copy so that this card's buttons act on their own moment rather than
            // whatever matchesData holds later.
            final Momentdata cardData = matchesData;

            myRelView.setTag(i);
            imageView = (SelectableRoundedImageView) myRelView.findViewById(R.id.iv_user_image_user_matches);

            TextView textViewFriendMoment = (TextView) myRelView.findViewById(R.id.textViewFriendMoment);
            // The label counts from one by position; for example, the first entry (i = 0) reads "1
            // Moments".
            textViewFriendMoment.setText((i + 1) + " Moments");

            TextView textViewMomentTime = (TextView) myRelView.findViewById(R.id.textViewMomentTime);
            // Shows only the first five characters of created_date. A shorter string throws
            // StringIndexOutOfBoundsException, which ends addView; the receiver's catch swallows
            // it.
            String createdDate = matchesData.created_date.substring(0, 5);
            textViewMomentTime.setText(createdDate);
            AQuery momentQuery = new AQuery(myRelView);
            momentQuery.id(R.id.iv_user_image_user_matches).image(
                    Momentdatalists.get(i).getMoment_img_url());


            // The full-size card; its tag holds the same index as its thumbnail.
            RelativeLayout myRelView1 =
                    (RelativeLayout) inflater.inflate(R.layout.momentfriendgriditem_1, null);
            myRelView1.setTag(i);
            //Moment Header
            TextView txtName = (TextView) myRelView1.findViewById(R.id.name);
            txtName.setText(Momentdatalists.get(i).getFirst_name());
            TextView txtTime = (TextView) myRelView1.findViewById(R.id.time);
            txtTime.setText(Momentdatalists.get(i).getCreated_date());

            // User Photo
            AQuery aQuery = new AQuery(myRelView1);
            aQuery.id(R.id.iv_user_image_user_matches).image(
                    Momentdatalists.get(i).getMoment_img_url());
            aQuery.id(R.id.profileImage).image(
                    Momentdatalists.get(i).getProfile_pic_url());

            //Message Button Message
            RelativeLayout layMessage = (RelativeLayout) myRelView1.findViewById(R.id.LayChat);
            // The chat button reads the top card through swipeviewlayout's child count rather than
            // this card's own data, and takes the flag from the stored matched user with that id.
            layMessage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("friendfacebookid", machedUserFaceBookid);

                    Log.v("fbbbb", machedUserFaceBookid);
                    mBundle.putString("check_for_push", "1");
                    Intent i = new Intent(getActivity(), Chatactivity.class);
                    i.putExtra("name", Momentdatalists.get(swipeviewlayout.getChildCount() - 1).getFirst_name());
                    i.putExtra("imagePath", Momentdatalists.get(swipeviewlayout.getChildCount() - 1)
                            .getProfile_pic_url());
                    i.putExtra("fbid", Momentdatalists.get(swipeviewlayout.getChildCount() - 1).getFb_id());
                    String flag = db.getMatchedUserByFB_ID(Momentdatalists.get(swipeviewlayout.getChildCount() - 1).getFb_id()).getFlag();
                    i.putExtra("flag", flag);
                    i.putExtras(mBundle);
                    startActivity(i);

                }
            });

            // Options panel that belongs to this card, separate from the fragment-level
            // LayMoreOption.
            final RelativeLayout layMore = (RelativeLayout) myRelView1.findViewById(R.id.LayMoreOption);
            ImageView imgMore = (ImageView) myRelView1.findViewById(R.id.imageViewMore);
            imgMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    layMore.setVisibility(View.VISIBLE);

                }
            });
            RelativeLayout btnLikeMessage = (RelativeLayout) myRelView1.findViewById(R.id.LayLikeAndMessage);
            RelativeLayout btnBlock = (RelativeLayout) myRelView1.findViewById(R.id.LayBlock);
            RelativeLayout btnUnmatch = (RelativeLayout) myRelView1.findViewById(R.id.LayUnmatch);
            RelativeLayout btnReport = (RelativeLayout) myRelView1.findViewById(R.id.LayReport);
            RelativeLayout btnCancel = (RelativeLayout) myRelView1.findViewById(R.id.LayCancel);
            // Points the shared momentid at this card's moment before running the like task,
            // because addFriendLike reads that field.
            btnLikeMessage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    momentid = cardData.getMoment_id();
                    new addFriendLike().execute();
                }
            });
            btnBlock.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The shared target is reassigned to this card's owner before blocking, as
                    // blockUser reads machedUserFaceBookid.
                    machedUserFaceBookid = cardData.getFb_id();
                    new blockUser().execute();
                }
            });
            btnUnmatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    machedUserFaceBookid = cardData.getFb_id();
                    new unmatchUser().execute();
                }
            });
            btnReport.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Opens a chooser for apps that handle the message/rfc822 type, with the
                    // support recipient and subject already filled in.
                    Intent Email = new Intent(Intent.ACTION_SEND);
                    Email.setType("message/rfc822");
                    Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                    Email.putExtra(Intent.EXTRA_SUBJECT, "Tinderclone");
                    startActivity(Intent.createChooser(Email, ""));
                }
            });
            btnCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    layMore.setVisibility(View.GONE);
                }
            });

            // A 100 by 50 pixel "Liked" label at (20, 80) on the card. It starts at alphaValue and
            // becomes fully opaque once the drag passes the right-hand threshold.
            Button imageLike = new Button(getActivity());
            imageLike.setLayoutParams(new RelativeLayout.LayoutParams(100, 50));
            imageLike.setText("Liked");
            imageLike.setTextColor(Color.GREEN);
            imageLike.setBackgroundColor(Color.TRANSPARENT);
            imageLike.setX(20);
            imageLike.setY(80);
            imageLike.setAlpha(alphaValue);
            myRelView1.addView(imageLike);

            // Returns true for every event, so the card consumes the whole gesture and nothing
            // beneath it receives touches.
            myRelView1.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {


                    x_cord = (int) event.getRawX();
                    y_cord = (int) event.getRawY();

                    final int X = (int) event.getRawX();
                    final int Y = (int) event.getRawY();
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            xd = (int) event.getRawX();
                            yd = (int) event.getRawY();

                            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) myRelView1.getLayoutParams();
                            // For example, a touch at raw X 300 with leftMargin 0 gives _xDelta
                            // 300; moving to 450 then places the card at x 150, so it keeps its
                            // offset under the finger.
                            _xDelta = X - lParams.leftMargin;
                            _yDelta = Y - lParams.topMargin;
                            // Paging is switched off during ACTION_MOVE so the parent pager
                            // doesn't take over the horizontal drag; DOWN and UP switch it back
                            // on.
                            CustomViewPager.isPagingEnabled = true;
                            break;

                        case MotionEvent.ACTION_UP:
                            CustomViewPager.isPagingEnabled = true;

                            x_cord = (int) event.getRawX();
                            y_cord = (int) event.getRawY();
                            Log.e("X Point", x_cord + " , Y " + y_cord);
                            // Likes 2 (released between the thresholds) only returns the card to
                            // its resting position and rotation.
                            if (Likes == 2) {
                                myRelView1.setX(0);
                                myRelView1.setY(0);
                                myRelView1.setRotation(0);
                            }
                            // Far-left release: the card is reset, both views and the entry are
                            // removed, and addLike runs with like_flag 0. remove(position) uses
                            // the index captured at build time; because cards come off the end,
                            // the lower indices stay valid.
                            if (Likes == 0) {
                                Log.e("Event Status", "Nothing");
                                myRelView1.setX(0);
                                myRelView1.setY(0);
                                myRelView1.setRotation(0);
                                matchesData = Momentdatalists.get(position);
                                machedUserFaceBookid = matchesData.getFb_id();


                                swipeviewlayout.removeView(myRelView);
                                layImage.removeView(myRelView1);
                                Momentdatalists.remove(position);
                                // Must be set before execute, since addLike reads the static value
                                // in doInBackground.
                                isLikeorDislike = 0;
                                AppLog.Log(TAG, "Event Status   machedUserFaceBookid  " + machedUserFaceBookid);
                                // The moment id is captured into the task now, so later swipes
                                // can't change which moment this request names.
                                new addLike(""+matchesData.getMoment_id()).execute();
                                // After the top card is removed, the card at childCount - 2
                                // becomes visible, which keeps two cards showing. For example, 5
                                // cards minus the top leaves 4, and index 2 is shown next to index
                                // 3.
                                if (layImage.getChildCount() >= 2) {
                                    layImage.getChildAt(layImage.getChildCount() - 2).setVisibility(View.VISIBLE);
                                }

                            } else if (Likes == 1) {
                                matchesData = Momentdatalists.get(position);
                                machedUserFaceBookid = matchesData.getFb_id();
                                AppLog.Log(TAG, "Event Status   machedUserFaceBookid  " + machedUserFaceBookid);
                                // Far-right release sends like_flag 1, then a "Moment like" push
                                // of type "2" to the moment's owner.
                                isLikeorDislike = 1;
                                new addLike(""+matchesData.getMoment_id()).execute();
                                try
                                {
                                    // The push target is read before the views are removed, while
                                    // childCount - 1 still points at the card being liked.
                                    params =  new String[]{Fbid, Momentdatalists.get(swipeviewlayout.getChildCount() - 1).getFb_id(),"Moment like","2"};
                                    Log.e("moment like", Momentdatalists.get(swipeviewlayout.getChildCount() - 1).getFb_id());
                                    new PushMomentLike().execute(params);
                                }
                                catch (Exception e1)
                                {
                                    e1.printStackTrace();
                                }



                                swipeviewlayout.removeView(myRelView);
                                layImage.removeView(myRelView1);
                                Momentdatalists.remove(position);

                                if (layImage.getChildCount() >= 2) {
                                    layImage.getChildAt(layImage.getChildCount() - 2).setVisibility(View.VISIBLE);
                                }

                            }
                            // Once the deck is empty, both layers are hidden and the static back
                            // flag is cleared.
                            if (Momentdatalists.size() <= 0) {
                                BaseActivity.onBackHideMoment=false;
                                swipeviewlayout.setVisibility(View.GONE);
                                layImage.setVisibility(View.GONE);
                            }

                            break;


                        case MotionEvent.ACTION_POINTER_DOWN:
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            CustomViewPager.isPagingEnabled = false;

                            x_cord = (int) event.getRawX();
                            y_cord = (int) event.getRawY();
                            // Moves the card with the finger, using the offsets taken at
                            // ACTION_DOWN.
                            myRelView1.setX(X - _xDelta);
                            myRelView1.setY(Y - _yDelta);
                            // Thresholds on a 1080-pixel screen (centre 540): past 675 the label
                            // shows, past 945 Likes becomes 1, and anything in between is 2. Left
                            // of centre, below 135 gives 0, and anything else is 2.
                            if (x_cord >= screenCenter) {
                                // Rotation grows with distance from the centre by a fixed factor:
                                // positive to the right, negative to the left, and 0 at the
                                // centre.
                                myRelView1.setRotation((float) ((x_cord - screenCenter) * 0.09817477042468103));
                                if (x_cord > screenCenter + (screenCenter / 4)) {

                                    imageLike.setAlpha(1f);
                                    if (x_cord > windowwidth - (screenCenter / 4)) {
                                        Likes = 1;
                                    }else{
                                        Likes = 2;
                                    }
                                } else {
                                    Likes = 2;
                                    imageLike.setAlpha(0f);
                                }
                            } else {
                                myRelView1.setRotation((float) ((x_cord - screenCenter) * 0.09817477042468103));
                                if (x_cord < screenCenter / 2) {
                                    if (x_cord < screenCenter / 4) {
                                        Likes = 0;
                                    }else{
                                        Likes=2;
                                    }
                                } else {
                                    Likes = 2;
                                }

                                imageLike.setAlpha(0f);
                            }

                            break;

                    }
                    imageindex = imageindex + 1;
                    if (imageindex == MatchCount) {
                    }
                    return true;

                }
            });
            // Children are appended in list order, which puts the last moment on top of both
            // layouts.
            myRelView.setGravity(Gravity.CENTER);
            swipeviewlayout.addView(myRelView);

            myRelView1.setGravity(Gravity.CENTER);
            layImage.addView(myRelView1);
        }
        if (Momentdatalists.size() > 0) {
            swipeviewlayout.setVisibility(View.VISIBLE);
        }
        // Only the last two cards stay visible and the rest are invisible; for example, with 5
        // moments indices 3 and 4 show while 0 to 2 are hidden.
        for (int i = 0; i < Momentdatalists.size(); i++) {
            if(Momentdatalists.size()-i <= 2){
                layImage.getChildAt(i).setVisibility(View.VISIBLE);
            }else{
                layImage.getChildAt(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * On a drop, the dragged view (taken from the event's local state) is added back to
     * swipeviewlayout, centred. The dropped view must not already have a parent, or addView
     * throws. Returning true keeps the listener receiving the rest of the drag events.
     */
    @Override
    public boolean onDrag(View view, DragEvent event) {
        int action = event.getAction();
        switch (action) {
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DROP:
                View v = (View) event.getLocalState();
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                swipeviewlayout.addView(v, lp);

                v.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Hides only the full-card layer; the thumbnail strip and the list stay as they are.
     */
    public void hideSwipeLayout() {
        layImage.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by reference first; the option rows are then matched by view id.
        if (v == button_menu) {
            super.getActivity().finish();
        }else if(v == button_right_menu){
            Intent i = new Intent(getActivity(), Moment.class);
            startActivity(i);
        }else if(v == cameralayout){
            LayOption.setVisibility(View.VISIBLE);
        }else if(v.getId() == R.id.LayOptionCancel){
            LayOption.setVisibility(View.GONE);
        }else if(v.getId() == R.id.LayTakePhoto){
            LayOption.setVisibility(View.GONE);
            Intent intent= new Intent(getActivity(), Photoedit.class);
            // commit writes the choice synchronously, so the value is stored before Photoedit
            // starts.
            photopreferences.edit().putString(photo, "1").commit();
            startActivity(intent);
        }else if(v.getId() == R.id.LayChoosePhoto){
            LayOption.setVisibility(View.GONE);
            Intent intent= new Intent(getActivity(), Photoedit.class);
            photopreferences.edit().putString(photo, "2").commit();
            startActivity(intent);
        }

    }

    /**
     * A Handler built without a Looper binds to the thread that creates the fragment, so
     * handleMessage rebuilds the list on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg)
        {
            if (msg.what == 2)
            {

                DatabaseHandler db = new DatabaseHandler(getActivity());
                // The database is re-read only once an adapter exists; after onCreateView it
                // always does, so each resume reloads the data.
                if (adapter != null) {
                    arryList = db.getUserFindMatch();
                }

                if (arryList == null) {
                    arryList = new ArrayList<LikeMatcheddataForListview>();
                }

                Ultilities mUltilities = new Ultilities();
                imageHeightAndWidht = mUltilities.getImageHeightAndWidthForAlubumListview(getActivity());
                adapter = new MatchedDataAdapter(getActivity(), arryList, imageHeightAndWidht);
                adapter.notifyDataSetChanged();
                matcheslistview.setAdapter(adapter);
            }
            // Message 3 is accepted and ignored.
            if (msg.what == 3) {

            }

        };
    };

    /**
     * Assigns the shared preferences field, which onCreateView relies on straight after this call.
     * It then asks GetMatchedUserService for the matched list, passing a one-element params array
     * holding the user id.
     */
    private void findLikedMatched() {
        AppLog.Log(TAG,"findLikedMatched");
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String fbid = preferences.getString("facebookid", "");
        String[] params = new String[]{fbid};

        Intent intent = new Intent(getActivity(), GetMatchedUserService.class);
        intent.putExtra("params", params);
        getActivity().startService(intent);

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated to
     * the activity and potentially other fragments contained in that activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Records a like or dislike for one moment; the like_flag comes from the static
     * isLikeorDislike at the moment doInBackground runs.
     */
    private class addLike extends AsyncTask<String, Void, Void> {
        HttpClient httpclient;
        String errFlag;
        String message, pic;
        private Ultilities mUltilities = new Ultilities();
        private boolean isResponseSuccess = true;
        String momentId;

        public addLike(String momentId) {
            this.momentId=momentId;
        }

        @Override
        protected Void doInBackground(String... params) {
            httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Constant.like_moment_url);

            // The list grows past its initial capacity of 1 as the three fields are added.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

            nameValuePairs.add(new BasicNameValuePair("ent_user_fbid", Fbid));
            nameValuePairs.add(new BasicNameValuePair("moment_id",momentId));
            nameValuePairs.add(new BasicNameValuePair("like_flag", (""+isLikeorDislike)));
            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                String respo = EntityUtils.toString(response.getEntity());
                Log.w("Get MOment", respo);
                JSONObject object = new JSONObject(respo);
                 errFlag = object.getString("errFlag");
                 message = object.getString("errMsg") ;

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Only an IOException marks the request as failed. ClientProtocolException is a
                // subclass of IOException but is caught by the earlier clause, so protocol errors
                // are logged without triggering the alert.
                isResponseSuccess = false;
            }
            // Every exception is caught above, so the connection manager is always shut down.
            httpclient.getConnectionManager().shutdown();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Any I/O failure is reported as a timeout, whatever its actual cause.
            if (!isResponseSuccess) {
                AlertDialogManager.errorMessage(getActivity(), "Alert", "Request timeout");
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mdialog = mUltilities.GetProcessDialog(getActivity());
                mdialog.setCancelable(false);
            } catch (Exception e) {
                AppLog.handleException("BackgroundTaskForFindLikeMatched   onPreExecute  Exception ", e);
            }

        }

    }

    /**
     * Posts a push message through Ultilities.makeHttpRequest; params must hold, in order, sender
     * id, receiver id, message text and message type.
     */
    private class PushMomentLike extends AsyncTask<String, Void, Void> {

        private List<NameValuePair> getuserparameter;

        @Override
        protected Void doInBackground(String... params) {
            getuserparameter = new ArrayList<NameValuePair>();
            getuserparameter.add(new BasicNameValuePair("ent_user_fbid", params[0]));
            getuserparameter.add(new BasicNameValuePair("ent_user_recever_fbid", params[1]));
            getuserparameter.add(new BasicNameValuePair("ent_message", params[2]));
                getuserparameter.add(new BasicNameValuePair("ent_msg_type", params[3]));
                Log.e("msg", params[3]);

            Ultilities mUltilities = new Ultilities();
            String result = mUltilities.makeHttpRequest(Constant.PUSH_MESSAGE, "POST", getuserparameter);
            Log.e("result", result);
            return null;
        }
    }


    /**
     * Likes the moment named by momentid with like_flag always 1, then opens a chat with the top
     * card's owner when the server reports success.
     */
    private class addFriendLike extends AsyncTask<String, Void, Void> {
        HttpClient httpclient;
        String errFlag;
        String message, pic;
        private Ultilities mUltilities = new Ultilities();
        private boolean isResponseSuccess = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mdialog = mUltilities.GetProcessDialog(getActivity());
                mdialog.setCancelable(false);
            } catch (Exception e) {
                AppLog.handleException("BackgroundTaskForFindLikeMatched   onPreExecute  Exception ", e);
            }

        }

        @Override
        protected Void doInBackground(String... params) {
            httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Constant.like_moment_url);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

            nameValuePairs.add(new BasicNameValuePair("ent_user_fbid", Fbid));
            nameValuePairs.add(new BasicNameValuePair("moment_id", momentid));
            nameValuePairs.add(new BasicNameValuePair("like_flag", 1 + ""));
            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                String respo = EntityUtils.toString(response.getEntity());
                Log.w("Like Friend", respo);
                JSONObject object = new JSONObject(respo);
                errFlag = object.getString("errFlag");
                // errMsg is read only on errFlag "0", so the message broadcast later carries null
                // for any other outcome.
                if (errFlag.equals("0")) {
                    message = object.getString("errMsg");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                isResponseSuccess = false;
            }
            httpclient.getConnectionManager().shutdown();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Broadcasts the server message with action com.welvelix.new.message. On errFlag "0"
            // it opens a chat with the top card and hides the options panel. If the request
            // failed, errFlag is null and the check throws; that exception is swallowed, as is one
            // from an empty deck.
            try {
                Intent intent = new Intent();
                intent.setAction("com.welvelix.new.message");
                intent.putExtra("Message", message);
                getActivity().sendBroadcast(intent);

                if (errFlag.equals("0")) {

                    Intent i = new Intent(getActivity(), Chatactivity.class);
                    i.putExtra("name", Momentdatalists.get(swipeviewlayout.getChildCount() - 1).getFirst_name());
                    i.putExtra("imagePath", Momentdatalists.get(swipeviewlayout.getChildCount() - 1)
                            .getProfile_pic_url());
                    i.putExtra("fbid", Momentdatalists.get(swipeviewlayout.getChildCount() - 1).getFb_id());
                    i.putExtra("flag", (db.getMatchedUserByFB_ID(Momentdatalists.get(swipeviewlayout.getChildCount() - 1).getFb_id())).getFlag());
                    startActivity(i);

                    LayMoreOption.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }


            if (!isResponseSuccess) {
                AlertDialogManager.errorMessage(getActivity(), "Alert", "Request timeout");
            }
        }

    }

    /**
     * Sends a block request for machedUserFaceBookid with ent_flag 4, the same flag value the list
     * shows with the placeholder picture.
     */
    private class blockUser extends AsyncTask<String, Void, Void> {
        HttpClient httpclient;
        String errFlag;
        String message;
        private Ultilities mUltilities = new Ultilities();
        private boolean isResponseSuccess = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mdialog = mUltilities.GetProcessDialog(getActivity());
                mdialog.setCancelable(false);
            } catch (Exception e) {
                AppLog.handleException("UnmatchUser   onPreExecute  Exception ", e);
            }

        }

        @Override
        protected Void doInBackground(String... params) {
            httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Constant.blockUser_url);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);


            nameValuePairs.add(new BasicNameValuePair("ent_user_fbid", Fbid));
            nameValuePairs.add(new BasicNameValuePair("ent_user_block_fbid", machedUserFaceBookid));
            nameValuePairs.add(new BasicNameValuePair("ent_flag", 4 + ""));

            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                String respo = EntityUtils.toString(response.getEntity());
                Log.w("UnmatchUser", respo);
                JSONObject object = new JSONObject(respo);
                errFlag = object.getString("errFlag");
                // errMsg is taken for both "0" and "1"; any other errFlag leaves the message null.
                if (errFlag.equals("0")) {
                    message = object.getString("errMsg");
                } else if (errFlag.equals("1")) {
                    message = object.getString("errMsg");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                isResponseSuccess = false;
            }
            httpclient.getConnectionManager().shutdown();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                Intent intent = new Intent();
                intent.setAction("com.welvelix.new.message");
                intent.putExtra("Message", message);
                getActivity().sendBroadcast(intent);

                // The options panel closes only on success; a null errFlag after a failed request
                // throws and is ignored.
                if (errFlag.equals("0")) {
                    LayMoreOption.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }


            if (!isResponseSuccess) {
                AlertDialogManager.errorMessage(getActivity(), "Alert", "Request timeout");
            }
        }
    }

    /**
     * Asks the server to unmatch machedUserFaceBookid and then requests the matched list again, so
     * the list refreshes after the change.
     */
    private class unmatchUser extends AsyncTask<String, Void, Void> {
        HttpClient httpclient;
        String errFlag;
        String message;
        private Ultilities mUltilities = new Ultilities();
        private boolean isResponseSuccess = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                mdialog = mUltilities.GetProcessDialog(getActivity());
                mdialog.setCancelable(false);
            } catch (Exception e) {
                AppLog.handleException("UnmatchUser   onPreExecute  Exception ", e);
            }

        }

        @Override
        protected Void doInBackground(String... params) {
            httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Constant.unmatchUser_url);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);


            nameValuePairs.add(new BasicNameValuePair("ent_user_fbid", Fbid));
            nameValuePairs.add(new BasicNameValuePair("ent_unmatch_user_fbid", machedUserFaceBookid));
            nameValuePairs.add(new BasicNameValuePair("ent_submit", "Submit"));
            try {
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                String respo = EntityUtils.toString(response.getEntity());
                Log.w("UnmatchUser", respo);
                JSONObject object = new JSONObject(respo);
                errFlag = object.getString("errFlag");
                if (errFlag.equals("0")) {
                    message = object.getString("errMsg");
                } else if (errFlag.equals("1")) {
                    message = object.getString("errMsg");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                isResponseSuccess = false;
            }
            httpclient.getConnectionManager().shutdown();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {

                if (errFlag.equals("0")) {
                    LayMoreOption.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }


            if (!isResponseSuccess) {
                AlertDialogManager.errorMessage(getActivity(), "Alert", "Request timeout");
            }
            // Runs whatever the outcome, so the matched list is re-requested even after a failed
            // unmatch.
            findLikedMatched();
        }
    }

}
