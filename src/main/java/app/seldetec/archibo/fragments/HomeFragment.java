/*
 * Shows a feed that merges three kinds of server records (team messages, happiness notes and kudo
 * cards), with menu filters by user, unit or company, and with edit, delete and new-post actions.
 * Each of the three load methods fires three asynchronous requests that fill separate lists.
 * createFeedData waits for the third callback, then converts the lists into one list sorted newest
 * first and redraws the adapter. The counters nLoads and nApiReturns are shared by every load, and
 * a load's callbacks stop counting once a later load starts. Swipes and delete responses reload
 * through refreshListener, which picks the load method from nFilterType.
 */
package app.seldetec.archibo.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.seldetec.archibo.Constants;
import app.seldetec.archibo.R;
import app.seldetec.archibo.activities.MainActivity;
import app.seldetec.archibo.adapters.WelcomeFeedAdapter;
import app.seldetec.archibo.models.HappinessModel;
import app.seldetec.archibo.models.HomeFeedItem;
import app.seldetec.archibo.models.KudoModel;
import app.seldetec.archibo.models.MessageModel;
import app.seldetec.archibo.remote.ApiUtils;
import app.seldetec.archibo.utils.MyUtils;
import app.seldetec.archibo.utils.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host must be MainActivity, because onCreateView and onOptionsItemSelected cast getActivity()
 * to it to set the action bar title and the filter label.
 */
public class HomeFragment extends Fragment {

    /**
     * Sent as the "ApiKey" entry of each request map. The happiness and kudo requests in the unit
     * and company loads take ids as separate arguments and do not send it.
     */
    private static final String API_KEY = "YOUR_API_KEY";

    /**
     * Per-source results of the current load. Each load method replaces all three with new empty
     * lists before it sends its requests, and createFeedData reads them only after the third
     * callback.
     */
    private List<MessageModel> mlstMessage;
    private List<HappinessModel> mlstHappiness;
    private List<KudoModel> mlstKudoCard;

    /**
     * The merged, sorted feed given to the adapter at creation. createFeedData clears and refills
     * it in place and never replaces it. The edit and delete handlers index it by adapter
     * position.
     */
    private ArrayList<HomeFeedItem> mlstFeedData;

    private RecyclerView rvFeedList;
    private SwipeRefreshLayout pullToRefresh;
    private ConstraintLayout clNoData;

    private WelcomeFeedAdapter adapter;

