/*
 * Shows a list of happiness notes fetched from a remote API, newest first, with pull-to-refresh, a
 * filter menu and actions to post, edit or delete a note. onCreateView wires the RecyclerView to
 * an adapter that shares the mlstFeedData list, so every load clears and refills that same list
 * and then notifies the adapter. The first view creation, the filter menu, pull-to-refresh and a
 * finished delete all reload through getFeedData with the current feedType, which picks one of
 * three endpoints. Posting and editing both replace the main content with HappinessEditFragment on
 * the back stack, and editing also passes the chosen note's fields as arguments.
 */
package app.seldetec.archibo.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import app.seldetec.archibo.R;
import app.seldetec.archibo.activities.MainActivity;
import app.seldetec.archibo.adapters.HappinessFeedAdapter;
import app.seldetec.archibo.adapters.WelcomeFeedAdapter;
import app.seldetec.archibo.models.HappinessModel;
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

public class HappinessFeedFragment extends Fragment {
    RecyclerView rvFeedList;
    Button btnPost;
    ConstraintLayout clNoData;
    /**
     * This is the same list instance the adapter holds, so it must be changed in place rather than
     * reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<HappinessModel> mlstFeedData;

    // 0 = all, 1 = by unit, 2 = by company
    private int feedType = 0;
    /**
     * Number of loads started, so that only the latest load's replies are shown.
     */
    private int nLoads = 0;

    private HappinessFeedAdapter adapter;

