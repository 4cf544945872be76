package com.android.slidingmenu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrodor.androidpushnotifications.ChatMessageList1;
import com.talrodor.flamer.utility.Constant;
import com.talrodor.flamer.utility.Ultilities;
import com.talrodor.flamerchat.db.DatabaseHandler;
import com.welvelix.soham.ChatApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.provenlogic.crushmatic.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Chat page of Chatactivity: the stored conversation with the match fbid, and the box to send.
 */
public class Chatsinglefragment extends Fragment {

    /**
     * The fbid of the conversation that is open, null when none is.
     */
    public static String fbid;
    private String myFbid;
    private DatabaseHandler db;
    private ChatAdapter adapter;
    private EditText message;
    private ArrayList<ChatMessageList1> selected = new ArrayList<ChatMessageList1>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fbid = getArguments().getString("fbid");
        myFbid = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("facebookid", "");
        db = new DatabaseHandler(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chatsingle, container, false);
        ChatApplication.singleChat = db.getmessages("tinderclone_" + fbid);
        db.updateMessageStatus("tinderclone_" + fbid);

        ListView listView = (ListView) v.findViewById(R.id.chat_list);
        adapter = new ChatAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ChatMessageList1 item = ChatApplication.singleChat.get(position);
                if (!selected.remove(item)) {
                    selected.add(item);
                }
                if (selected.isEmpty()) {
                    Chatactivity.hideItem();
                } else {
                    Chatactivity.showItem();
                }
                adapter.notifyDataSetChanged();
                return true;
            }
        });

        message = (EditText) v.findViewById(R.id.chat_message);
        v.findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage();
            }
        });
        return v;
    }

    private void sendMessage() {
        String text = message.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        ChatMessageList1 chatmsg = new ChatMessageList1();
        chatmsg.setFbid("tinderclone_" + fbid);
        chatmsg.setStatus(1);
        chatmsg.setStrSender(true);
        chatmsg.setMsg_status("1");
        chatmsg.setStrMessage(text);
        chatmsg.setStrDateTime(new SimpleDateFormat("EEE hh:mm a").format(new Date()));
        chatmsg.setId((int) db.addMsgData(chatmsg));
        ChatApplication.singleChat.add(chatmsg);
        adapter.notifyDataSetChanged();
        message.setText("");
        new PostToServer(Constant.PUSH_MESSAGE).execute("ent_user_fbid", myFbid, "ent_user_recever_fbid", fbid,
                "ent_message", text, "ent_msg_type", "1");
    }

    public void refreshMessages() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Deletes the messages selected with a long press.
     */
    public void deleteMessages() {
        for (ChatMessageList1 item : selected) {
            db.deleteMessage(item.getId());
            ChatApplication.singleChat.remove(item);
        }
        selected.clear();
        adapter.notifyDataSetChanged();
    }

    public void moreSelected() {
        String[] options = {"Unmatch", "Block", "Report", "Clear chat", "Cancel"};
        new AlertDialog.Builder(getActivity()).setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        new PostToServer(Constant.unmatchUser_url).execute("ent_user_fbid", myFbid,
                                "ent_unmatch_user_fbid", fbid, "ent_submit", "Submit");
                        break;
                    case 1:
                        new PostToServer(Constant.blockUser_url).execute("ent_user_fbid", myFbid,
                                "ent_user_block_fbid", fbid, "ent_flag", "4");
                        break;
                    case 2:
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.setType("message/rfc822");
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                        email.putExtra(Intent.EXTRA_SUBJECT, "Tinderclone");
                        startActivity(Intent.createChooser(email, ""));
                        break;
                    case 3:
                        db.clearMessages("tinderclone_" + fbid);
                        ChatApplication.singleChat.clear();
                        selected.clear();
                        adapter.notifyDataSetChanged();
                        break;
                }
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Posts the name/value pairs to url and shows the answer's errMsg.
     */
    private class PostToServer extends AsyncTask<String, Void, String> {

        private String url;

        PostToServer(String url) {
            this.url = url;
        }

        @Override
        protected String doInBackground(String... params) {
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            for (int i = 0; i < params.length; i += 2) {
                pairs.add(new BasicNameValuePair(params[i], params[i + 1]));
            }
            return new Ultilities().makeHttpRequest(url, "POST", pairs);
        }

        @Override
        protected void onPostExecute(String result) {
            if (url.equals(Constant.PUSH_MESSAGE) || getActivity() == null) {
                return;
            }
            try {
                Intent intent = new Intent();
                intent.setAction("com.welvelix.new.message");
                intent.putExtra("Message", new JSONObject(result).getString("errMsg"));
                getActivity().sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class ChatAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ChatApplication.singleChat.size();
        }

        @Override
        public ChatMessageList1 getItem(int position) {
            return ChatApplication.singleChat.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_row, parent, false);
            }
            ChatMessageList1 item = getItem(position);
            LinearLayout bubble = (LinearLayout) convertView.findViewById(R.id.chat_bubble);
            ((TextView) convertView.findViewById(R.id.chat_row_message)).setText(item.getStrMessage());
            ((TextView) convertView.findViewById(R.id.chat_row_time)).setText(item.getStrDateTime());
            ((LinearLayout) convertView).setGravity(item.isStrSender() ? Gravity.RIGHT : Gravity.LEFT);
            bubble.setBackgroundResource(selected.contains(item) ? R.color.selected
                    : item.isStrSender() ? R.color.orange : R.color.lightgrey);
            return convertView;
        }
    }
}
