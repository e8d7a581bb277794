/*
 * Runs the app's main screen: a toolbar with a drawer toggle, a navigation drawer, and a content
 * area (main_content) whose fragments are swapped as the user moves around. The drawer header
 * shows the stored user profile, and its body is an expandable menu. onCreate fills headerList and
 * childList before populateExpandableList hands them to NavMenuAdapter and wires the click
 * listeners, so the data must be ready first. Menu clicks record the current page on the
 * application object, then replace the fragment, open another activity, or log out. Unregistered
 * users get a delayed registration prompt unless the screen was opened from the improve-card flow.
 */
package app.seldetec.archibo.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.seldetec.archibo.Constants;
import app.seldetec.archibo.MyApp;
import app.seldetec.archibo.R;
import app.seldetec.archibo.adapters.NavMenuAdapter;
import app.seldetec.archibo.fragments.HappinessFeedFragment;
import app.seldetec.archibo.fragments.HelpFragment;
import app.seldetec.archibo.fragments.HomeFragment;
import app.seldetec.archibo.fragments.InviteMemberFragment;
import app.seldetec.archibo.fragments.KudoFeedFragment;
import app.seldetec.archibo.fragments.SelectTeamFragment;
import app.seldetec.archibo.models.MenuModel;
import app.seldetec.archibo.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Links the drawer to the toolbar icon. When the icon is not acting as the drawer button, its
     * click listener below pops the fragment back stack.
     */
    public ActionBarDrawerToggle drawerToggle;
    ExpandableListView expandableListView;
    NavMenuAdapter expandableListAdapter;
    /**
     * Top-level drawer entries in the order they are shown. Click handlers index into it by group
     * position, so it must match what the adapter displays.
     */
    List<MenuModel> headerList = new ArrayList<>();
    /**
     * Maps a header to its sub-items, or to null. Headers never put here (privacy, terms, help,
     * invite member, and agile without a token) also give null on lookup, which the child click
     * handler checks for.
     */
    HashMap<MenuModel, List<MenuModel>> childList = new HashMap<>();
    /**
     * Stays null until onCreateOptionsMenu runs, which is why hideHelp checks it.
     */
    private MenuItem helpMenu;
    /**
     * Filter area inside the toolbar, shown or hidden only through setFilterText.
     */
    private RelativeLayout rlFilter;
    /**
     * Holds the delayed registration check. onDestroy clears its pending callbacks.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        rlFilter = toolbar.findViewById(R.id.rl_filter);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(drawerToggle);
        // Matches the toggle icon to the drawer's current open or closed state.
        drawerToggle.syncState();
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops only when an entry exists. With an empty back stack, a tap on the icon does
                // nothing here.
                if(getSupportFragmentManager().getBackStackEntryCount()>0) {
                    getSupportFragmentManager().popBackStack();
                }
            }
        });

        expandableListView = findViewById(R.id.expandableListView);

        // Builds the menu lists first because populateExpandableList passes them straight to the
        // adapter.
        prepareMenuData();
        populateExpandableList();

        // HomeFragment is added without a back-stack entry, so it is the root screen and Back from
        // it leaves the activity. A recreated activity gets its screens back from the fragment
        // manager.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.main_content, new HomeFragment());
            ft.commit();
        }


        // Uses contains rather than equals, so any "from" value that includes the text
        // "improvecard" takes this branch.
        String strFrom = getIntent().getStringExtra("from");
        if(strFrom != null && strFrom.contains("improvecard")) {
            // Asks the system to rebuild the options menu, which runs onCreateOptionsMenu again.
            invalidateOptionsMenu();
            if (savedInstanceState == null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // Goes on top of HomeFragment with a back-stack entry, so Back returns to the home
                // screen. It is added only on a fresh create; after recreation the fragment
                // manager restores it.
                fragmentTransaction.add(R.id.main_content, new SelectTeamFragment());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        } else {
            // After a 1000 ms delay the registration flag is read again, so the dialog reflects
            // the state at that moment. A destroyed activity shows none.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!PreferencesUtils.getInstance().isRegistered()) {
                        MainActivity.this.showWarningDialog();
                    }
                }
            }, 1000);
        }


        NavigationView navigationView = findViewById(R.id.nav_view);
        // Index 0 is the first header view attached to the NavigationView, which holds the profile
        // text fields.
        View header = navigationView.getHeaderView(0);


        TextView useremail = header.findViewById(R.id.txt_useremail);
        TextView username = header.findViewById(R.id.txt_username);
        TextView userteam = header.findViewById(R.id.txt_userteam);
        TextView usercompany = header.findViewById(R.id.txt_usercompany);

        useremail.setText(PreferencesUtils.getInstance().getUserEmail());
        if(PreferencesUtils.getInstance().isRegistered())
            username.setText(PreferencesUtils.getInstance().getUserName());
        else
            username.setText(R.string.unregistered_user);

        // Builds the team line. With team "Alpha" and unit "U7" it reads "Team: Alpha UnitID: U7".
        // With an empty team and an empty unit it reads "Team: Unassigned".
        String strTeamName = "";
        if(PreferencesUtils.getInstance().getUserTeam().equals(""))
            strTeamName = "Team: Unassigned";
        else
            strTeamName = "Team: " + PreferencesUtils.getInstance().getUserTeam();

        if(!PreferencesUtils.getInstance().getUnitID().equals(""))
            strTeamName = strTeamName + " UnitID: " + PreferencesUtils.getInstance().getUnitID();

        userteam.setText(strTeamName);

        // An empty stored company ID clears the field instead of showing a bare label.
        if(PreferencesUtils.getInstance().getCompanyID().equals(""))
            usercompany.setText("");
        else
            usercompany.setText("CompanyID: " + PreferencesUtils.getInstance().getCompanyID());

        // Drawer item clicks from the NavigationView menu go to onNavigationItemSelected. The
        // expandable list has its own listeners.
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Copies the stored auth token into the shared Constants.TOKEN on every resume, so a token
        // saved while this screen was in the background is in place when it returns.
        Constants.TOKEN = PreferencesUtils.getInstance().getAuthTokenKey();

    }

    @Override
    protected void onDestroy() {
        // Clears pending callbacks before teardown, so the delayed registration dialog cannot be
        // built on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only with the drawer closed does it fall through to
        // the normal Back handling (pop the back stack or leave).
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Keeps a reference so hideHelp can toggle the help action later.
        helpMenu = menu.findItem(R.id.action_help);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.action_help) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Replaces the current screen with help and records it on the back stack, so Back
            // restores the previous fragment.
            fragmentTransaction.replace(R.id.main_content, new HelpFragment());
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();


            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * hideHelp(true) hides the help action and hideHelp(false) shows it. Called before the menu
     * exists, it does nothing.
     */
    public void hideHelp(boolean val) {
        if(helpMenu !=null)
            helpMenu.setVisible(!val);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Every item here only closes the drawer. Returning true marks the tapped item as
        // selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Offers three buttons. One opens the vendor website in a browser. One opens LoginActivity
     * with type "register" and closes this screen. Ok just cancels the dialog.
     */
    public void showWarningDialog() {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.inform_user_unregistered)
                    .setNegativeButton("Open Website", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://www.appvendor.example"));
                            startActivity(intent);

                            dialog.dismiss();
                        }
                    }).setNeutralButton("Register", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    intent.putExtra("type", "register");
                    startActivity(intent);
                    // Finishes this activity so Back from the login screen does not return to the
                    // main screen as an unregistered user.
                    finish();
                }
            }).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).create().show();

    }

    /**
     * Builds the drawer in display order: Home, the cards group with six items, the scrum group
     * with two, the agile group, then privacy, terms, help and logout. The agile items and the
     * invite-member header are added only while a non-empty auth token is stored.
     */
    private void prepareMenuData() {
        MenuModel menuModel = new MenuModel(getResources().getString(R.string.menu_home), "home", true, false);
        headerList.add(menuModel);
        // Only Home and Logout are explicitly mapped to null. Other childless headers are simply
        // absent from childList, and lookups treat both cases the same.
        if (!menuModel.hasChildren()) {
            childList.put(menuModel, null);
        }

        menuModel = new MenuModel(getResources().getString(R.string.cards_play), "improve_card", true, true);
        headerList.add(menuModel);
        List<MenuModel> childModelsList = new ArrayList<>();

        MenuModel childModel;
        childModel = new MenuModel(getResources().getString(R.string.menu_improv_card), "", false, false);
        childModelsList.add(childModel);

        childModel = new MenuModel(getResources().getString(R.string.menu_scrum_quotes), "", false, false);
        childModelsList.add(childModel);

        childModel = new MenuModel(getResources().getString(R.string.menu_scrum_coaching), "", false, false);
        childModelsList.add(childModel);

        childModel = new MenuModel(getResources().getString(R.string.menu_scrum_retrospective), "", false, false);
        childModelsList.add(childModel);

        childModel = new MenuModel(getResources().getString(R.string.menu_product_owner), "", false, false);
        childModelsList.add(childModel);

        childModel = new MenuModel(getResources().getString(R.string.menu_developer_coaching), "", false, false);
        childModelsList.add(childModel);


        // Registers the six card sub-items under their header only when the header model reports
        // children.
        if (menuModel.hasChildren()) {
            childList.put(menuModel, childModelsList);
        }

        menuModel = new MenuModel(getResources().getString(R.string.scrum), "scrum", true, true);
        headerList.add(menuModel);
        childModelsList = new ArrayList<>();
        childModel = new MenuModel(getResources().getString(R.string.planning_poker), "", false, false);
        childModelsList.add(childModel);

        childModel = new MenuModel(getResources().getString(R.string.retrospective), "", false, false);
        childModelsList.add(childModel);


        if (menuModel.hasChildren()) {
            childList.put(menuModel, childModelsList);
        }

        menuModel = new MenuModel(getResources().getString(R.string.agile_activities), "agile", true, true);
        headerList.add(menuModel);
        childModelsList = new ArrayList<>();

        // With an empty token, the agile header is still listed but gets no childList entry. Its
        // child lookups then return null and the child click handler ignores it.
        if (!PreferencesUtils.getInstance().getAuthTokenKey().equals("")) {
            childModel = new MenuModel(getResources().getString(R.string.menu_happiness_door), "", false, false);
            childModelsList.add(childModel);

            childModel = new MenuModel(getResources().getString(R.string.menu_kudo_card), "", false, false);
            childModelsList.add(childModel);

            childModel = new MenuModel(getResources().getString(R.string.journey_line), "", false, false);
            childModelsList.add(childModel);

            childModel = new MenuModel(getResources().getString(R.string.my_motivators), "", false, false);
            childModelsList.add(childModel);

            childModel = new MenuModel(getResources().getString(R.string.collaborate), "", false, false);
            childModelsList.add(childModel);


            if (menuModel.hasChildren()) {
                childList.put(menuModel, childModelsList);
            }

            // Invite member is a childless header and needs a token, so it sits inside the same
            // check.
            menuModel = new MenuModel(getResources().getString(R.string.menu_invite_member), "invite_member", true, false);
            headerList.add(menuModel);
        }

        //About
        menuModel = new MenuModel(getResources().getString(R.string.menu_privacy), "privacy", true, false);
        headerList.add(menuModel);

        menuModel = new MenuModel(getResources().getString(R.string.menu_terms), "terms", true, false);
        headerList.add(menuModel);

        menuModel = new MenuModel(getResources().getString(R.string.menu_help), "help", true, false);
        headerList.add(menuModel);

        menuModel = new MenuModel(getResources().getString(R.string.menu_logout), "logout", true, false);
        headerList.add(menuModel);
        if (!menuModel.hasChildren()) {
            childList.put(menuModel, null);
        }


    }

    private void populateExpandableList() {
        // The adapter receives the same list and map objects that the click handlers read, so both
        // agree on group and child positions.
        expandableListAdapter = new NavMenuAdapter(this, headerList, childList);
        expandableListView.setAdapter(expandableListAdapter);

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {

                // Acts only on group headers without children. Headers with children skip this
                // block, and returning false below lets the list expand or collapse them.
                if (headerList.get(groupPosition).isGroup()) {
                    if (!headerList.get(groupPosition).hasChildren()) {
                        // Branches compare the shown label with the string resources, so two menu
                        // labels sharing the same text would take the first matching branch.
                        String strTopMenu = headerList.get(groupPosition).getMenuName();

                        // Any leaf header hides the toolbar filter before switching screens.
                        setFilterText(0);

                        FragmentTransaction ft;
                        if(strTopMenu.equals(getResources().getString(R.string.menu_home))) {
                            ft = getSupportFragmentManager().beginTransaction();
                            ((MyApp)getApplication()).setStrCurrentPage("home");
                            // Home replaces the content without a back-stack entry, so Back does
                            // not return to the previous screen from here.
                            ft.replace(R.id.main_content, new HomeFragment());
                            ft.commit();
                        } else if(strTopMenu.equals(getResources().getString(R.string.menu_invite_member))) {
                            ((MyApp)getApplication()).setStrCurrentPage("Invite Member");
                            ft = getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.main_content, new InviteMemberFragment());
                            ft.commit();
                        } else if(strTopMenu.equals(getResources().getString(R.string.menu_privacy))) {
                            String url = getResources().getString(R.string.privacy_url);
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            MainActivity.this.startActivity(i);
                        } else if(strTopMenu.equals(getResources().getString(R.string.menu_terms))) {
                            String url = getResources().getString(R.string.terms_url);
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            MainActivity.this.startActivity(i);
                        } else if(strTopMenu.equals(getResources().getString(R.string.menu_help))) {
                            String url = getResources().getString(R.string.support_url);
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            MainActivity.this.startActivity(i);
                        } else if(strTopMenu.equals(getResources().getString(R.string.menu_logout))) {
                            // Logout clears the stored token, name, team, unit, company and
                            // registered flag, plus the saved email only for unregistered users.
                            // It then removes the remember setting and opens the login screen.
                            PreferencesUtils.getInstance().setAuthToken("");
                            if(!PreferencesUtils.getInstance().isRegistered())
                                PreferencesUtils.getInstance().setUserEmail("");
                            PreferencesUtils.getInstance().setUserName("");
                            PreferencesUtils.getInstance().setUserTeam("");
                            PreferencesUtils.getInstance().setUnitID("");
                            PreferencesUtils.getInstance().setCompanyID("");
                            PreferencesUtils.getInstance().setRegistered(false);

                            PreferencesUtils.getInstance().removeRemember();
                            Intent in = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(in);
                            finish();
                        }

                        // Runs after every leaf header, including the ones that start another
                        // activity, mainly to close the open drawer.
                        onBackPressed();

                    }


                }

                // Returning false keeps the list's default group click handling, which expands or
                // collapses the group.
                return false;
            }
        });



        //Listview on child click listener
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Guards against headers whose childList value is null or missing before indexing
                // childPosition.
                if (childList.get(headerList.get(groupPosition)) != null) {
                    String strSubMenu = childList.get(headerList.get(groupPosition)).get(childPosition).getMenuName();


                    FragmentTransaction ft;
                    ft = getSupportFragmentManager().beginTransaction();
                    // One SelectTeamFragment is created per click. The branches that use it differ
                    // only in the current-page value they record on the application object, which
                    // leads into different flows.
                    SelectTeamFragment fragSelectTeam = new SelectTeamFragment();
                    if(strSubMenu.equals(getResources().getString(R.string.menu_improv_card))) {
                        ((MyApp)getApplication()).setStrCurrentPage("improvcard");
                        ft.replace(R.id.main_content, fragSelectTeam);
                        ft.addToBackStack(null);
                        ft.commit();

                        // Closes the drawer after the team picker is committed with a back-stack
                        // entry.
                        onBackPressed();
                    } else if(strSubMenu.equals(getResources().getString(R.string.menu_scrum_quotes))) {
                        ((MyApp)getApplication()).setStrCurrentPage("scrumquotes");
                        ft.replace(R.id.main_content, fragSelectTeam);
                        ft.addToBackStack(null);
                        ft.commit();

                        onBackPressed();
                    } else if(strSubMenu.equals(getResources().getString(R.string.menu_scrum_coaching))) {
                        ((MyApp)getApplication()).setStrCurrentPage("scrumcoaching");
                        ft.replace(R.id.main_content, fragSelectTeam);
                        ft.addToBackStack(null);
                        ft.commit();

                        onBackPressed();
                    } else if(strSubMenu.equals(getResources().getString(R.string.menu_scrum_retrospective))) {
                        ((MyApp)getApplication()).setStrCurrentPage("retrospective");
                        ft.replace(R.id.main_content, fragSelectTeam);
                        ft.addToBackStack(null);
                        ft.commit();

                        onBackPressed();
                    } else if(strSubMenu.equals(getResources().getString(R.string.menu_product_owner))) {
                        ((MyApp)getApplication()).setStrCurrentPage("productowner");
                        ft.replace(R.id.main_content, fragSelectTeam);
                        ft.addToBackStack(null);
                        ft.commit();

                        onBackPressed();
                    } else if(strSubMenu.equals(getResources().getString(R.string.menu_developer_coaching))) {
                        ((MyApp)getApplication()).setStrCurrentPage("developercoaching");
                        ft.replace(R.id.main_content, fragSelectTeam);
                        ft.addToBackStack(null);
                        ft.commit();

                        onBackPressed();
                    } else if(strSubMenu.equals(getResources().getString(R.string.menu_happiness_door))) {
                        ((MyApp)getApplication()).setStrCurrentPage("happiness");
                        // Happiness and kudo feeds replace the content without a back-stack entry,
                        // unlike the team-picker branches.
                        ft.replace(R.id.main_content, new HappinessFeedFragment());
                        ft.commit();

                        onBackPressed();
                    } else if(strSubMenu.equals(getResources().getString(R.string.menu_kudo_card))) {
                        ((MyApp)getApplication()).setStrCurrentPage("kudocard");
                        ft.replace(R.id.main_content, new KudoFeedFragment());
                        ft.commit();

                        onBackPressed();
                    }   else if (strSubMenu.equals(getResources().getString(R.string.planning_poker))) {
                        ((MyApp) getApplication()).setStrCurrentPage("Planning Poker");
                        // Planning poker and retrospective reset the shared Constants.PHASE to 1
                        // before opening the team picker.
                        Constants.PHASE = 1;
                        Log.d("App", "doing");
                        ft.replace(R.id.main_content, fragSelectTeam);
                        ft.addToBackStack(null);
                        ft.commit();

                        onBackPressed();
                    } else if (strSubMenu.equals(getResources().getString(R.string.retrospective))) {
                        ((MyApp) getApplication()).setStrCurrentPage("Retrospective");
                        Constants.PHASE = 1;
                        Log.d("App", "doing");
                        ft.replace(R.id.main_content, fragSelectTeam);
                        ft.addToBackStack(null);
                        ft.commit();

                        onBackPressed();
                    } else if (strSubMenu.equals(getResources().getString(R.string.journey_line))) {
                        ((MyApp) getApplication()).setStrCurrentPage("Journey Line");
                        // The web-based activities open in WebActivity, told what to show by the
                        // "cardType" extra. These branches leave the drawer as it is.
                        Intent intent = new Intent(MainActivity.this, WebActivity.class);
                        intent.putExtra("cardType", "Journey Line");
                        startActivity(intent);
                    } else if (strSubMenu.equals(getResources().getString(R.string.collaborate))) {
                        ((MyApp) getApplication()).setStrCurrentPage("Collaborate");
                        Intent intent = new Intent(MainActivity.this, WebActivity.class);
                        intent.putExtra("cardType", "Collaborate");
                        startActivity(intent);
                    } else if (strSubMenu.equals(getResources().getString(R.string.my_motivators))) {
                        ((MyApp) getApplication()).setStrCurrentPage("My Motivators");
                        Intent intent = new Intent(MainActivity.this, WebActivity.class);
                        intent.putExtra("cardType", "My Motivators");
                        startActivity(intent);
                    }
                }

                // Returning false leaves the child click unconsumed by this listener.
                return false;
            }
        });
    }


    /**
     * 0 hides the filter, 1 shows "By Unit" and 2 shows "By Company". Any other value leaves the
     * filter unchanged.
     */
    public void setFilterText(int filterType) {
        TextView txtFilter = rlFilter.findViewById(R.id.txt_filter);
        switch(filterType) {
            case 0:
                rlFilter.setVisibility(View.GONE);
                break;
            case 1:
                txtFilter.setText("By Unit");
                rlFilter.setVisibility(View.VISIBLE);
                break;
            case 2:
                txtFilter.setText("By Company");
                rlFilter.setVisibility(View.VISIBLE);
                break;
        }
    }
}