    /**
     * getFeedData turns this spinner on, and only the latest load's callbacks turn it off.
     */
    private SwipeRefreshLayout pullToRefresh;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_happiness_feed, container, false);
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_happiness);
        rvFeedList = mainView.findViewById(R.id.rv_feed_list);

        btnPost = mainView.findViewById(R.id.btn_post_happiness);
        // Posting opens the edit screen with no arguments, unlike onEditClick, which fills them
        // from the chosen note.
        btnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                HappinessEditFragment editFragment = new HappinessEditFragment();
                transaction.replace(R.id.main_content, editFragment);
                // The back stack entry lets Back return to this feed, and since onCreateView runs
                // again when the view is rebuilt, the list reloads on return.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        clNoData = mainView.findViewById(R.id.no_data_container);

        rvFeedList.setLayoutManager(new LinearLayoutManager(getContext()));
        mlstFeedData = new ArrayList<>();
        // The adapter gets mlstFeedData itself, not a copy made here, so later clear/addAll calls
        // on that list change what it shows.
        adapter = new HappinessFeedAdapter(getContext(), mlstFeedData);
        rvFeedList.setAdapter(adapter);
        adapter.setListener(new WelcomeFeedAdapter.OnItemClickListener() {

            @Override
            public void onEditClick(int position) {

                // position indexes mlstFeedData directly, which matches the adapter's rows because
                // both use the same list.
                HappinessModel currentValue = mlstFeedData.get(position);
                Bundle bundle = new Bundle();
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                HappinessEditFragment editFragment = new HappinessEditFragment();
                // These four argument keys are all the edit screen receives about the note, so
                // their names must stay in step with the code that reads them.
                bundle.putString("key", currentValue.getNoteKey());
                bundle.putString("message", currentValue.getFeedback());
                bundle.putString("event", currentValue.getEventName());
                bundle.putInt("picid", currentValue.getHappinessPicture());
                editFragment.setArguments(bundle);
                transaction.replace(R.id.main_content, editFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }

            @Override
            public void onDeleteClick(int pos) {
                // The note is the one shown when the dialog opens, even if a reload arrives
                // before Yes.
                final HappinessModel currentValue = mlstFeedData.get(pos);
                new AlertDialog.Builder(getActivity())
                        .setTitle("Confirm")
                        .setMessage("Do you really want to delete this item?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Deletes on the server by the note's key and the stored auth
                                // token; nothing is removed locally, and the list changes only
                                // through the reload that follows.
                                ApiUtils.getAPIService().deleteHapinessNote(PreferencesUtils.getInstance().getAuthTokenKey(), currentValue.getNoteKey()).enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        // Reloads on any reply, even an error status, so the list
                                        // shows the server's current state; this also starts a new
                                        // load, so replies to older loads are then ignored.
                                        getFeedData(feedType);
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable e) {
                                        // Once the fragment is detached, getActivity() returns
                                        // null, so no toast is shown then.
                                        if (!isAdded()) return;
                                        Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // No request is sent; the adapter just redraws its rows from the
                                // unchanged list.
                                adapter.notifyDataSetChanged();
                            }
                        })
                        .show();
            }
        });

        pullToRefresh = mainView.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFeedData(feedType);
            }
        });

        // The first load uses the default filter and starts as soon as the view exists.
        getFeedData(feedType);

        ((MainActivity) getActivity()).setFilterText(feedType);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        return mainView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.home, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the three filter items are handled here; any other item goes to the superclass and
        // triggers no reload.
        switch (item.getItemId()) {
            case R.id.action_all:
                feedType = 0;
                break;
            case R.id.action_byunit:
                feedType = 1;
                break;
            case R.id.action_bycompany:
                feedType = 2;
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        getFeedData(feedType);
        ((MainActivity) getActivity()).setFilterText(feedType);
        return true;
    }

    private void getFeedData(int type) {
        // Only the "all" request uses this map; the unit and company requests take the IDs read
        // below instead.
        HashMap<String, Object> inputData = new HashMap<>();
        inputData.put("UserEmailAddress", PreferencesUtils.getInstance().getUserEmail());
        inputData.put("ApiKey", "YOUR_API_KEY");

        String companyId = PreferencesUtils.getInstance().getCompanyID();
        String unitId = PreferencesUtils.getInstance().getUnitID();

        // The spinner is turned on before the request, and every callback of the latest load turns
        // it off again. Replies of an earlier load are ignored.
        pullToRefresh.setRefreshing(true);
        final int nLoad = ++nLoads;

        switch (type) {
            case 0:
                ApiUtils.getAPIService().getHapinessNoteByEmail(PreferencesUtils.getInstance().getAuthTokenKey(), inputData).enqueue(
                        new Callback<List<HappinessModel>>() {
                            @Override
                            public void onResponse(Call<List<HappinessModel>> call, Response<List<HappinessModel>> response) {
                                // For example, if a pull-to-refresh starts load 3 and a filter
                                // change starts load 4 before load 3 answers, then load 3's reply
                                // sees nLoad 3 != nLoads 4 and returns, so it can neither
                                // overwrite the list nor stop load 4's spinner.
                                if (nLoad != nLoads) return;
                                pullToRefresh.setRefreshing(false);
                                // On an error status or a null body, the list keeps its earlier
                                // items, and the no-data view below follows whatever is still
                                // there.
                                if (!response.isSuccessful() || response.body() == null) {
                                } else {
                                    mlstFeedData.clear();
                                    mlstFeedData.addAll(response.body());
                                    // Dates are converted and sorted only right after a refill, so
                                    // each item's date strings go through conversion once.
                                    sortFeedData();
                                }

                                if (mlstFeedData.size() == 0) {
                                    clNoData.setVisibility(View.VISIBLE);
                                } else {
                                    clNoData.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFailure(Call<List<HappinessModel>> call, Throwable t) {
                                // On failure the no-data view is shown even if earlier items are
                                // still in the list.
                                if (nLoad != nLoads) return;
                                Log.d("error", String.valueOf(t.getMessage()));
                                pullToRefresh.setRefreshing(false);
                                clNoData.setVisibility(View.VISIBLE);
                            }
                        }
                );
                break;
            case 1:
                // This case is handled like case 0, but filtered by the stored unit and company
                // IDs.
                ApiUtils.getAPIService().getHapinessNoteByUnitId(PreferencesUtils.getInstance().getAuthTokenKey(), unitId, companyId).enqueue(
                        new Callback<List<HappinessModel>>() {
                            @Override
                            public void onResponse(Call<List<HappinessModel>> call, Response<List<HappinessModel>> response) {
                                if (nLoad != nLoads) return;
                                pullToRefresh.setRefreshing(false);
                                if (!response.isSuccessful() || response.body() == null) {
                                } else {
                                    mlstFeedData.clear();
                                    mlstFeedData.addAll(response.body());
                                    sortFeedData();

                                }

                                if (mlstFeedData.size() == 0) {
                                    clNoData.setVisibility(View.VISIBLE);
                                } else {
                                    clNoData.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFailure(Call<List<HappinessModel>> call, Throwable t) {
                                if (nLoad != nLoads) return;
                                Log.d("error", String.valueOf(t.getMessage()));
                                pullToRefresh.setRefreshing(false);
                                clNoData.setVisibility(View.VISIBLE);

                            }
                        }
                );
                break;
            case 2:
                // This case is handled like case 0, but filtered by the stored company ID alone.
                ApiUtils.getAPIService().getHapinessNoteByCompanyId(PreferencesUtils.getInstance().getAuthTokenKey(), companyId).enqueue(
                        new Callback<List<HappinessModel>>() {
                            @Override
                            public void onResponse(Call<List<HappinessModel>> call, Response<List<HappinessModel>> response) {
                                if (nLoad != nLoads) return;
                                pullToRefresh.setRefreshing(false);
                                if (!response.isSuccessful() || response.body() == null) {
                                } else {
                                    mlstFeedData.clear();
                                    mlstFeedData.addAll(response.body());
                                    sortFeedData();
                                }
                                if (mlstFeedData.size() == 0) {
                                    clNoData.setVisibility(View.VISIBLE);
                                } else {
                                    clNoData.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFailure(Call<List<HappinessModel>> call, Throwable t) {
                                if (nLoad != nLoads) return;
                                Log.d("error", String.valueOf(t.getMessage()));
                                pullToRefresh.setRefreshing(false);
                                clNoData.setVisibility(View.VISIBLE);

                            }
                        }
                );
                break;
            // Any other type sends no request.
            default:
                break;
        }

    }

    /**
     * Rewrites each item's entry and created date strings through MyUtils.convertDateFormat, then
     * orders the list by entry date and redraws it. It changes the stored strings, so it is meant
     * for freshly loaded items only.
     */
    private void sortFeedData() {
        for (HappinessModel feedItem : mlstFeedData) {
            feedItem.setEntryDate(MyUtils.convertDateFormat(feedItem.getEntryDate()));
            feedItem.setCreated(MyUtils.convertDateFormat(feedItem.getCreated()));
        }

        // newest entries first
        Collections.sort(mlstFeedData, new Comparator<HappinessModel>() {
            public int compare(HappinessModel o1, HappinessModel o2) {
                // A new formatter is built for each comparison, and any entry date that fails to
                // parse with this pattern makes the comparison return 0.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZZZZ", Locale.US);
                try {
                    Date date1 = formatter.parse(o1.getEntryDate());
                    Date date2 = formatter.parse(o2.getEntryDate());
                    // The arguments are reversed to sort descending, so an item with a later entry
                    // date sorts before one with an earlier date.
                    return date2.compareTo(date1);
                } catch (Exception e) {
                    // If either date fails to parse, the pair is treated as equal, so the sort
                    // goes on instead of throwing.
                    return 0;
                }

            }
        });
        // The adapter redraws once, after the whole list is converted and sorted.
        adapter.notifyDataSetChanged();
    }
}
