/*
 * Lists the teams for the current card type and lets the user open, add or delete one, along two
 * paths chosen by PreferencesUtils.isRegistered(). For a registered user the list comes once from
 * the team REST call in getTeamData, adding and deleting are blocked, and a tap opens WebActivity
 * or goes through createOrGotoRoom, which creates the Firebase room under the team's key if it is
 * missing and then opens ImproveCardActivity. Otherwise a Firebase listener on the node named by
 * the card type rebuilds the list on every change, addRoom pushes new rooms and deleteRoom removes
 * them after confirmation. Both paths refill the shared arrTeam list in place and then refresh the
 * adapter, and onDestroyView detaches the listener.
 */
package app.seldetec.archibo.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.seldetec.archibo.Constants;
import app.seldetec.archibo.MyApp;
import app.seldetec.archibo.R;
import app.seldetec.archibo.activities.ImproveCardActivity;
import app.seldetec.archibo.activities.MainActivity;
import app.seldetec.archibo.activities.WebActivity;
import app.seldetec.archibo.adapters.TeamListAdapter;
import app.seldetec.archibo.interfaces.OnRVItemClickListener;
import app.seldetec.archibo.models.FBRoom;
import app.seldetec.archibo.models.TeamModel;
import app.seldetec.archibo.models.TeamResModel;
import app.seldetec.archibo.remote.ApiUtils;
import app.seldetec.archibo.utils.PreferencesUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectTeamFragment extends Fragment {

    RecyclerView rvTeamList;
    /**
     * The list handed to the adapter; getTeamData and the Firebase listener each clear and refill
     * it in place, then call notifyDataSetChanged so the rows follow.
     */
    ArrayList<TeamModel> arrTeam;

    private ConstraintLayout clNoData;

    /**
     * Points at the node named by strCardType, so every room read, push, write and delete below is
     * relative to that node.
     */
    private DatabaseReference mDatabase;
    /**
     * Set only on the unregistered path; it stays null for registered users, which is why
     * onDestroyView checks it first.
     */
    private ValueEventListener roomsListener;

    /**
     * Filled only by the Firebase listener, as a step between the snapshot and the TeamModel rows.
     */
    ArrayList<FBRoom> arrFBRoom ;

    /**
     * Chooses the database node, the action bar title and the deck size, so all three follow the
     * same page value.
     */
    private String strCardType = "";

    TeamListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_team, container, false);

        Button btnAdd = view.findViewById(R.id.btn_add);
        rvTeamList = view.findViewById(R.id.rv_teams);

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addTeamDialog();
            }
        });

        // Registered users get their teams from the server list, so they have no way to create
        // rooms here.
        if (PreferencesUtils.getInstance().isRegistered()) {
            btnAdd.setVisibility(View.GONE);
        }

        // Read once per view creation; a different page needs a new view to get a new database
        // node and title.
        strCardType = ((MyApp)(getActivity().getApplication())).getStrCurrentPage();
        mDatabase = FirebaseDatabase.getInstance().getReference(strCardType);
        clNoData = view.findViewById(R.id.no_data_container);

        arrTeam = new ArrayList<>();
        arrFBRoom = new ArrayList<>();

        adapter = new TeamListAdapter(getContext(), arrTeam);
        rvTeamList.setAdapter(adapter);
        rvTeamList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The match is case-sensitive, so "retrospective" and "Retrospective" are two separate
        // types with different titles; a type not listed leaves the action bar title unchanged.
        if (strCardType.equals("improvcard")) {
            ((MainActivity)getActivity()).getSupportActionBar().setTitle("Improv Cards");
        } else if (strCardType.equals("scrumquotes")){
            ((MainActivity)getActivity()).getSupportActionBar().setTitle("Scrum Mastery Quotes");
        } else if (strCardType.equals("scrumcoaching")){
            ((MainActivity)getActivity()).getSupportActionBar().setTitle("Scrum Master Coaching Cards");
        } else if (strCardType.equals("retrospective")){
            ((MainActivity)getActivity()).getSupportActionBar().setTitle("Scrum Retro Coaching Cards");
        } else if (strCardType.equals("productowner")){
            ((MainActivity)getActivity()).getSupportActionBar().setTitle("Product Owner Coaching Cards");
        } else if (strCardType.equals("developercoaching")){
            ((MainActivity)getActivity()).getSupportActionBar().setTitle("Scrum Developer Coaching Cards");
        }else if (strCardType.equals("Planning Poker")){
            ((MainActivity)getActivity()).getSupportActionBar().setTitle("Planning Poker");
        }
        else if (strCardType.equals("Retrospective")){
            ((MainActivity)getActivity()).getSupportActionBar().setTitle("Retrospective");
        }




        // Drag flags are 0 and onMove returns false, so rows can only be swiped, in either
        // direction, and never reordered.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

                // A swipe never removes a row directly: a registered user only sees a message, and
                // others get a confirmation before anything is deleted.
                if (PreferencesUtils.getInstance().isRegistered()) {
                    showUnableToDelete();
                }
                else {
                    // The adapter position is read at swipe time, and deleteRoom turns it into a
                    // room key at once.
                    deleteRoom(viewHolder.getAdapterPosition());
                }

                // The swipe animation has already moved the row off screen while the data is
                // unchanged, so rebinding brings the row back; on the unregistered path it only
                // disappears later, once the Firebase listener sees the node deleted.
                adapter.notifyDataSetChanged();
            }
        });

        adapter.setListener(new OnRVItemClickListener() {
            @Override
            public void onItemClicked(int position) {

                if (PreferencesUtils.getInstance().isRegistered())
                {
                    // Constants.PHASE equal to 1 is consumed by one tap: it is set back to 0
                    // first, so the next tap follows the createOrGotoRoom branch.
                    if (Constants.PHASE == 1) {
                        Constants.PHASE = 0;
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        // These extra names differ in spelling and case from the ones sent to
                        // ImproveCardActivity below, so each set must match what its own receiving
                        // activity looks up.
                        intent.putExtra("roomKey", arrTeam.get(position).getTeamKey());
                        intent.putExtra("cardType", strCardType);
                        startActivity(intent);
                    }
                    else {
                        // The team key from the server is used directly as the Firebase room key.
                        createOrGotoRoom(arrTeam.get(position).getTeamName(), arrTeam.get(position).getTeamKey());
                    }
                }
                else {
                    Intent intent = new Intent(getActivity(), ImproveCardActivity.class);
                    intent.putExtra("teamname", arrTeam.get(position).getTeamName());
                    intent.putExtra("roomkey", arrTeam.get(position).getTeamKey());
                    intent.putExtra("card_type", strCardType);
                    startActivity(intent);
                    // Finishing the host activity means pressing back in ImproveCardActivity does
                    // not return to this list.
                    getActivity().finish();
                }
            }
        });

        itemTouchHelper.attachToRecyclerView(rvTeamList);

        // Only one loader runs per view: the REST call for registered users or the live Firebase
        // listener for everyone else.
        if (PreferencesUtils.getInstance().isRegistered()) {
            getTeamData();
        }
        else {
            // This listener stays attached while the view lives. It fires once with the current
            // data and again on every change, including this screen's own adds and deletes, so
            // both lists are rebuilt from scratch each time.
            roomsListener = mDatabase.addValueEventListener(new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Both lists are cleared first because each callback carries the whole node,
                    // not just what changed.
                    arrFBRoom.clear();
                    for (DataSnapshot roomSnapshot: dataSnapshot.getChildren()) {

                        FBRoom room = roomSnapshot.getValue(FBRoom.class);
                        // The child name is the room's key, for example the one made by push() in
                        // addRoom, and it becomes the team key that taps and deletes use.
                        room.setKey(roomSnapshot.getKey());
                        arrFBRoom.add(room);
                    }


                    arrTeam.clear();
                    for (FBRoom room : arrFBRoom) {
                        TeamModel model = new TeamModel();
                        model.setTeamName(room.getRoomname());
                        model.setTeamKey(room.getKey());

                        arrTeam.add(model);
                    }

                    // A null name compares equal to anything, which avoids a NullPointerException;
                    // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
                    Collections.sort(arrTeam, new Comparator<TeamModel>() {
                        @Override
                        public int compare(TeamModel t1, TeamModel t2) {
                            if (t1.getTeamName() != null && t2.getTeamName() != null) {
                                return t1.getTeamName().compareTo(t2.getTeamName());
                            }
                            return 0;
                        }
                    });



                    adapter.notifyDataSetChanged();

                    // The empty-state container shows only when the node has no children left, for
                    // example after the last room is deleted.
                    if (arrTeam.size() == 0) {
                        clNoData.setVisibility(View.VISIBLE);
                    }
                    else {
                        clNoData.setVisibility(View.GONE);
                    }



                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }




        setHasOptionsMenu(false);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Without removal the listener would keep firing into a destroyed view, and each new
        // onCreateView would attach one more.
        if (roomsListener != null) {
            mDatabase.removeEventListener(roomsListener);
        }
        super.onDestroyView();
    }

    private void getTeamData() {
        // Cleared before the request is sent, so the list stays empty until a successful response
        // arrives.
        arrTeam.clear();

        Log.d("App", "getTeamData Reached");

        HashMap<String, Object> data = new HashMap<>();
        data.put("EmailAddress", PreferencesUtils.getInstance().getUserEmail());
        data.put("ApiKey", "YOUR_API_KEY");

        ApiUtils.getAPIService().teamListByEmailAddress(PreferencesUtils.getInstance().getAuthTokenKey(), data).enqueue(new Callback<TeamResModel>() {
            @Override
            public void onResponse(Call<TeamResModel> call, Response<TeamResModel> response) {
                // The response can arrive after the fragment has left its activity, when
                // getActivity() returns null and the dialog below could not be built.
                if (!isAdded()) return;
                // A non-successful or empty-bodied response changes nothing: the list stays empty
                // and the empty-state view keeps its current visibility.
                if(response.isSuccessful() && response.body() != null) {

                    for(TeamResModel.ScrumTeamList teamList : response.body().getScrumTeamList()) {

                        TeamModel model = new TeamModel();
                        model.setTeamKey(teamList.getTeamKey());
                        model.setTeamName(teamList.getTeamName());
                        arrTeam.add(model);

                        Log.d("App", "Successful");
                    }

                    // Sorted by case-sensitive compareTo like the Firebase path, but this
                    // comparator has no null check on team names.
                    Collections.sort(arrTeam, new Comparator<TeamModel>() {
                        @Override
                        public int compare(TeamModel t1, TeamModel t2) {
                            return t1.getTeamName().compareTo(t2.getTeamName());
                        }
                    });

                    adapter.notifyDataSetChanged();

                    // An empty server list both shows the empty-state view and opens the dialog
                    // pointing the user to the website.
                    if (arrTeam.size() == 0) {
                        clNoData.setVisibility(View.VISIBLE);
                        showNoTeamDialog();
                    }
                    else {
                        clNoData.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onFailure(Call<TeamResModel> call, Throwable t) {
                // A network failure shows the empty-state view but, unlike an empty list, opens no
                // dialog.
                clNoData.setVisibility(View.VISIBLE);
                Log.d("App", "Cant fetch");
            }
        });
    }

    /**
     * Shown only to unregistered users, since the add button is hidden otherwise; the entered name
     * goes to addRoom.
     */
    private void addTeamDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle("Add Team");
        alert.setMessage("Please Insert Team Name");

        // Set an EditText view to get user input
        final EditText input = new EditText(getActivity());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        alert.setView(input);

        alert.setPositiveButton("Add", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String team_name= input.getText().toString();

                // Only the exact empty string is rejected; a name made of spaces is accepted as it
                // is.
                if (team_name.equals("")) {
                    Toast.makeText(getActivity(), "Please insert TeamName", Toast.LENGTH_SHORT).show();
                }
                else {
                    addRoom(team_name);
                }
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alert.show();
    }

    /**
     * Builds a new room and pushes it under a generated key; the list is not touched here, because
     * the Firebase listener adds the row when the write comes back.
     */
    private void addRoom(String name) {
        FBRoom obj = new FBRoom();
        obj.setCreator(PreferencesUtils.getInstance().getUserEmail());
        obj.setRoomname(name);

        // The creation time is stored as text formatted for the device locale, not as a timestamp.
        String currentDateTimeString = SimpleDateFormat.getDateTimeInstance(
                SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM,
                Locale.getDefault()).format(new Date());


        obj.setCreatedDate(currentDateTimeString);

        // The deck size follows the card type. For "improvcard", picno falls in 0..33
        // while picNums holds 1..34 in shuffled order. Any other type, such as the web tools
        // Planning Poker and Retrospective, has no deck: picno stays 0 and picNums empty, since
        // Random.nextInt needs a positive bound.
        int deckSize = 0;
        Random ran = new Random();

        if (strCardType.equals("improvcard")) {
            deckSize = Constants.MAX_IMPROVCARD;
        }else if (strCardType.equals("scrumquotes")){
            deckSize = Constants.MAX_QUOTES;
        }else if (strCardType.equals("scrumcoaching")){
            deckSize = Constants.MAX_COACHING;
        } else if (strCardType.equals("retrospective")){
            deckSize = Constants.MAX_RETROSPECTIVE;
        } else if (strCardType.equals("productowner")){
            deckSize = Constants.MAX_PRODUCTOWNER;
        } else if (strCardType.equals("developercoaching")){
            deckSize = Constants.MAX_DEVELOPERCOACHING;
        }

        obj.setPicno(deckSize > 0 ? ran.nextInt(deckSize) : 0);

        ArrayList<Integer> picNums = new ArrayList<>();
        for (int i = 1; i < deckSize + 1; i++) {
            picNums.add(i);
        }

        Collections.shuffle(picNums);


        obj.setPicnums(picNums);

        // push() makes a new unique child key each time, so two rooms with the same name never
        // overwrite each other.
        mDatabase.push().setValue(obj);
    }

    /**
     * Opens the room for a server team, creating it first when Firebase has no node under that
     * key; the room's fields are built exactly as in addRoom, so a change to one should be made in
     * both.
     */
    private void createOrGotoRoom(final String name, final String key) {
        mDatabase.child(key).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!isAdded()) return;
                // A null value means the node does not exist; an existing room is opened
                // unchanged, with its current picno and picNums.
                if (dataSnapshot.getValue() == null) {
                    FBRoom obj = new FBRoom();
                    obj.setCreator(PreferencesUtils.getInstance().getUserEmail());
                    obj.setRoomname(name);

                    String currentDateTimeString = SimpleDateFormat.getDateTimeInstance(
                            SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM,
                            Locale.getDefault()).format(new Date());


                    obj.setCreatedDate(currentDateTimeString);

                    int deckSize = 0;
                    Random ran = new Random();

                    if (strCardType.equals("improvcard")) {
                        deckSize = Constants.MAX_IMPROVCARD;
                    }else if (strCardType.equals("scrumquotes")){
                        deckSize = Constants.MAX_QUOTES;
                    }else if (strCardType.equals("scrumcoaching")){
                        deckSize = Constants.MAX_COACHING;
                    } else if (strCardType.equals("retrospective")){
                        deckSize = Constants.MAX_RETROSPECTIVE;
                    } else if (strCardType.equals("productowner")){
                        deckSize = Constants.MAX_PRODUCTOWNER;
                    } else if (strCardType.equals("developercoaching")){
                        deckSize = Constants.MAX_DEVELOPERCOACHING;
                    }


                    // A web tool's room has no deck, as in addRoom.
                    obj.setPicno(deckSize > 0 ? ran.nextInt(deckSize) : 0);

                    ArrayList<Integer> picNums = new ArrayList<>();
                    for (int i = 1; i < deckSize + 1; i++) {
                        picNums.add(i);
                    }

                    Collections.shuffle(picNums);


                    obj.setPicnums(picNums);

                    // Writing at the given key rather than using push() keeps the room key equal
                    // to the team key, so the next tap finds this room.
                    mDatabase.child(key).setValue(obj);
                }

                // The activity starts without waiting for the write above to complete.
                Intent intent = new Intent(getActivity(), ImproveCardActivity.class);
                intent.putExtra("teamname", name);
                intent.putExtra("roomkey", key);
                intent.putExtra("card_type", strCardType);
                startActivity(intent);
                getActivity().finish();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Asks for confirmation; only the positive button deletes anything.
     */
    private void deleteRoom(final int pos) {
        // The room is the one swiped, even if the list is rebuilt before the confirmation.
        final String roomKey = arrTeam.get(pos).getTeamKey();
        new AlertDialog.Builder(getActivity())
                .setTitle("Confirm")
                .setMessage("Do you really want to delete team?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Writing null removes the node, and the listener then drops the row.
                        mDatabase.child(roomKey).setValue(null);
                    }})
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Rebinds the rows so the swiped row is shown again when the user
                        // declines.
                        adapter.notifyDataSetChanged();
                    }})
                .show();
    }

    /**
     * Shown when the server returns no teams; "Open Website" hands the link to whatever app
     * handles ACTION_VIEW for it, and "Ok" just closes the dialog.
     */
    private void showNoTeamDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.inform_user_no_team)
                .setPositiveButton("Open Website",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = "http://www.cardsapp.example";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Ok",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }) .create().show();
    }

    /**
     * Registered users cannot delete teams here; onSwiped has already rebound the swiped row
     * before this dialog appears.
     */
    private void showUnableToDelete() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.unable_to_delete_team)
                .setNegativeButton("Ok",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }) .create().show();
    }
}