    private int nFilterType = 0; // 0: all, 1: by unit, 2: by company
    /**
     * Callbacks counted for the current load. Each load method resets it to zero, and so does
     * createFeedData after it builds. A load sends three requests, so the feed is built when the
     * count reaches 3.
     */
    private int nApiReturns = 0;
    /**
     * Number of loads started. Each callback carries the number of its load and is ignored once a
     * later load has started.
     */
    private int nLoads = 0;
    /**
     * Kept as a field so the delete callbacks can start the same filter-aware reload as a swipe.
     * It reads nFilterType when it runs, not when it is created.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Opens the dialog that lets the user choose a post type. It is hidden further down for
        // users who are not registered.
        final Button btnPostCollaborate = view.findViewById(R.id.btn_post_message);
        btnPostCollaborate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCollaborate();
            }
        });

        // set action bar title
        ((MainActivity) getActivity()).getSupportActionBar().setTitle("Welcome");

        // Empty-state view, shown by createFeedData when no source returned a row.
        clNoData = view.findViewById(R.id.no_data_container);

        rvFeedList = view.findViewById(R.id.rv_feed_list);
        rvFeedList.setLayoutManager(new LinearLayoutManager(getContext()));

        mlstFeedData = new ArrayList<>();
        adapter = new WelcomeFeedAdapter(getContext(), mlstFeedData);
        adapter.setListener(new WelcomeFeedAdapter.OnItemClickListener() {
            @Override
            public void onEditClick(int pos) {
                // pos is used as an index into mlstFeedData, so it must be the adapter position of
                // the tapped row. Each case opens the matching edit screen in main_content with
                // the item's key and text, and adds it to the back stack so Back returns here.
                HomeFeedItem feedItem = mlstFeedData.get(pos);

                FragmentManager manager = getFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                Bundle bundle = new Bundle();

                // The type picks the screen and its extra arguments: a happiness note adds "event"
                // and "picid", and a kudo card adds the recipient email under "email". An item
                // whose type matches none of the three constants opens nothing.
                switch (feedItem.getnType()) {
                    case Constants.TYPE_MESSAGE:
                        MessagePostFragment messageFragment = new MessagePostFragment();
                        bundle.putString("key", feedItem.getItemKey());
                        bundle.putString("message", feedItem.getMessage());
                        messageFragment.setArguments(bundle);
                        ft.replace(R.id.main_content, messageFragment);
                        ft.addToBackStack(null);
                        ft.commit();
                        break;
                    case Constants.TYPE_HAPPINESS:
                        HappinessEditFragment happinessFragment = new HappinessEditFragment();
                        bundle.putString("key", feedItem.getItemKey());
                        bundle.putString("message", feedItem.getMessage());
                        bundle.putString("event", feedItem.getEventName());
                        bundle.putInt("picid", feedItem.getnPicId());
                        happinessFragment.setArguments(bundle);
                        ft.replace(R.id.main_content, happinessFragment);
                        ft.addToBackStack(null);
                        ft.commit();
                        break;
                    case Constants.TYPE_KUDOCARD:
                        KudoEditFragment kudoEditFragment = new KudoEditFragment();
                        // The template goes to the new fragment through a field, not the bundle,
                        // and is lowercased. Its value is the kudo card picture id that
                        // createFeedData stores as the template type, so a stored "Thanks" arrives
                        // as "thanks".
                        kudoEditFragment.strTemplate = feedItem.getTemplateType().toLowerCase();
                        bundle.putString("key", feedItem.getItemKey());
                        bundle.putString("message", feedItem.getMessage());
                        bundle.putString("email", feedItem.getReciEmail());
                        kudoEditFragment.setArguments(bundle);
                        ft.replace(R.id.main_content, kudoEditFragment);
                        ft.addToBackStack(null);
                        ft.commit();
                        break;
                }
            }

            @Override
            public void onDeleteClick(final int pos) {
                // Asks for confirmation before calling the delete endpoint that matches the item's
                // type. The item is the one shown when the dialog opens, even if a reload arrives
                // before Yes.
                final HomeFeedItem feedItem = mlstFeedData.get(pos);
                // The dialog is built on the host activity. Yes sends the delete and No only
                // redraws the list. Neither button edits mlstFeedData directly; rows disappear
                // only when the reload rebuilds the list.
                new AlertDialog.Builder(HomeFragment.this.getActivity())
                        .setTitle("Confirm")
                        .setMessage("Do you really want to delete this item?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The endpoint is chosen by the item's type, and each is called
                                // with the stored auth token and the item key. A type outside the
                                // three constants sends nothing.
                                switch (feedItem.getnType()) {
                                    case Constants.TYPE_MESSAGE:
                                        ApiUtils.getAPIService().deleteTeamMemberMessage(
                                                PreferencesUtils.getInstance().getAuthTokenKey(),
                                                feedItem.getItemKey()
                                        ).enqueue(new Callback<ResponseBody>() {
                                            // Any HTTP response, including an error status,
                                            // triggers a full reload with the current filter, as
                                            // pull-to-refresh does.
                                            @Override
                                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                refreshListener.onRefresh();
                                            }

                                            @Override
                                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                // The fragment can be detached while the request is
                                                // in flight, and getActivity() then returns null, so
                                                // the error toast is skipped.
                                                if (!isAdded()) return;
                                                Toast.makeText(getActivity(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        break;
                                    case Constants.TYPE_HAPPINESS:
                                        // Same as the message case, for a happiness note: any
                                        // response reloads, and a network failure shows its
                                        // message only if the fragment is still added.
                                        ApiUtils.getAPIService().deleteHapinessNote(
                                                PreferencesUtils.getInstance().getAuthTokenKey(),
                                                feedItem.getItemKey()
                                        ).enqueue(new Callback<ResponseBody>() {
                                            @Override
                                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                refreshListener.onRefresh();
                                            }

                                            @Override
                                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                if (!isAdded()) return;
                                                Toast.makeText(getActivity(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        break;
                                    case Constants.TYPE_KUDOCARD:
                                        // Same pattern for a kudo card, using its own delete
                                        // endpoint.
                                        ApiUtils.getAPIService().deleteKudoCard(
                                                PreferencesUtils.getInstance().getAuthTokenKey(),
                                                feedItem.getItemKey()
                                        ).enqueue(new Callback<ResponseBody>() {
                                            @Override
                                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                refreshListener.onRefresh();
                                            }

                                            @Override
                                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                if (!isAdded()) return;
                                                Toast.makeText(getActivity(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        break;
                                }
                            }})
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Nothing is deleted. Every row is redrawn from the unchanged
                                // list.
                                adapter.notifyDataSetChanged();
                            }})
                        .show();
            }
        });

        rvFeedList.setAdapter(adapter);

        pullToRefresh = view.findViewById(R.id.pullToRefresh);
        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads with the filter chosen last, because nFilterType is read at each call. A
                // filter picked from the menu therefore also applies to later swipes and deletes.
                // A value outside 0 to 2 reloads nothing.
                switch (nFilterType) {
                    case 0:
                        getFeedData();
                        break;
                    case 1:
                        getFeedDataByUnit();
                        break;
                    case 2:
                        getFeedDataByCompany();
                        break;
                }
            }
        };
        pullToRefresh.setOnRefreshListener(refreshListener);

        // if user not registered, hide Post Message button
        if(!PreferencesUtils.getInstance().isRegistered()) {
            // Unregistered users get no Post button and, further down, no options menu. They can
            // therefore see only the unfiltered feed.
            btnPostCollaborate.setVisibility(View.GONE);
        } else {
            btnPostCollaborate.setVisibility(View.VISIBLE);
        }

        // Initial load is unfiltered, matching the filter label set below. A view made again on
        // Back starts unfiltered too, so refreshes and deletes reload what it shows.
        nFilterType = 0;
        // Starts the first three requests. The list stays empty, with the spinner showing, until
        // all three have answered or failed.
        getFeedData();

        // create options menus
        if (PreferencesUtils.getInstance().isRegistered()) {
            // onCreateOptionsMenu is called only after this is set, so only registered users get
            // the filter actions that change nFilterType.
            setHasOptionsMenu(true);
        }
        TextView tvIntro = view.findViewById(R.id.txt_message);
        tvIntro.setText(R.string.home_info);

        ((MainActivity) getActivity()).setFilterText(0);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the three filter actions that onOptionsItemSelected handles.
        inflater.inflate(R.menu.home, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each filter action updates the activity's filter label, records the filter for later
        // refreshes and starts the matching load.
        switch (item.getItemId()) {
            case R.id.action_all:
                ((MainActivity) getActivity()).setFilterText(0);
                getFeedData();
                // The load methods, their callbacks and createFeedData never read nFilterType.
                // Setting it after the call therefore does not change this load; only later
                // refreshes read it.
                nFilterType = 0;
                return true;
            case R.id.action_byunit:
                nFilterType = 1;
                ((MainActivity) getActivity()).setFilterText(1);
                getFeedDataByUnit();
                return true;
            case R.id.action_bycompany:
                nFilterType = 2;
                ((MainActivity) getActivity()).setFilterText(2);
                getFeedDataByCompany();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Requests the three sources for the stored user email. Each callback adds its results to this
     * load's list, counts itself and asks createFeedData to build.
     */
    private void getFeedData() {
        // Fresh lists for this load. Only this load's callbacks add into them; those of an earlier
        // load see a changed nLoads and stop.
        mlstMessage = new ArrayList<>();
        mlstHappiness = new ArrayList<>();
        mlstKudoCard = new ArrayList<>();
        nApiReturns = 0;
        // Stamps this load with its number. For example, a swipe starts load 3 while load 2 is
        // still waiting. Load 2's late callbacks then see 2 != 3 and return without touching the
        // lists or nApiReturns, so load 3 builds only from its own three answers.
        final int nLoad = ++nLoads;
        // The spinner is shown here and hidden in createFeedData when the latest load's third
        // callback arrives.
        pullToRefresh.setRefreshing(true);

        // One map serves all three requests, which send the same email and key.
        final HashMap<String, Object> map = new HashMap<>();
        map.put("UserEmailAddress", PreferencesUtils.getInstance().getUserEmail());
        map.put("ApiKey", API_KEY);

        // Messages, happiness notes and kudo cards are requested in that order, but the callbacks
        // can arrive in any order.
        ApiUtils.getAPIService().getTeamMemberMessageByEmail(
                PreferencesUtils.getInstance().getAuthTokenKey(),
                map
        ).enqueue(new Callback<List<MessageModel>>() {
            @Override
            public void onResponse(Call<List<MessageModel>> call, Response<List<MessageModel>> response) {
                // Stale callbacks return before counting, so they can neither add old rows nor
                // make the count reach 3 early.
                if (nLoad != nLoads) return;
                // An error status or a null body adds nothing but still counts. A failed source
                // then leaves its part of the feed empty and does not stall the build.
                if (response.isSuccessful() && response.body() != null) {
                    mlstMessage.addAll(response.body());
                }
                nApiReturns++;
                createFeedData();
            }

            @Override
            public void onFailure(Call<List<MessageModel>> call, Throwable t) {
                if (nLoad != nLoads) return;
                // A network failure is only logged and counts like a response, so the other
                // sources still show. String.valueOf turns a null message into the text "null".
                Log.d("error", String.valueOf(t.getMessage()));
                nApiReturns++;
                createFeedData();
            }
        });

        ApiUtils.getAPIService().getHapinessNoteByEmail(
                PreferencesUtils.getInstance().getAuthTokenKey(),
                map
        ).enqueue(new Callback<List<HappinessModel>>() {
            @Override
            public void onResponse(Call<List<HappinessModel>> call, Response<List<HappinessModel>> response) {
                if (nLoad != nLoads) return;
                if (response.isSuccessful() && response.body() != null) {
                    mlstHappiness.addAll(response.body());
                }
                nApiReturns++;
                createFeedData();
            }

            @Override
            public void onFailure(Call<List<HappinessModel>> call, Throwable t) {
                if (nLoad != nLoads) return;
                Log.d("error", String.valueOf(t.getMessage()));
                nApiReturns++;
                createFeedData();
            }
        });

        ApiUtils.getAPIService().getKudoCardByEmail(
                PreferencesUtils.getInstance().getAuthTokenKey(),
                map
        ).enqueue(new Callback<List<KudoModel>>() {
            @Override
            public void onResponse(Call<List<KudoModel>> call, Response<List<KudoModel>> response) {
                if (nLoad != nLoads) return;
                if (response.isSuccessful() && response.body() != null) {
                    mlstKudoCard.addAll(response.body());
                }
                nApiReturns++;
                createFeedData();
            }

            @Override
            public void onFailure(Call<List<KudoModel>> call, Throwable t) {
                if (nLoad != nLoads) return;
                Log.d("error", String.valueOf(t.getMessage()));
                nApiReturns++;
                createFeedData();
            }
        });
    }

