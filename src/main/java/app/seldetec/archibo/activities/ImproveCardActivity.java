/*
 * Runs a shared card-play room backed by Firebase Realtime Database under the path card type /
 * room key, with the children users, picnums, picno and player. Value listeners copy each child
 * into a field: sorted member emails, the deck order, the current card index and the current
 * player. The UI is rebuilt from those fields. Only the device whose stored email equals player
 * has Finish and Pass enabled. Pass hands the turn to the next member in sorted order, and Finish
 * also advances the card index. Leaving removes the user's own member entry and returns to
 * MainActivity.
 */
package app.seldetec.archibo.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import app.seldetec.archibo.Constants;
import app.seldetec.archibo.R;
import app.seldetec.archibo.adapters.PlayListAdapter;
import app.seldetec.archibo.utils.PreferencesUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class ImproveCardActivity extends AppCompatActivity {
    Button btnFinish;
    Button btnPass;

    private DatabaseReference mDatabase;
    private ImageView imgCard;
    private ImageView imgFullScreen;
    /**
     * Index into picNums mirrored from the picno node, not a card number itself.
     */
    private int nPicNo = 1;


    /**
     * Display strings backing the adapter, in the same order as users with the current player
     * marked. The adapter holds this list, so it is cleared and refilled in place, never replaced.
     */
    private ArrayList<String> userList;
    private PlayListAdapter adapter;

    /**
     * Deck order from the picnums node, where each element is the number in a drawable name. It is
     * empty until that node arrives.
     */
    private ArrayList<Integer> picNums;
    /**
     * Emails of members active within the last hour, sorted so that every device computes the same
     * turn order.
     */
    private ArrayList<String> users;
    private String player = "";
    private String strCardType = "";

    /**
     * Assigned in initDataListeners. finishActivity, passStory and onDestroy all depend on them.
     */
    DatabaseReference usersRef;
    DatabaseReference picnumsRef;
    DatabaseReference picnoRef;
    DatabaseReference playerRef;
    private ValueEventListener usersListener, picnumsListener, picnoListener, playerListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_improve_card);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getIntent().getStringExtra("teamname") != null) {
            getSupportActionBar().setTitle("Cards Play (Team: " + getIntent().getStringExtra("teamname") + ")");
        }

        String roomKey = "";
        if (getIntent().getStringExtra("roomkey") != null) {
            roomKey = getIntent().getStringExtra("roomkey");
        }

        if (getIntent().getStringExtra("card_type") != null) {
            strCardType = getIntent().getStringExtra("card_type");
        }
        // For example, card_type retrospective with roomkey abc gives the path retrospective/abc.
        mDatabase = FirebaseDatabase.getInstance().getReference(strCardType + "/" + roomKey);

        picNums = new ArrayList<>();

        users = new ArrayList<>();
        userList = new ArrayList<>();

        imgCard = findViewById(R.id.img_card);
        ConstraintLayout clRoot = findViewById(R.id.cl_card_root);
        // An overlay added last to the root and raised by elevation on API 21+, so it covers the
        // other views. A tap on the card copies its drawable into the overlay, and a tap on the
        // overlay hides it.
        imgFullScreen = new ImageView(this);
        imgFullScreen.setBackgroundColor(Color.WHITE);
        imgFullScreen.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        imgFullScreen.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgFullScreen.setVisibility(View.GONE);
        if(Build.VERSION.SDK_INT >= 21) {
            imgFullScreen.setElevation(30);
        }
        clRoot.addView(imgFullScreen);
        imgCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgFullScreen.setImageDrawable(imgCard.getDrawable());
                imgFullScreen.setVisibility(View.VISIBLE);
            }
        });

        imgFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgFullScreen.setVisibility(View.GONE);
            }
        });
        // Listener callbacks arrive after onCreate returns, by which point the adapter and buttons
        // below have been assigned.
        initDataListeners();
        adapter = new PlayListAdapter(this, android.R.layout.simple_list_item_1, userList);
        ListView lsv = findViewById(R.id.lst_team_members);
        lsv.setAdapter(adapter);

        btnFinish = findViewById(R.id.btn_finish);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishStory();
            }
        });
        btnPass = findViewById(R.id.btn_pass);
        btnPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passStory();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finishActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    /**
     * If it is this user's turn, the turn is handed on and the card advanced first; otherwise the
     * room would be left waiting on a player who is gone. The user's own entry is then deleted and
     * MainActivity is started.
     */
    private void finishActivity() {
        if (btnFinish.isEnabled()) {
            finishStory();
        }
        // Member entries are stored under push keys, so the user's own entry is found by querying
        // on email.
        Query memberQuery = usersRef.orderByChild("email").equalTo(PreferencesUtils.getInstance().getUserEmail());
        memberQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot memberSnapshot : dataSnapshot.getChildren()) {
                    if (memberSnapshot.getValue() != null) {
                        usersRef.child(memberSnapshot.getKey()).removeValue();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("from", "improvecard");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Detaches the four listeners attached in initDataListeners, so no callback touches this
        // finished activity.
        usersRef.removeEventListener(usersListener);
        picnumsRef.removeEventListener(picnumsListener);
        picnoRef.removeEventListener(picnoListener);
        playerRef.removeEventListener(playerListener);
        super.onDestroy();
    }

    private void initDataListeners() {
        usersRef = mDatabase.child("users");
        picnumsRef = mDatabase.child("picnums");
        picnoRef = mDatabase.child("picno");
        playerRef = mDatabase.child("player");

        // Rebuilds users from scratch on every change to the users node.
        usersListener = usersRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                users.clear();
                boolean playerLeft = false;
                for (DataSnapshot userSnapshot: dataSnapshot.getChildren()) {
                    String userName = userSnapshot.child("email").getValue(String.class);
                    long now = new Date().getTime();
                    // createdAt is written when the member joins and rewritten by passStory when
                    // they receive the turn.
                    long lastTime = userSnapshot.child("createdAt").getValue(Long.class);
                    // drop users inactive for more than an hour; a dropped player's turn moves on
                    // once the list is complete
                    if (now - lastTime > 60 * 60 * 1000) {
                        usersRef.child(userSnapshot.getKey()).removeValue();
                        playerLeft |= player.equals(userName);
                    } else {
                        users.add(userName);
                    }
                }
                Collections.sort(users);
                // The departed player is no longer in users, so passStory's indexOf returns -1 and
                // (-1 + 1) % size picks users[0], the first email in sorted order.
                if (playerLeft && users.size() > 0) {
                    passStory();
                }
                // A lone member claims the turn, so a one-person room always has a player.
                if (users.size() == 1 && users.get(0).equals(PreferencesUtils.getInstance().getUserEmail())) {
                    playerRef.setValue(PreferencesUtils.getInstance().getUserEmail());
                }
                userList.clear();
                for (String user : users) {
                    if (user.equals(player)) {
                        userList.add(user + " (Now Playing)");
                    } else
                    userList.add(user);
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        picnumsListener = picnumsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    // When the node is absent, picNums keeps its previous contents.
                    picNums = (ArrayList<Integer>) dataSnapshot.getValue();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        picnoListener = picnoRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    // The drawable is the card type prefix plus the number stored at index picno.
                    // For example, improvcard with picNums [5, 12, 3] and picno 1 loads card_12. A
                    // card type matching no branch, such as Planning Poker, leaves nResID at 0.
                    nPicNo = dataSnapshot.getValue(Integer.class);

                    int nResID = 0;
                    if (strCardType.equals(Constants.CARD_TYPE_IMPROVCARD)) {
                        nResID = getResources().getIdentifier(String.format("card_%d", picNums.get(nPicNo)), "drawable", getPackageName());
                    } else if (strCardType.equals(Constants.CARD_TYPE_QUOTES)) {
                        nResID = getResources().getIdentifier(String.format("scrumquotes%d", picNums.get(nPicNo)), "drawable", getPackageName());
                    } else if (strCardType.equals(Constants.CARD_TYPE_COACHING)) {
                        nResID = getResources().getIdentifier(String.format("scrumcoaching%d", picNums.get(nPicNo)), "drawable", getPackageName());
                    } else if (strCardType.equals(Constants.CARD_TYPE_RETROSPECTIVE)) {
                        nResID = getResources().getIdentifier(String.format("retrospective%d", picNums.get(nPicNo)), "drawable", getPackageName());
                    } else if (strCardType.equals(Constants.CARD_TYPE_PRODUCTOWNER)) {
                        nResID = getResources().getIdentifier(String.format("productowner%d", picNums.get(nPicNo)), "drawable", getPackageName());
                    } else if (strCardType.equals(Constants.CARD_TYPE_DEVELOPERCOACHING)) {
                        nResID = getResources().getIdentifier(String.format("developercoaching%d", picNums.get(nPicNo)), "drawable", getPackageName());
                    }
                    imgCard.setImageResource(nResID);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        playerListener = playerRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    // Re-labels the list for the new player and enables Finish and Pass only when
                    // the player equals this device's stored email.
                    player = dataSnapshot.getValue(String.class);
                    userList.clear();
                    for (String user : users) {
                        if (user.equals(player)) {
                            userList.add(user + " (Now Playing)");
                        } else
                            userList.add(user);
                    }
                    adapter.notifyDataSetChanged();
                    if (player.equals(PreferencesUtils.getInstance().getUserEmail())) {
                        btnFinish.setEnabled(true);
                        btnPass.setEnabled(true);
                    } else {
                        btnPass.setEnabled(false);
                        btnFinish.setEnabled(false);
                    }
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Joins the room by pushing an entry with email and the current time. This happens only if
        // no entry with this email already exists, so re-entering does not duplicate the member.
        Query memberQuery = usersRef.orderByChild("email").equalTo(PreferencesUtils.getInstance().getUserEmail());
        memberQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null) {
                    DatabaseReference ref = usersRef.push();

                    HashMap<String, Object> userMap = new HashMap<>();
                    userMap.put("email", PreferencesUtils.getInstance().getUserEmail());
                    userMap.put("createdAt", new Date().getTime());
                    ref.setValue(userMap);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Requires users to be non-empty, because the modulo divides by its size; finishStory and the
     * users listener check this before calling. For example, with users [a, b, c] and player c,
     * index 2 gives (2 + 1) % 3 = 0, so a plays next. The next player's createdAt is refreshed so
     * the hour-long inactivity cleanup does not drop them straight away.
     */
    private void passStory() {
        int index = users.indexOf(player);
        playerRef.setValue(users.get((index + 1) % users.size()));
        Query memberQuery = usersRef.orderByChild("email").equalTo(users.get((index + 1) % users.size()));
        memberQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot memberSnapshot : dataSnapshot.getChildren()) {
                    if (memberSnapshot.getValue() != null) {
                        usersRef.child(memberSnapshot.getKey()).child("createdAt").setValue(new Date().getTime());
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Hands the turn on, then advances the shared card index. Every device redraws the card
     * through its picno listener.
     */
    private void finishStory() {
        if (users.size() > 0) {
            passStory();
        }
        // Wraps at the deck size. Example: 48 cards, picno 47 becomes 0. The fallback of
        // MAX_IMPROVCARD applies before picnums loads.
        picnoRef.setValue(((nPicNo + 1) % (picNums.size() == 0 ? Constants.MAX_IMPROVCARD : picNums.size())));
    }

}
