/*
 * Shows a pull-to-refresh list of kudo cards, loaded from one of three server queries picked by
 * the options menu, and links each card to edit and delete screens. Every load goes through
 * getFeedData, which bumps nLoads so that only the newest reply updates the list. A successful
 * reply refills the list, and sortFeedData rewrites each card's created value and sorts newest
 * first. The list instance is shared with the adapter, so it is changed in place and then the
 * adapter is notified. A finished delete calls getFeedData again with the current filter.
 */
package app.seldetec.archibo.fragments;

import android.content.DialogInterface;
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
import android.widget.Toast;

import app.seldetec.archibo.R;
import app.seldetec.archibo.activities.MainActivity;
import app.seldetec.archibo.adapters.KudoCardFeedAdapter;
import app.seldetec.archibo.adapters.WelcomeFeedAdapter;
import app.seldetec.archibo.models.KudoModel;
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

public class KudoFeedFragment extends Fragment {
    /**
     * Created once per onCreateView and handed to the adapter, so later loads clear and refill
     * this instance rather than replacing it.
     */
    private ArrayList<KudoModel> mlstFeedData;
    private KudoCardFeedAdapter adapter;
    /**
     * Filter code: 0 lists cards by the user's email, 1 by unit and company ID, 2 by company ID.
     * It is set from the options menu and reused by pull-to-refresh and by the reload after a
     * delete.
     */
    private int feedType = 0;
    /**
     * Number of loads started, so that only the latest load's replies are shown.
     */
    private int nLoads = 0;

    RecyclerView rvFeedList;
    Button btnPost;
    ConstraintLayout clNoData;
    private SwipeRefreshLayout pullToRefresh;


