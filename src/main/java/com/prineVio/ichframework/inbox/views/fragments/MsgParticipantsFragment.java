/*
 * Lists the participants of one inbox message and lets the user add more. When the view is
 * created, it shows the subject from the "subject" argument and wires up the add button and
 * pull-to-refresh. If the device is online, it then fetches participants through InboxHelper, and
 * the callback swaps in the returned list and rebuilds the adapter. Tapping add opens a
 * ContactFragment dialog as a child fragment. The contacts picked there come back through
 * onFragmentInteraction and are forwarded to the server with the message id; a successful forward
 * sends a refresh signal and fetches the participants again. setMsgId must be called before the
 * view is created, because every server call uses msgId.
 */
package com.prineVio.ichframework.inbox.views.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.LogUtils;
import com.prineVio.ichframework.Utills.Utils;
import com.prineVio.ichframework.inbox.helper.InboxHelper;
import com.prineVio.ichframework.inbox.model.InboxContact;
import com.prineVio.ichframework.inbox.model.Participant;
import com.prineVio.ichframework.inbox.views.ContactFragment;
import com.prineVio.ichframework.inbox.views.adapter.MsgParticipantsAdapter;

import java.util.ArrayList;

/**
 * A simple {@link BaseInboxFragment} subclass.
 */
public class MsgParticipantsFragment extends BaseInboxFragment implements ContactFragment.OnFragmentInteractionListener {
    private static final String TAG = "MsgParticipantsFragment";

    /**
     * Ids of the contacts picked in the latest selection; rebuilt on each onFragmentInteraction
     * and read by forwardThread.
     */
    private ArrayList<String> receiverId = null;

    private ListView listView = null;
    private MsgParticipantsAdapter adapter = null;
    private ArrayList<Participant> participants = null;
    /**
     * The latest contact picker dialog, replaced each time the add button is tapped.
     */
    private ContactFragment f;

    private String msgId = null;
    private String subject = null;
    TextView txtSubject;

    public MsgParticipantsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds a new adapter around the current participants list instead of updating the old one,
     * so each successful fetch fully replaces what the list shows; any exception here is only
     * logged.
     */
    protected void updateList() {
        try {
            adapter = new MsgParticipantsAdapter(getActivity(), participants);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View contentView = inflater.inflate(R.layout.my_inbox_info_fragment,container, false);
        setUpAction();
        initViews(contentView);
        // When offline at creation, it shows a toast and stops the spinner instead of fetching;
        // getParticipents repeats the same check for later pull-to-refresh calls.
        if (!Utils.isOnline(getActivity())) {
            showToastMessage(getResources().getString(R.string.error_network_unreachable));
            cancelRefreshView();
        } else {
            showRefreshView();
            getParticipents();
        }
        return contentView;
    }

    /**
     * Opens the picker for this message with hasparticipants set and this fragment as the
     * listener, so the chosen contacts arrive in onFragmentInteraction.
     */
    public void showContactFragment() {
        FragmentManager fm1 =getChildFragmentManager();
        f = new ContactFragment();
        f.setMsgId(msgId);
        f.setHasparticipants(true);
        f.setFragmentIntractionListener(this);
        f.show(fm1,"contact1");


    }
    private void initViews(View contentView) {

// AddParticipant Adder
        ImageView addView = (ImageView) contentView.findViewById(R.id.addParticipants);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactFragment();
            }
        });

        txtSubject = (TextView) contentView.findViewById(R.id.txtSubject);
        // getArguments() must return a bundle here, so the fragment needs arguments; a missing
        // "subject" key leaves the subject text null.
        subject = getArguments().getString("subject");
        if(txtSubject!=null){
            txtSubject.setText(subject);
        }
        listView = (ListView) contentView.findViewById(R.id.listview_recipients);
        initPullToRefresh(contentView);
        // Pulling down re-runs getParticipents, and its callback or offline branch ends the
        // refresh indicator.
        setonRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getParticipents();
            }
        });
    }

    private void setUpAction() {

    }

    public void setMsgId(String sId) {
        msgId = sId;
    }

    /**
     * Shared by the first load and every refresh. A null response only stops the spinner. An
     * ArrayList replaces participants through an unchecked cast and rebuilds the list. Any other
     * type leaves the list as it was. Every path ends the refresh indicator.
     */
    InboxHelper.InboxMessageCallback participentsCallback = new InboxHelper.InboxMessageCallback() {
        @Override
        public void onResponseRecieved(Object obj) {
            if (obj == null) {
                cancelRefreshView();
                return;
            }
            if (obj instanceof ArrayList) {
                participants = (ArrayList<Participant>) obj;
                updateList();
            }
            cancelRefreshView();
        }

        @Override
        public void onError(String errorMsg) {
            showToastMessage(errorMsg);
            cancelRefreshView();
        }
    };


    /**
     * Asynchronous: results arrive in participentsCallback. When offline it stops the spinner
     * itself, because no callback will run.
     */
    private void getParticipents() {
        if (!Utils.isOnline(getActivity())) {
            showToastMessage(getResources().getString(R.string.error_network_unreachable));
            cancelRefreshView();
            return;
        }
        InboxHelper.getInboxHelperInstance(getActivity()).getParticipents(msgId, participentsCallback);
    }

    @Override
    public void onFragmentInteraction(Uri uri, ArrayList<InboxContact> Contacs) {

        // A null selection is ignored; an empty one still reaches forwardThread, with an empty id
        // list.
        if (Contacs == null) {
            return;
        }
        receiverId = new ArrayList<String>();
        for (InboxContact contact:Contacs
             ) {
            final String id = contact.getId();
            receiverId.add(id);
        }
        LogUtils.LOGD("SELECTED_CONTACT","selected count "+receiverId.size());
        forwardThread();
    }

    /**
     * Sends the message id and the selected receiver ids through forwardMail. On success it shows
     * a confirmation, calls refreshListView with "update_participants", and fetches again so the
     * new participants appear. On error it only shows a toast and keeps the current list. It uses
     * ctx from the base class instead of getActivity().
     */
    private void forwardThread() {
        if (!Utils.isOnline(ctx)) {
            showToastMessage(getResources().getString(R.string.error_network_unreachable));
            return;
        }
        InboxHelper.getInboxHelperInstance(ctx).forwardMail(msgId, receiverId, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object obj) {
                showToastMessage(getString(R.string.message_added));
                refreshListView("update_participants");
                getParticipents();
            }
            @Override
            public void onError(String errorMsg) {
                showToastMessage(errorMsg);
            }
        });
    }
}
