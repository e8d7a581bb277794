/*
 * Drives a sign-up form that searches companies as the user types, loads the units of a picked
 * company and posts the registration. Each edit of the company field clears the loaded units and
 * the picked unit, then reschedules a delayed message on handler. When typing pauses,
 * getCompanyList resets selectedCompanyKey and fills the dropdown; picking an entry stores its key
 * and calls getUnitOfCompany to fill arrCompanyUnit. The unit field then either opens a
 * single-choice dialog over those units or, with rbNo checked, takes a typed name for a new unit.
 * register reads the two selected keys and the fields, runs validateForm, sends one request and
 * returns to the login screen on success.
 */
package app.seldetec.archibo.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import app.seldetec.archibo.Constants;
import app.seldetec.archibo.R;
import app.seldetec.archibo.models.CompanyModel;
import app.seldetec.archibo.models.CompanyUnitModel;
import app.seldetec.archibo.remote.ApiUtils;
import app.seldetec.archibo.utils.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterFragment extends Fragment {

    private ProgressBar progress;
    private EditText edtFirstName, edtLastName, edtEmail, edtPassword, edtUnit, edtConfirmPass;
    AutoCompleteTextView edtCompany;

    private Button btnRegister;
    private RadioButton rbYes, rbNo;
    Handler handler;

    /**
     * The message code used for the company-lookup debounce, and how long after the last keystroke
     * the lookup is sent, in milliseconds.
     */
    private static final int TRIGGER_AUTO_COMPLETE = 100;
    private static final long AUTO_COMPLETE_DELAY = 300;

    /**
     * Lists filled from the server. arrCompany is replaced by each company lookup and indexed by
     * dropdown position. arrCompanyUnit is emptied on each company edit and replaced when a
     * company's units arrive.
     */
    ArrayList<CompanyModel> arrCompany = new ArrayList<>();
    ArrayList<CompanyUnitModel> arrCompanyUnit = new ArrayList<>();

    /**
     * Zero means nothing was picked from a list. register only sends a key that is above zero, and
     * validateForm rejects an existing-unit registration while selectedUnitKey is zero.
     */
    private int selectedCompanyKey = 0, selectedUnitKey = 0;
    /**
     * The unit field's original key listener, kept so that it can be put back when the field is
     * made editable again.
     */
    private KeyListener keyListener;

    public RegisterFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_register, container, false);

        progress = view.findViewById(R.id.progress);
        edtFirstName = view.findViewById(R.id.edt_first_name);
        edtLastName = view.findViewById(R.id.edt_last_name);
        edtCompany = view.findViewById(R.id.edt_company);
        edtEmail = view.findViewById(R.id.edt_email);
        edtPassword = view.findViewById(R.id.edt_password);
        edtUnit = view.findViewById(R.id.edt_unit);
        edtConfirmPass = view.findViewById(R.id.edt_confirm_pass);

        rbYes = view.findViewById(R.id.rb_yes);
        rbNo = view.findViewById(R.id.rb_no);
        btnRegister = view.findViewById(R.id.btn_register);

        btnRegister.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               register();
           }
        });

        progress.setVisibility(View.GONE);

        edtCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // Uses the clicked position as an index into arrCompany, whose order the labels
                // built in getCompanyList follow.
                selectedCompanyKey = arrCompany.get(position).getCompanyKey();
                // Picking an entry first fills the field with its label, including the ID suffix;
                // this swaps in the bare name, which register sends as companyName. setText runs
                // the text watcher at once, which empties the units and schedules a lookup.
                edtCompany.setText(arrCompany.get(position).getCompanyName());
                // The picked name needs no lookup, which would clear the key again.
                handler.removeMessages(TRIGGER_AUTO_COMPLETE);
                // Runs after the watcher has emptied arrCompanyUnit, so the picked company's units
                // fill it only when this request answers.
                getUnitOfCompany();
            }
        });

        edtCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An emptied field schedules nothing and keeps the current keys and units.
                if (!edtCompany.getText().toString().equals("")){
                    // Each keystroke drops the pending message and posts a new one. For example,
                    // typing "abc" with short gaps sends one lookup for "abc" 300 ms after the
                    // last key.
                    handler.removeMessages(TRIGGER_AUTO_COMPLETE);
                    handler.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE,
                            AUTO_COMPLETE_DELAY);

                    // Units belong to the previous company, so they are dropped, and so is a unit
                    // picked from them: neither is offered or sent for a new name.
                    arrCompanyUnit.clear();
                    selectedUnitKey = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Fires only on focus loss. A password not matching Constants.PATTERN gets a
                // warning that does not block registration, because validateForm only checks that
                // the password is non-empty and confirmed.
                if (!b && !edtPassword.getText().toString().matches(Constants.PATTERN)) {
                    // Layout for the dialog
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                    alertDialogBuilder.setTitle("Password is too weak!");
                    alertDialogBuilder.setIcon(R.drawable.ic_warning_black_24dp);
                    // Not cancelable, so the user has to choose one of the two buttons.
                    alertDialogBuilder
                            .setMessage("It is recommended that your password is " +
                                    "8 characters long," +
                                    "contain at least an uppercase letter," +
                                    "a lowercase letter," +
                                    "a digit and " +
                                    "a special character.")
                            .setCancelable(false)
                            .setNegativeButton("Change",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Empties both password fields, so the password must
                                            // be retyped and confirmed again.
                                            passReset();
                                        }
                                    })
                            .setPositiveButton("Continue",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Keeps the password as entered.
                                            dialog.dismiss();
                                        }
                                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });

        // The text watcher above uses this handler; user edits only arrive after onCreateView
        // returns, and by then it has been assigned.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == TRIGGER_AUTO_COMPLETE) {
                    // The field may have been emptied during the delay, and emptying does not
                    // cancel the message, so the text is checked again before searching.
                    if (!TextUtils.isEmpty(edtCompany.getText())) {
                        getCompanyList(edtCompany.getText().toString());
                    }
                }
                // Returning false lets Handler fall through to its own handleMessage, which does
                // nothing here.
                return false;
            }
        });

        edtUnit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only in existing-unit mode does focusing the field open the unit picker; with no
                // units loaded, a toast is shown instead.
                if (b && rbYes.isChecked()){
                    if (!arrCompanyUnit.isEmpty()){
                        showUnitSelectDialog();
                    }else {
                        Toast.makeText(getActivity(), "No unit available, Please create one.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // A tap on an unfocused field gives it focus without a click, so the focus listener covers
        // the first tap and this listener covers taps while the field already has focus.
        edtUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rbYes.isChecked()){
                    if (!arrCompanyUnit.isEmpty()){
                        showUnitSelectDialog();
                    }else {
                        Toast.makeText(getActivity(), "No unit available, Please create one.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Must be read before rbNo first sets the listener to null, or typing could not be
        // restored.
        keyListener = edtUnit.getKeyListener();

        // The unit field is only editable when a new unit is to be created
        rbNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Any switch of mode drops the typed or picked unit, so neither the name nor the
                // key of one mode is carried into the other.
                selectedUnitKey = 0;
                edtUnit.setText("");
                // When checked, typing is restored for a new unit name. When unchecked, a null key
                // listener makes the field read-only, so it is filled only by the picker dialog.
                if (b){edtUnit.setKeyListener(keyListener);}
                else {edtUnit.setKeyListener(null);}
            }
        });

        getActivity().setTitle("Corvana - Register");

        return view;
    }

    @Override
    public void onDestroyView() {
        // A company lookup still waiting for typing to pause is not sent for a screen that is gone.
        handler.removeMessages(TRIGGER_AUTO_COMPLETE);
        super.onDestroyView();
    }

    /**
     * Sends nothing unless validateForm passes. The two selected keys decide whether the server
     * gets references to an existing company and unit or only their names.
     */
    private void register() {
        String name = edtFirstName.getText().toString();
        String lname = edtLastName.getText().toString();
        String cmpName = edtCompany.getText().toString();
        String email = edtEmail.getText().toString();
        String password = edtPassword.getText().toString();
        String confirmPass = edtConfirmPass.getText().toString();

        boolean validate = validateForm(name, lname, cmpName, email, password, confirmPass);
        if (validate){
            HashMap<String, Object> params = new HashMap<>();
            params.put("firstName", name);
            params.put("lastName", lname);
            params.put("companyName", cmpName);
            params.put("email", email);
            params.put("password", password);

            // A company that was typed but never picked from the dropdown leaves the key at zero,
            // so only companyName goes out.
            if (selectedCompanyKey > 0){
                params.put("companyKey", selectedCompanyKey);
            }

            if (selectedUnitKey > 0){
                params.put("unitKey", selectedUnitKey);
            }
            // Always sent: it is the typed name of a new unit, or the picked unit's name alongside
            // unitKey.
            params.put("unitName", edtUnit.getText().toString());

            // The button stays disabled until a callback runs, so a second tap cannot send a
            // duplicate request.
            btnRegister.setEnabled(false);
            progress.setVisibility(View.VISIBLE);

            Call<Object> call = ApiUtils.getAPIService().register(params);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                    // The reply can arrive after the fragment is detached, when its views and
                    // activity are gone.
                    if (!isAdded()) return;
                    btnRegister.setEnabled(true);
                    progress.setVisibility(View.GONE);
                    if (response.isSuccessful() && response.body() != null){
                        // Only a String body is acted on. The "1009" string gets the
                        // already-registered toast and any other string counts as success. A
                        // successful body of another type only re-enables the form.
                        if (response.body() instanceof String){
                            if (((String) response.body()).equals("1009")){
                                Toast.makeText(getActivity(), "This email address already registered.", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(getActivity(), "Registration successful", Toast.LENGTH_SHORT).show();
                                // Replaces this form in login_content with a fresh LoginFragment,
                                // without adding a back stack entry.
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                transaction.replace(R.id.login_content, new LoginFragment());
                                transaction.commit();
                            }
                        }
                    }else {
                        // Retrofit gives a null body for non-2xx responses, so errors usually show
                        // the HTTP status message; a successful reply with no body shows that
                        // message too.
                        String message = response.body() != null ? response.body().toString() : response.message();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(@NonNull Call<Object> call, Throwable t) {
                    if (!isAdded()) return;
                    // A network or conversion failure restores the form and shows the exception's
                    // message.
                    Log.d("App", "Fail");
                    progress.setVisibility(View.GONE);
                    btnRegister.setEnabled(true);
                    Toast.makeText(getActivity(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast is shown. With
     * a bad email and unmatched passwords, only the email message appears.
     */
    private boolean validateForm(String name, String lname, String cmpName, String email, String password, String confirmPass) {
        boolean flag = true;

        if (!MyUtils.isValidName(name)){
            Toast.makeText(getActivity(), "Please insert valid first name with no space", Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (!MyUtils.isValidName(lname)){
            Toast.makeText(getActivity(), "Please insert valid last name with no space", Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (!MyUtils.isValidCompanyName(cmpName)){
            Toast.makeText(getActivity(), "Please insert valid company name", Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (rbNo.isChecked() && !MyUtils.isValidCompanyName(edtUnit.getText().toString())){
            Toast.makeText(getActivity(), "Please insert valid unit name", Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (!rbNo.isChecked() && selectedUnitKey == 0){
            Toast.makeText(getActivity(), "Please select a unit", Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (email.equals("") || !MyUtils.isValidEmail(email)){
            Toast.makeText(getActivity(), "Please insert valid email address", Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (password.equals("")){
            Toast.makeText(getActivity(), "Please insert your password", Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (!password.equals(confirmPass)){
            Toast.makeText(getActivity(), "Please confirm your password", Toast.LENGTH_SHORT).show();
            flag = false;
        }

        return flag;
    }

    /**
     * Used by the weak-password dialog; clearing the confirmation as well keeps the two fields
     * from holding different values.
     */
    private void passReset() {
        edtPassword.getText().clear();
        edtConfirmPass.getText().clear();
    }

    private void getCompanyList(String query){
        // A new search cancels the earlier pick, and the key stays zero until an entry from the
        // new results is picked.
        selectedCompanyKey = 0;
        Call<List<CompanyModel>> call = ApiUtils.getAPIService().getClientCompany(query);

        call.enqueue(new Callback<List<CompanyModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<CompanyModel>> call, @NonNull Response<List<CompanyModel>> response) {
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null){
                    // A failed or empty reply keeps the previous list and adapter.
                    arrCompany = (ArrayList<CompanyModel>) response.body();
                    String[] companyLabels = new String[arrCompany.size()];
                    for (int i = 0; i < arrCompany.size(); i++) {
                        // A company named North with key 7 becomes "North  (ID: 7)"; on pick, the
                        // name alone is put back into the field.
                        companyLabels[i] = arrCompany.get(i).getCompanyName() + "  (ID: " + arrCompany.get(i).getCompanyKey() + ")";
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                            android.R.layout.simple_dropdown_item_1line, companyLabels);
                    // A new adapter for each reply replaces the dropdown contents.
                    edtCompany.setAdapter(adapter);
                }
            }
            @Override
            public void onFailure(@NonNull Call<List<CompanyModel>> call, @NonNull Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getContext(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void getUnitOfCompany(){
        // The loaded units belong to selectedCompanyKey, so any earlier picked unit is dropped
        // first.
        selectedUnitKey = 0;
        Call<List<CompanyUnitModel>> call = ApiUtils.getAPIService().getUnitOfCompany(selectedCompanyKey);

        call.enqueue(new Callback<List<CompanyUnitModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<CompanyUnitModel>> call, @NonNull Response<List<CompanyUnitModel>> response) {
                if (response.isSuccessful() && response.body() != null){
                    // Until this arrives, arrCompanyUnit stays empty and tapping the unit field
                    // shows the "No unit available" toast.
                    arrCompanyUnit = (ArrayList<CompanyUnitModel>) response.body();
                }
            }
            @Override
            public void onFailure(@NonNull Call<List<CompanyUnitModel>> call, @NonNull Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getContext(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showUnitSelectDialog(){
        // Both callers open this only when arrCompanyUnit is not empty.
        String[] unitLabels = new String[arrCompanyUnit.size()];
        int i = 0;
        for (CompanyUnitModel u: arrCompanyUnit){
           unitLabels[i] = u.getUnitName() + "  (ID: " + u.getUnitKey() + ")";
           i++;
        }

        // Item 0 starts checked and no item listener is set, so the choice is read from the list
        // view when Select is pressed.
        new AlertDialog.Builder(getActivity()).setSingleChoiceItems(unitLabels, 0, null)
                .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // An item is checked from the start, so this position is in range; the
                        // labels follow the order of arrCompanyUnit, so the position indexes the
                        // unit directly.
                        int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
                        selectedUnitKey = arrCompanyUnit.get(selectedPosition).getUnitKey();
                        edtUnit.setText(arrCompanyUnit.get(selectedPosition).getUnitName());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel leaves the earlier unit key and text as they were.
                        dialog.cancel();
                    }
                })
                .show();
    }


}