    /**
     * Same flow as getFeedData, filtered by the unit and company ids from preferences. It does not
     * turn the spinner on itself. A swipe shows it through SwipeRefreshLayout, and createFeedData
     * hides it.
     */
    private void getFeedDataByUnit() {
        mlstMessage = new ArrayList<>();
        mlstHappiness = new ArrayList<>();
        mlstKudoCard = new ArrayList<>();
        nApiReturns = 0;
        // Stamps the load in the same way as getFeedData, so a load of any filter makes the
        // callbacks of every earlier load stale.
        final int nLoad = ++nLoads;

        String strCompanyId = PreferencesUtils.getInstance().getCompanyID();
        String strUnitId = PreferencesUtils.getInstance().getUnitID();

        final HashMap<String, Object> map = new HashMap<>();
        map.put("UserEmailAddress", PreferencesUtils.getInstance().getUserEmail());
        // Only the message request sends these keys in a map. The happiness and kudo requests
        // below take the unit id and the company id as separate arguments, in that order.
        map.put("Unitkey", strUnitId);
        map.put("CompanyKey", strCompanyId);
        map.put("ApiKey", API_KEY);

        ApiUtils.getAPIService().getTeamMemberMessageByUnitId(
                PreferencesUtils.getInstance().getAuthTokenKey(),
                map
        ).enqueue(new Callback<List<MessageModel>>() {
            @Override
            public void onResponse(Call<List<MessageModel>> call, Response<List<MessageModel>> response) {
                if (nLoad != nLoads) return;
                if (response.isSuccessful() && response.body() != null) {
                    mlstMessage.addAll(response.body());
                }
                nApiReturns++;
                createFeedData();
            }

            @Override
            public void onFailure(Call<List<MessageModel>> call, Throwable t) {
                if (nLoad != nLoads) return;
                Log.d("error", String.valueOf(t.getMessage()));
                nApiReturns++;
                createFeedData();
            }
        });

        // Takes the unit id and then the company id, with no map.
        ApiUtils.getAPIService().getHapinessNoteByUnitId(
                PreferencesUtils.getInstance().getAuthTokenKey(),
                strUnitId, strCompanyId
        ).enqueue(new Callback<List<HappinessModel>>() {
            @Override
            public void onResponse(Call<List<HappinessModel>> call, Response<List<HappinessModel>> response) {
                if (nLoad != nLoads) return;
                if (response.isSuccessful() && response.body() != null) {
                    mlstHappiness.addAll(response.body());
                }
                nApiReturns++;
                createFeedData();
            }

            @Override
            public void onFailure(Call<List<HappinessModel>> call, Throwable t) {
                if (nLoad != nLoads) return;
                Log.d("error", String.valueOf(t.getMessage()));
                nApiReturns++;
                createFeedData();
            }
        });

        // Same argument order as the happiness request above.
        ApiUtils.getAPIService().getKudoCardByUnitId(
                PreferencesUtils.getInstance().getAuthTokenKey(),
                strUnitId, strCompanyId
        ).enqueue(new Callback<List<KudoModel>>() {
            @Override
            public void onResponse(Call<List<KudoModel>> call, Response<List<KudoModel>> response) {
                if (nLoad != nLoads) return;
                if (response.isSuccessful() && response.body() != null) {
                    mlstKudoCard.addAll(response.body());
                }
                nApiReturns++;
                createFeedData();
            }

            @Override
            public void onFailure(Call<List<KudoModel>> call, Throwable t) {
                if (nLoad != nLoads) return;
                Log.d("error", String.valueOf(t.getMessage()));
                nApiReturns++;
                createFeedData();
            }
        });
    }

