/*
 * Lets the user create a new unit or pick one of the units returned for the stored company ID. On
 * success it saves the unit key in PreferencesUtils, marks the user registered and switches to
 * MainActivity. onCreateView starts getCompanyUnit, which fills mArryUnits in the background. The
 * Select button reads that list, so until the reply lands it is still empty and the user is told
 * to create a unit instead. Creating goes showCreateUnitDialog then createUnit, selecting goes
 * showSelectUnitDialog then updateUnit, and both requests show clLoading while in flight.
 */
package app.seldetec.archibo.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.seldetec.archibo.R;
import app.seldetec.archibo.activities.MainActivity;
import app.seldetec.archibo.models.CompanyUnitModel;
import app.seldetec.archibo.remote.ApiUtils;
import app.seldetec.archibo.utils.PreferencesUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectUnitFragment extends Fragment {
    /**
     * Units offered in the select dialog. It starts empty in onCreateView and is replaced
     * wholesale by getCompanyUnit's list, so a dialog position indexes straight into it.
     */
    private ArrayList<CompanyUnitModel> mArryUnits;
    /**
     * Overlay shown while createUnit or updateUnit waits on the server, and hidden in each of
     * their callbacks that runs while the fragment is attached.
     */
    private ConstraintLayout clLoading;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_unit, container, false);

        clLoading = view.findViewById(R.id.cl_loading);

        // The list must exist before getCompanyUnit is enqueued, because the Select button can be
        // tapped before the reply arrives and reads its size.
        mArryUnits=new ArrayList<>();
        getCompanyUnit();


        Button btnCreate = view.findViewById(R.id.btn_create);
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateUnitDialog();
            }
        });

        Button btnSelect = view.findViewById(R.id.btn_select);
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty list covers both a company with no units and a fetch that has not
                // finished, since an error or empty reply leaves the empty list in place.
                if (mArryUnits.size() == 0) {
                    Toast.makeText(getActivity(), "No Unit available, Please create new one", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    showSelectUnitDialog();
                }
            }
        });

        return view;
    }


    private void showCreateUnitDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Create Unit");
        builder.setMessage("Please Insert Unit Name");

        // The EditText is built in code and captured by the positive button, so its text is read
        // only at the moment Create is tapped.
        final EditText input = new EditText(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        builder.setView(input);

        builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                String unitName = input.getText().toString();

                // Only a fully empty name is refused, and the dialog still closes after the toast.
                // A name made only of spaces is not empty and is sent as typed.
                if (unitName.equals("")) {
                    Toast.makeText(getActivity(), "Please insert UnitName", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    createUnit(unitName);
                }
            }
        });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                        dialog.cancel();
                    }
                });

        builder.show();
    }

    private void showSelectUnitDialog() {

        // Names are copied in list order, so dialog row i matches mArryUnits.get(i); with units A,
        // B and C the array is {A, B, C}.
        String[] arryUnitName = new String[mArryUnits.size()];
        int intCount = 0;

        for (CompanyUnitModel companyUnitModel : mArryUnits) {
            arryUnitName[intCount] = companyUnitModel.getUnitName();
            intCount++;

        }
        // Passing 0 preselects the first row, and the null item listener means a tap only moves
        // the check mark until Select is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(arryUnitName, 0, null)
                .setPositiveButton("Select", new DialogInterface.OnClickListener() {


                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();
                        // With row B checked the position is 1 and mArryUnits.get(1) supplies the
                        // key. Since row 0 starts checked, pressing Select straight away picks the
                        // first unit.
                        int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();

                        String UnitKey = mArryUnits.get(selectedPosition).getUnitKey().toString();
                        updateUnit(UnitKey);
                        return;


                    }
                })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                dialog.cancel();
                            }
                        });

        builder.show();
    }


    /**
     * Sends the company key, the user key as owner, creator and modifier, and the typed name. On
     * success the reply body itself is taken as the new unit's key.
     */
    private void createUnit(String unitName) {

        // Both headers are rebuilt from preferences on each call, so whatever token and role are
        // stored at that moment are sent.
        String AuthToken = "Bearer "+PreferencesUtils.getInstance().getAuthTokenKey();
        String UserRole = "Role "+PreferencesUtils.getInstance().getUserRoleAccess();

        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("companyKey",PreferencesUtils.getInstance().getCompanyID());
        hashMap.put("userKey",PreferencesUtils.getInstance().getUserKey());
        hashMap.put("createdBy",PreferencesUtils.getInstance().getUserKey());
        hashMap.put("modifiedBy",PreferencesUtils.getInstance().getUserKey());
        hashMap.put("unitName",unitName);


        clLoading.setVisibility(View.VISIBLE);
        Call<Object> call = ApiUtils.getAPIService().createCompanyUnit(AuthToken,UserRole,hashMap);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // A reply can arrive after the fragment is detached, when getActivity() returns
                // null, so the callback stops before touching views or starting activities.
                if (!isAdded()) return;
                clLoading.setVisibility(View.GONE);

                // An unsuccessful status only hides the overlay and leaves the user on this screen
                // with nothing saved.
                if (response.isSuccessful()) {
                        // The new unit key arrives as a number such as 42.0 or 1.0E7
                        String UnitKey = new BigDecimal(response.body().toString()).toBigInteger().toString();

                        // For a reply body of 42.0 this stores "42", and for 1.0E7 "10000000".
                        PreferencesUtils.getInstance().setUnitID(UnitKey);
                        // Both values are written before MainActivity starts. Finishing the host
                        // activity then removes this screen, so Back does not return to it.
                        PreferencesUtils.getInstance().setRegistered(true);

                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                        getActivity().finish();

                }


            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (!isAdded()) return;
                clLoading.setVisibility(View.GONE);
                Toast.makeText(getActivity(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Moves the user into an existing unit. UnitKey is final so the callback can store it on
     * success, because the reply body is not read for a key here.
     */
    private void updateUnit(final String UnitKey) {

        String AuthToken = "Bearer "+PreferencesUtils.getInstance().getAuthTokenKey();
        String UserRole = "Role "+PreferencesUtils.getInstance().getUserRoleAccess();

        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("companyKey",PreferencesUtils.getInstance().getCompanyID());
        hashMap.put("userKey",PreferencesUtils.getInstance().getUserKey());
        hashMap.put("unitKey",UnitKey);
        hashMap.put("modifiedBy",PreferencesUtils.getInstance().getUserKey());

        clLoading.setVisibility(View.VISIBLE);
        Call<Object> call = ApiUtils.getAPIService().updateUserUnit(AuthToken,UserRole,hashMap);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (!isAdded()) return;

                clLoading.setVisibility(View.GONE);

                if (response.isSuccessful()) {

                    // The key saved is the one picked in the dialog, taken from mArryUnits, not
                    // anything from the server's reply.
                    PreferencesUtils.getInstance().setUnitID(UnitKey);
                    PreferencesUtils.getInstance().setRegistered(true);

                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);

                    getActivity().finish();
                }


            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (!isAdded()) return;
                clLoading.setVisibility(View.GONE);
                Toast.makeText(getActivity(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();


            }
        });

    }

    /**
     * Fetches the units for the stored company ID without showing the overlay. An error status or
     * null body leaves mArryUnits as it was.
     */
    private void getCompanyUnit() {

        String AuthToken = "Bearer "+PreferencesUtils.getInstance().getAuthTokenKey();
        String UserRole = "Role "+PreferencesUtils.getInstance().getUserRoleAccess();

        Call<List<CompanyUnitModel>> call = ApiUtils.getAPIService().getUnitPerCompany(AuthToken,UserRole,PreferencesUtils.getInstance().getCompanyID());
        call.enqueue(new Callback<List<CompanyUnitModel>>() {
            @Override
            public void onResponse(Call<List<CompanyUnitModel>> call, Response<List<CompanyUnitModel>> response) {

                if (response.isSuccessful() && response.body() != null) {
                    // The list Gson built is cast to ArrayList and kept by reference, replacing
                    // the empty list set in onCreateView.
                    mArryUnits = (ArrayList<CompanyUnitModel>) response.body();
                }


            }

            @Override
            public void onFailure(Call<List<CompanyUnitModel>> call, Throwable t) {
                // A failed fetch only shows the error text, and the Select button keeps reporting
                // that no unit is available.
                if (!isAdded()) return;
                Toast.makeText(getActivity(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

            }
        });

    }
}