    public KudoFeedFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_kudo_feed, container, false);
        ((MainActivity)getActivity()).getSupportActionBar().setTitle(R.string.title_kudocard);
        rvFeedList = view.findViewById(R.id.rv_feed_list);

        btnPost = view.findViewById(R.id.btn_post_kudo);
        // Opens the template picker in place of this screen; addToBackStack lets Back return to
        // the feed.
        btnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                KudoTemplateFragment toFragment = new KudoTemplateFragment();
                fragmentTransaction.replace(R.id.main_content, toFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        clNoData = view.findViewById(R.id.no_data_container);
        rvFeedList.setLayoutManager(new LinearLayoutManager(getContext()));
        mlstFeedData = new ArrayList<>();
        adapter = new KudoCardFeedAdapter(getContext(), mlstFeedData);
        rvFeedList.setAdapter(adapter);
        // Positions come from the adapter and index into mlstFeedData, which holds the same rows
        // the adapter draws.
        adapter.setListener(new WelcomeFeedAdapter.OnItemClickListener() {
            @Override
            public void onEditClick(int position) {
                KudoModel selModel = mlstFeedData.get(position);
                Bundle bundle = new Bundle();
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                KudoEditFragment toFragment = new KudoEditFragment();
                // The picture ID is lowercased before it goes into the same strTemplate field that
                // KudoTemplateFragment fills from its short codes.
                toFragment.strTemplate = selModel.getKudoCardPictureID().toLowerCase();
                bundle.putString("key", selModel.getKudoKey());
                bundle.putString("message", selModel.getKudoMessage());
                bundle.putString("email", selModel.getRecipientEmailAddress());
                toFragment.setArguments(bundle);
                fragmentTransaction.replace(R.id.main_content, toFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }

            @Override
            public void onDeleteClick(final int pos) {
                // The card is the one shown when the dialog opens, even if a reload arrives
                // before Yes.
                final KudoModel selKudo = mlstFeedData.get(pos);
                new AlertDialog.Builder(getActivity())
                        .setTitle("Confirm")
                        .setMessage("Do you really want to delete this item?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() { 
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String strKudoKey = selKudo.getKudoKey();
                                String strAuthToken = PreferencesUtils.getInstance().getAuthTokenKey();
                                ApiUtils.getAPIService().deleteKudoCard(strAuthToken,strKudoKey).enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        // Reloads on any HTTP reply, error statuses included,
                                        // using the filter current at that moment.
                                        getFeedData(feedType);
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        if (!isAdded()) return;
                                        Toast.makeText(getActivity(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Redraws every row from the unchanged list, so a cancelled delete
                                // leaves the feed as stored.
                                adapter.notifyDataSetChanged();
                            }
                        })
                        .show();
            }
        });

        pullToRefresh = view.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads with the current filter; the newest load's callbacks
                // turn the spinner off.
                getFeedData(feedType);
            }
        });
        ((MainActivity)getActivity()).setFilterText(feedType);
        // Every new view starts a load, so the feed is fetched again each time this fragment's
        // view is recreated.
        getFeedData(feedType);
        // Without this call onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.home, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item goes to the superclass and returns its result without changing the filter
        // or reloading.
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
        ((MainActivity)getActivity()).setFilterText(feedType);
        getFeedData(feedType);
        return true;
    }


    /**
     * The parameter hides the field of the same name; every caller here passes the field.
     */
    private void getFeedData(int feedType) {
        final HashMap<String, Object> hmParams = new HashMap<>();
        hmParams.put("UserEmailAddress", PreferencesUtils.getInstance().getUserEmail());
        hmParams.put("ApiKey", "YOUR_API_KEY");
        // The spinner starts here and is stopped in both the success and failure callbacks of the
        // latest load. Replies of an earlier load are ignored.
        pullToRefresh.setRefreshing(true);
        // Example: two quick refreshes make nLoads 2; the first load's replies see nLoad 1, do
        // nothing, and only the second load stops the spinner.
        final int nLoad = ++nLoads;

        String strCompanyID = PreferencesUtils.getInstance().getCompanyID();
        String strUnitID = PreferencesUtils.getInstance().getUnitID();
        // Only 0, 1 and 2 send a request; the three branches differ only in the endpoint and its
        // arguments.
        switch (feedType) {
            case 0:
                ApiUtils.getAPIService().getKudoCardByEmail(PreferencesUtils.getInstance().getAuthTokenKey(),hmParams).enqueue(new Callback<List<KudoModel>>() {
                    @Override
                    public void onResponse(Call<List<KudoModel>> call, Response<List<KudoModel>> response) {
                        // The stale check comes first, so a superseded reply touches neither the
                        // spinner nor the list.
                        if (nLoad != nLoads) return;
                        pullToRefresh.setRefreshing(false);
                        // An error status or empty body keeps the previous cards, and the
                        // visibility check below then follows the old list size.
                        if (response.isSuccessful() && response.body() != null) {
                            mlstFeedData.clear();
                            mlstFeedData.addAll(response.body());
                            sortFeedData();
                        }

                        // The no-data panel follows the list size after the reply, so a successful
                        // empty result shows it.
                        if (mlstFeedData.size() == 0) {
                            clNoData.setVisibility(View.VISIBLE);
                        } else {
                            clNoData.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<KudoModel>> call, Throwable t) {
                        // A failed newest load shows the no-data panel but keeps any cards already
                        // listed.
                        if (nLoad != nLoads) return;
                        Log.d("error", String.valueOf(t.getMessage()));
                        pullToRefresh.setRefreshing(false);
                        clNoData.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case 1:
                // The unit filter sends both the unit ID and the company ID read from preferences.
                ApiUtils.getAPIService().getKudoCardByUnitId(PreferencesUtils.getInstance().getAuthTokenKey(),strUnitID,strCompanyID).enqueue(new Callback<List<KudoModel>>() {
                    @Override
                    public void onResponse(Call<List<KudoModel>> call, Response<List<KudoModel>> response) {
                        if (nLoad != nLoads) return;
                        pullToRefresh.setRefreshing(false);
                        if (response.isSuccessful() && response.body() != null) {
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
                    public void onFailure(Call<List<KudoModel>> call, Throwable t) {
                        if (nLoad != nLoads) return;
                        Log.d("error", String.valueOf(t.getMessage()));
                        pullToRefresh.setRefreshing(false);
                        clNoData.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case 2:
                // The company filter sends only the company ID.
                ApiUtils.getAPIService().getKudoCardByCompanyId(PreferencesUtils.getInstance().getAuthTokenKey(),strCompanyID).enqueue(new Callback<List<KudoModel>>() {
                    @Override
                    public void onResponse(Call<List<KudoModel>> call, Response<List<KudoModel>> response) {
                        if (nLoad != nLoads) return;
                        pullToRefresh.setRefreshing(false);
                        if (response.isSuccessful() && response.body() != null) {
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
                    public void onFailure(Call<List<KudoModel>> call, Throwable t) {
                        if (nLoad != nLoads) return;
                        pullToRefresh.setRefreshing(false);
                        Log.d("error", String.valueOf(t.getMessage()));
                        clNoData.setVisibility(View.VISIBLE);
                    }
                });
                break;

        }

    }

    /**
     * Mutates the cards in place: each created value is replaced by the MyUtils.convertDateFormat
     * result before sorting, so the comparator parses the converted text.
     */
    private void sortFeedData() {
        for (KudoModel item : mlstFeedData) {
            String strDate = item.getCreated();
            String strConvertedDate = MyUtils.convertDateFormat(strDate);
            item.setCreated(strConvertedDate);
        }

        Collections.sort(mlstFeedData, new Comparator<KudoModel>() {
            // One formatter serves every comparison of a single sort; the comparator is built anew
            // on each call.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZZZZ", Locale.US);
            @Override
            public int compare(KudoModel o1, KudoModel o2) {
                try {
                    Date startDate = f.parse(o1.getCreated());
                    Date endDate = f.parse(o2.getCreated());
                    // Arguments are swapped for newest-first order: if o1 is earlier than o2 the
                    // result is positive, so o2 is placed before o1.
                    return endDate.compareTo(startDate);
                } catch (Exception e) {
                    // A created value that does not parse makes the pair compare as equal, leaving
                    // them where the sort puts them.
                    return 0;
                }
            }
        });
        // Done after both the rewrite and the sort, so the adapter redraws from the final order.
        adapter.notifyDataSetChanged();
    }
}