    /**
     * Same flow, filtered by company id. As in getFeedDataByUnit, only the message request sends a
     * map.
     */
    private void getFeedDataByCompany() {
        mlstMessage = new ArrayList<>();
        mlstHappiness = new ArrayList<>();
        mlstKudoCard = new ArrayList<>();
        nApiReturns = 0;
        final int nLoad = ++nLoads;

        String strCompanyId = PreferencesUtils.getInstance().getCompanyID();

        final HashMap<String, Object> map = new HashMap<>();
        map.put("UserEmailAddress", PreferencesUtils.getInstance().getUserEmail());
        map.put("ApiKey", API_KEY);
        map.put("CompanyKey", strCompanyId);

        ApiUtils.getAPIService().getTeamMemberMessageByCompanyId(
                PreferencesUtils.getInstance().getAuthTokenKey(),
                map
        ).enqueue(new Callback<List<MessageModel>>() {
            @Override
            public void onResponse(Call<List<MessageModel>> call, Response<List<MessageModel>> response) {
                if (nLoad != nLoads) return;
                if (response.isSuccessful() && response.body() != null) {
                    mlstMessage.addAll(response.body());
                }
                nApiReturns++;
                createFeedData();
            }

            @Override
            public void onFailure(Call<List<MessageModel>> call, Throwable t) {
                if (nLoad != nLoads) return;
                Log.d("error", String.valueOf(t.getMessage()));
                nApiReturns++;
                createFeedData();
            }
        });

        // The happiness and kudo requests take only the company id.
        ApiUtils.getAPIService().getHapinessNoteByCompanyId(
                PreferencesUtils.getInstance().getAuthTokenKey(),
                strCompanyId
        ).enqueue(new Callback<List<HappinessModel>>() {
            @Override
            public void onResponse(Call<List<HappinessModel>> call, Response<List<HappinessModel>> response) {
                if (nLoad != nLoads) return;
                if (response.isSuccessful() && response.body() != null) {
                    mlstHappiness.addAll(response.body());
                }
                nApiReturns++;
                createFeedData();
            }

            @Override
            public void onFailure(Call<List<HappinessModel>> call, Throwable t) {
                if (nLoad != nLoads) return;
                Log.d("error", String.valueOf(t.getMessage()));
                nApiReturns++;
                createFeedData();
            }
        });
        ApiUtils.getAPIService().getKudoCardByCompanyId(
                PreferencesUtils.getInstance().getAuthTokenKey(),
                strCompanyId
        ).enqueue(new Callback<List<KudoModel>>() {
            @Override
            public void onResponse(Call<List<KudoModel>> call, Response<List<KudoModel>> response) {
                if (nLoad != nLoads) return;
                if (response.isSuccessful() && response.body() != null) {
                    mlstKudoCard.addAll(response.body());
                }
                nApiReturns++;
                createFeedData();
            }

            @Override
            public void onFailure(Call<List<KudoModel>> call, Throwable t) {
                if (nLoad != nLoads) return;
                Log.d("error", String.valueOf(t.getMessage()));
                nApiReturns++;
                createFeedData();
            }
        });
    }

