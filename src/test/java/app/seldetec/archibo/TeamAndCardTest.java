/*
 * Tests choosing a team or room in SelectTeamFragment and playing cards in ImproveCardActivity.
 * The Firebase Realtime Database is the shared state that both the screens and the tests read and
 * write. Rooms sit under a path per card type, each with roomname, a deck of card numbers in
 * picnums, an index into it in picno, the current player and a users list. Tests seed nodes with
 * db(), read them back with stored(), and idle the main looper so database callbacks reach the
 * views before each check.
 */
package app.seldetec.archibo;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.seldetec.archibo.activities.ImproveCardActivity;
import app.seldetec.archibo.activities.MainActivity;
import app.seldetec.archibo.activities.WebActivity;
import app.seldetec.archibo.fragments.SelectTeamFragment;
import app.seldetec.archibo.utils.PreferencesUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Team selection (registered), team rooms (not registered), card play.
 */
public class TeamAndCardTest extends AppHarness {

    /**
     * Opens a deck from the drawer and waits until the team list fragment is resumed, so row
     * clicks reach a live fragment.
     */
    private static MainActivity teams(String menu) throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        openMenu(main, menu);
        waitFor("team selection", () -> shown(main, R.id.main_content) instanceof SelectTeamFragment
                && shown(main, R.id.main_content).isResumed());
        return main;
    }

    /**
     * Collects team names in the order the list shows them, so tests can assert on sorting.
     */
    private static List<String> teamNames(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (View row : rows(main.findViewById(R.id.rv_teams))) {
            names.add(((TextView) row.findViewById(R.id.txt_team_name)).getText().toString());
        }
        return names;
    }

    private static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /**
     * Reads one value from the database. A lambda can only write into an effectively final holder,
     * so the single-value listener fills a one-element array. Idling the main looper lets that
     * callback run before returning. The result is null if the callback did not run or the read
     * was cancelled.
     */
    private static Object stored(String path) {
        Object[] value = new Object[1];
        db(path).addListenerForSingleValueEvent(new Listener(snapshot -> value[0] = snapshot.getValue()));
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }

    @Test
    public void registeredUserPicksATeamAndItsRoomIsMadeOnce() throws Exception {
        startBackend(SEED);
        signIn();
        MainActivity main = teams("Improv Cards");
        // Teams must come sorted by name, so row 1 is the second team.
        waitFor("teams", () -> teamNames(main).equals(asList("Badgers", "Falcons")));
        rows(main.findViewById(R.id.rv_teams)).get(1).performClick();
        Intent play = nextStarted(main);
        assertEquals(ImproveCardActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("T7", play.getStringExtra("roomkey"));
        assertEquals("improvcard", play.getStringExtra("card_type"));
        // Picking a team must open the card screen with that team's room key and finish main. The
        // room is created with the team name and a 34-card deck for this card type.
        assertTrue(main.isFinishing());
        Map<String, Object> room = (Map<String, Object>) stored("improvcard/T7");
        assertEquals("Falcons", room.get("roomname"));
        assertEquals(34, ((List<?>) room.get("picnums")).size());

        // Moves the deck position and picks the same team again. The existing room must be reused:
        // picno stays 7, read back as a Long, and the deck is not rewritten.
        db("improvcard/T7/picno").setValue(7);
        MainActivity again = teams("Improv Cards");
        waitFor("teams", () -> teamNames(again).size() == 2);
        rows(again.findViewById(R.id.rv_teams)).get(1).performClick();
        nextStarted(again);
        assertEquals(7L, stored("improvcard/T7/picno"));
        assertEquals(room.get("picnums"), stored("improvcard/T7/picnums"));
    }

    @Test
    public void planningPokerOpensTheWebToolWithTheTeamKey() throws Exception {
        startBackend(SEED);
        signIn();
        // A Planning Poker pick goes to the web tool with the team key as roomKey. A second tap on
        // the same row must start the card screen instead.
        MainActivity main = teams("Planning Poker");
        waitFor("teams", () -> teamNames(main).size() == 2);
        rows(main.findViewById(R.id.rv_teams)).get(0).performClick();
        Intent web = nextStarted(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("T3", web.getStringExtra("roomKey"));
        assertEquals("Planning Poker", web.getStringExtra("cardType"));
        rows(main.findViewById(R.id.rv_teams)).get(0).performClick();
        assertEquals(ImproveCardActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void unregisteredUserAddsAWebToolRoom() throws Exception {
        // Without registration, Add asks for a room name in a dialog, and the new room must then
        // appear in the list.
        PreferencesUtils.getInstance().setUserEmail("ann@acme.example");
        MainActivity main = teams("Planning Poker");
        main.findViewById(R.id.btn_add).performClick();
        answerDialog("Apes", DialogInterface.BUTTON_POSITIVE);
        waitFor("new room", () -> teamNames(main).equals(asList("Apes")));
    }

    @Test
    public void userWithoutTeamsIsToldSo() throws Exception {
        startBackend(SEED);
        signIn();
        // The session is kept but the email is switched to one with no teams. The empty-state view
        // and an explaining dialog are expected.
        PreferencesUtils.getInstance().setUserEmail("cleo@acme.example");
        MainActivity main = teams("Improv Cards");
        waitFor("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_data_container).getVisibility());
        assertEquals(main.getString(R.string.inform_user_no_team),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void unregisteredUserAddsDeletesAndOpensRooms() throws Exception {
        PreferencesUtils.getInstance().setUserEmail("ann@acme.example");
        Map<String, Object> zebras = new HashMap<>();
        zebras.put("roomname", "Zebras");
        // A room written straight to the database must show up in the list, which shows the list
        // follows the database node.
        db("scrumquotes").push().setValue(zebras);
        MainActivity main = teams("Scrum Mastery Quotes");
        waitFor("rooms", () -> teamNames(main).equals(asList("Zebras")));

        main.findViewById(R.id.btn_add).performClick();
        // An empty name must be refused with a toast, and no room is added.
        answerDialog("", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please insert TeamName", toast());
        main.findViewById(R.id.btn_add).performClick();
        answerDialog("Apes", DialogInterface.BUTTON_POSITIVE);
        waitFor("new room", () -> teamNames(main).equals(asList("Apes", "Zebras")));
        Map<String, Object> rooms = (Map<String, Object>) stored("scrumquotes");
        Map<String, Object> apes = null;
        for (Object room : rooms.values()) {
            if ("Apes".equals(((Map<?, ?>) room).get("roomname"))) {
                apes = (Map<String, Object>) room;
            }
        }
        List<Long> deck = new ArrayList<>((List<Long>) apes.get("picnums"));
        Collections.sort(deck);
        // Once sorted, the deck must hold 52 cards running from 1 to 52 for this card type,
        // whatever order it was stored in. picno must be a valid index below the deck size.
        assertEquals(52, deck.size());
        assertEquals(Long.valueOf(1), deck.get(0));
        assertEquals(Long.valueOf(52), deck.get(51));
        assertTrue((Long) apes.get("picno") < 52);

        RecyclerView list = main.findViewById(R.id.rv_teams);
        rows(list);
        // ItemTouchHelper attaches itself to the list as an item decoration and keeps its callback
        // in the private field mCallback. Reading it lets the test fire a left swipe on row 1, the
        // Zebras room, without touch events.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0)))
                .onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        // A room arrives while the delete dialog is open, moving the swiped room from position 1
        // to 2. Confirming must still delete the swiped room, not whatever now sits at position 1.
        Map<String, Object> bears = new HashMap<>();
        bears.put("roomname", "Bears");
        db("scrumquotes").push().setValue(bears);
        waitFor("another room", () -> teamNames(main).equals(asList("Apes", "Bears", "Zebras")));
        answerDialog(null, DialogInterface.BUTTON_POSITIVE);
        waitFor("room deleted", () -> teamNames(main).equals(asList("Apes", "Bears")));

        // Tapping a room opens the card screen with its database key, which must be one of the
        // keys read earlier.
        rows(list).get(0).performClick();
        Intent play = nextStarted(main);
        assertEquals(ImproveCardActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("scrumquotes", play.getStringExtra("card_type"));
        assertTrue(rooms.containsKey(play.getStringExtra("roomkey")));
    }

    /**
     * Opens the card screen for a room with only an email stored, passing room key, card type and
     * team name. It then idles so the first database reads are applied.
     */
    private static ActivityController<ImproveCardActivity> play(String room) {
        PreferencesUtils.getInstance().setUserEmail("ann@acme.example");
        ActivityController<ImproveCardActivity> controller = Robolectric.buildActivity(ImproveCardActivity.class, new Intent()
                .putExtra("roomkey", room).putExtra("card_type", "improvcard").putExtra("teamname", "Falcons")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Adds a room member with an email and a join time in milliseconds. push() gives each member
     * its own key.
     */
    private static void member(String room, String email, long createdAt) {
        Map<String, Object> member = new HashMap<>();
        member.put("email", email);
        member.put("createdAt", createdAt);
        db("improvcard/" + room + "/users").push().setValue(member);
    }

    /**
     * Identifies the shown card by the drawable resource the image was created from.
     */
    private static int card(ImproveCardActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.img_card)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cardPlayTakesTurnsOverTheDeck() throws Exception {
        // A three-card deck with picno 1 shows picnums[1] = 12. Opening the screen also adds this
        // user beside the member seeded here, giving two entries with the current player first.
        db("improvcard/R1/picnums").setValue(asList(5, 12, 3));
        db("improvcard/R1/picno").setValue(1);
        db("improvcard/R1/player").setValue("ann@acme.example");
        member("R1", "bob@acme.example", System.currentTimeMillis());
        ActivityController<ImproveCardActivity> controller = play("R1");
        ImproveCardActivity activity = controller.get();
        assertEquals(R.drawable.card_12, card(activity));
        ListView members = activity.findViewById(R.id.lst_team_members);
        assertEquals("ann@acme.example (Now Playing)", members.getAdapter().getItem(0));
        assertEquals(2, members.getAdapter().getCount());

        // Finish advances picno to 2, showing card 3. It also hands the turn to the other member,
        // which disables pass for this user.
        activity.findViewById(R.id.btn_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.card_3, card(activity));
        assertEquals("bob@acme.example", stored("improvcard/R1/player"));
        assertFalse(activity.findViewById(R.id.btn_pass).isEnabled());

        // Handing the turn back and passing must move the turn on again without advancing the
        // deck.
        db("improvcard/R1/player").setValue("ann@acme.example");
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_pass).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bob@acme.example", stored("improvcard/R1/player"));
        assertEquals(R.drawable.card_3, card(activity));

        // Tapping the card must make the last child of the card root visible.
        activity.findViewById(R.id.img_card).performClick();
        ViewGroup root = activity.findViewById(R.id.cl_card_root);
        assertEquals(View.VISIBLE, root.getChildAt(root.getChildCount() - 1).getVisibility());
        // Leaving must remove this user's member entry and start main with an extra that reopens
        // team selection.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((Map<?, ?>) stored("improvcard/R1/users")).size());
        Intent back = nextStarted(activity);
        assertEquals("improvecard", back.getStringExtra("from"));
        MainActivity main = start(MainActivity.class, back);
        assertTrue(shown(main, R.id.main_content) instanceof SelectTeamFragment);
        // Once destroyed, the screen must stop listening, so a new picno no longer changes the
        // card.
        controller.pause().stop().destroy();
        db("improvcard/R1/picno").setValue(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.card_3, card(activity));
    }

    @Test
    public void membersAwayAnHourLeaveAndOnlyAPlayerHandsOnTheTurn() throws Exception {
        // Two hours old, which the test expects to be stale enough for a member to be dropped.
        long twoHoursAgo = System.currentTimeMillis() - 2 * 60 * 60 * 1000;
        db("improvcard/R3/picnums").setValue(asList(5, 12, 3));
        db("improvcard/R3/picno").setValue(0);
        db("improvcard/R3/player").setValue("bob@acme.example");
        member("R3", "bob@acme.example", System.currentTimeMillis());
        play("R3");
        // A stale member joining must be dropped, leaving two users, and the current player is
        // kept.
        member("R3", "old@acme.example", twoHoursAgo);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bob@acme.example", stored("improvcard/R3/player"));
        assertEquals(2, ((Map<?, ?>) stored("improvcard/R3/users")).size());

        // When the current player is itself stale, that member is dropped and the turn must pass
        // to this user.
        db("improvcard/R3/player").setValue("cy@acme.example");
        shadowOf(Looper.getMainLooper()).idle();
        member("R3", "cy@acme.example", twoHoursAgo);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ann@acme.example", stored("improvcard/R3/player"));
        assertEquals(2, ((Map<?, ?>) stored("improvcard/R3/users")).size());
    }

    @Test
    public void loneMemberPlays() throws Exception {
        // With no player and no members, the lone user must take the turn and see picnums[0] = 5.
        // Finishing then moves to picnums[1] = 12.
        db("improvcard/R2/picnums").setValue(asList(5, 12, 3));
        db("improvcard/R2/picno").setValue(0);
        ImproveCardActivity activity = play("R2").get();
        assertEquals("ann@acme.example", stored("improvcard/R2/player"));
        assertTrue(activity.findViewById(R.id.btn_finish).isEnabled());
        assertEquals(R.drawable.card_5, card(activity));
        activity.findViewById(R.id.btn_finish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.card_12, card(activity));
    }

    /**
     * Adapts a lambda to ValueEventListener for stored(). A cancelled read does nothing, leaving
     * the value null.
     */
    private static class Listener implements ValueEventListener {
        private final Consumer<DataSnapshot> onData;

        Listener(Consumer<DataSnapshot> onData) {
            this.onData = onData;
        }

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            onData.accept(dataSnapshot);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    }
}