    /**
     * Runs after every counted callback but builds only on the third callback of a load, when all
     * three lists are final. It turns each source's records into HomeFeedItem rows tagged with
     * their type, sorts them newest first, switches the empty-state view and redraws the list.
     */
    private void createFeedData() {
        if(nApiReturns > 2) {
            nApiReturns = 0;
            // The list shared with the adapter is cleared here and refilled below in the same
            // call, before notifyDataSetChanged.
            mlstFeedData.clear();

            pullToRefresh.setRefreshing(false);

            // Rows are added with messages first, then kudo cards, then happiness notes. The sort
            // keeps this order for items it treats as equal.
            for (MessageModel message: mlstMessage) {
                HomeFeedItem feedItem = new HomeFeedItem();

                feedItem.setItemKey(message.getMessageKey());
                feedItem.setMessage(message.getUserMessage());
                feedItem.setPostDate(MyUtils.convertDateFormat(message.getTimePosted()));
                // The edit and delete switches use the same three types, and any other value does
                // nothing there.
                feedItem.setnType(Constants.TYPE_MESSAGE);
                feedItem.setCreatedBy(message.getCreatedBy());
                mlstFeedData.add(feedItem);
            }

            for (KudoModel kudo: mlstKudoCard) {
                HomeFeedItem feedItem = new HomeFeedItem();

                feedItem.setItemKey(kudo.getKudoKey());
                feedItem.setMessage(kudo.getKudoMessage());
                feedItem.setFromEmail(kudo.getFromEmailAddress());
                feedItem.setReciEmail(kudo.getRecipientEmailAddress());
                // The kudo card's picture id is stored as the template type. The edit handler
                // lowercases it and hands it to KudoEditFragment.
                feedItem.setTemplateType(kudo.getKudoCardPictureID());
                feedItem.setPostDate(MyUtils.convertDateFormat(kudo.getCreated()));
                feedItem.setCreatedBy(kudo.getCreatedBy());
                feedItem.setnType(Constants.TYPE_KUDOCARD);
                mlstFeedData.add(feedItem);
            }

            for (HappinessModel happiness: mlstHappiness) {
                HomeFeedItem feedItem = new HomeFeedItem();
                feedItem.setItemKey(happiness.getNoteKey());
                feedItem.setMessage(happiness.getFeedback());
                feedItem.setEventName(happiness.getEventName());
                feedItem.setPostDate(MyUtils.convertDateFormat(happiness.getEntryDate()));
                // The picture id goes to the edit screen under "picid" when this note is edited.
                feedItem.setnPicId(happiness.getHappinessPicture());
                feedItem.setCreatedBy(happiness.getCreatedBy());
                feedItem.setnType(Constants.TYPE_HAPPINESS);
                mlstFeedData.add(feedItem);
            }

            // sorting by post date in decrease order
            Collections.sort(mlstFeedData, new Comparator<HomeFeedItem>() {
                // Newest first, because next.compareTo(prev) puts the later date ahead.
                // Collections.sort is stable, so items with equal dates, or with a date that fails
                // to parse and so compares as 0, keep the order they were added in.
                @Override
                public int compare(HomeFeedItem o1, HomeFeedItem o2) {
                    // Post dates are parsed with this pattern, which expects a numeric zone offset
                    // after the seconds, in the US locale. A new formatter is made for each
                    // comparison.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZZZZ", Locale.US);

                    try {
                        Date prev = formatter.parse(o1.getPostDate());
                        Date next = formatter.parse(o2.getPostDate());

                        // A later date in o2 gives a positive result, which sorts o2 before o1.
                        return next.compareTo(prev);
                    } catch (Exception e) {
                    }

                    // Reached only when a parse throws. The pair is then treated as equal.
                    return 0;
                }
            });

            // When no source returned rows, the no-data view is shown over the empty list.
            if(mlstFeedData.size() > 0) {
                clNoData.setVisibility(View.GONE);
            } else {
                clNoData.setVisibility(View.VISIBLE);
            }
            // Redraws every row from the refilled list.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a dialog offering the three post types. Each button puts its new, empty edit screen
     * into main_content on the back stack and closes the dialog.
     */
    private void openCollaborate() {
        final Dialog dialog = new Dialog(this.getContext());
        dialog.setContentView(R.layout.layout_collaborate);
        // The window background is made transparent, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final Button btnMessage = dialog.findViewById(R.id.btn_message);
        btnMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.main_content, new MessagePostFragment());
                ft.addToBackStack(null);
                ft.commit();
                // Dismissed after the commit so the dialog does not stay over the new screen.
                dialog.dismiss();
            }
        });

        Button btnKudo = dialog.findViewById(R.id.btn_kudo);
        btnKudo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.main_content, new KudoTemplateFragment());
                ft.addToBackStack(null);
                ft.commit();
                dialog.dismiss();
            }
        });

        Button btnHappiness = dialog.findViewById(R.id.btn_happiness);
        btnHappiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.main_content, new HappinessEditFragment());
                ft.addToBackStack(null);
                ft.commit();
                dialog.dismiss();
            }
        });

        // Full width and wrap-content height, set after setContentView and before show.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
