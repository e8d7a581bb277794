/*
 * Shows the sign-in screen, sends the entered email and password to a login endpoint, and on
 * success stores the returned profile and token through PreferencesUtils before opening
 * MainActivity or, when the user has no unit yet, SelectUnitFragment. Sign-in starts from the
 * button, from the keyboard action on the email field, or by itself in onViewCreated when the
 * fragment arguments carry an email. While the view exists, two Firebase listeners on the
 * "maintenance" node write either an update notice or a maintenance notice into one shared warning
 * line. The listeners are added in onCreateView and removed in onDestroyView. Register and
 * forgot-password put other fragments into the same login_content container.
 */
package app.seldetec.archibo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.seldetec.archibo.Constants;
import app.seldetec.archibo.R;
import app.seldetec.archibo.activities.MainActivity;
import app.seldetec.archibo.models.ScrumUserData.ScrumUserModel;
import app.seldetec.archibo.remote.ApiUtils;
import app.seldetec.archibo.utils.MyUtils;
import app.seldetec.archibo.utils.PreferencesUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends Fragment {

    /**
     * Key of the text read from a JSON error body when the login call returns a non-success
     * status.
     */
    private static final String MSG = "message";
    private static final String TAG = "LoginFragment";

    // UI references.
    private AutoCompleteTextView mEmailView;
    private EditText mEdtPassword;
    private CheckBox mChkRemember;
    private Button mBtnRegister;
    private Button mBtnSignIn;

    /**
     * Points at the "maintenance" node; the children "version" and "in_maintain" are watched from
     * here.
     */
    private DatabaseReference mDatabase;
    /**
     * Kept as fields so onDestroyView can detach exactly these listeners.
     */
    private ValueEventListener versionListener, maintainListener;

    /**
     * Overlay shown while a login request is pending and hidden again in both callbacks.
     */
    private ConstraintLayout clLoading;
    /**
     * Shared by both Firebase listeners, so whichever listener fires last sets its text and
     * visibility.
     */
    private TextView txtWarning;

    public LoginFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        clLoading = rootView.findViewById(R.id.cl_loading);

        mEmailView = rootView.findViewById(R.id.edt_email);

        mChkRemember = rootView.findViewById(R.id.chk_remember);
        mBtnRegister = rootView.findViewById(R.id.btn_register);
        mBtnSignIn = rootView.findViewById(R.id.btn_signin);

        mEdtPassword = rootView.findViewById(R.id.edt_password);

        mEmailView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The soft keyboard's Done action and a hardware Enter key (reported as IME_NULL)
                // both submit; returning true consumes the event so the field does nothing else
                // with it.
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    login();
                    return true;
                }
                return false;
            }
        });

        TextView txtForget = rootView.findViewById(R.id.txt_forget);
        txtWarning = rootView.findViewById(R.id.txt_warning);

        // The checkbox starts from the stored flag, and each toggle is written back at once rather
        // than on sign-in.
        mChkRemember.setChecked(PreferencesUtils.getInstance().isRemember());
        mChkRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PreferencesUtils.getInstance().setRemember(isChecked);
            }
        });

        mBtnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });

        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // This transaction is not added to the back stack, so Back does not return here
                // from the register screen.
                ft.replace(R.id.login_content, new RegisterWithWebFragment());
                ft.commit();
            }
        });

        txtForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.login_content, new ForgetPasswordFragment());
                // Added to the back stack, so Back from the reset screen brings the login form
                // back.
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        ///////////// FETCHING DATA FROM ARCHIBO FIREBASE //////////////////////////////

        mDatabase = FirebaseDatabase.getInstance().getReference("maintenance");

        // addValueEventListener delivers the current value once and then every later change.
        // Example: if the node holds "2.0" and Constants.APP_VERSION is "1.9", the warning reads
        // "A newer version v2.0 … Your current version is v1.9." and is shown.
        versionListener = mDatabase.child("version").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String version = dataSnapshot.getValue(String.class);
                if (version != null) {
                    // This is an exact string match, so "1.2" and "1.2.0" count as different
                    // versions.
                    if (!version.equals(Constants.APP_VERSION)) {
                        txtWarning.setText(
                                String.format("A newer version v%s is already available for you " +
                                                "to download. Your current version is v%s.",
                                        version,
                                        Constants.APP_VERSION
                                )
                        );
                        txtWarning.setVisibility(View.VISIBLE);
                    } else {
                        txtWarning.setVisibility(View.GONE);
                    }
                } else {
                    // A missing node gives a null value, and the warning is then hidden.
                    txtWarning.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        maintainListener = mDatabase.child("in_maintain").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Boolean inMaintain = dataSnapshot.getValue(Boolean.class);
                // A missing node (null) and false are handled the same way, by hiding the warning.
                if (inMaintain != null && inMaintain) {
                    txtWarning.setText(
                            "The Backend is currently in maintenance and will be back soon."
                    );
                    txtWarning.setVisibility(View.VISIBLE);
                } else {
                    txtWarning.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        getActivity().setTitle(R.string.title_activity_login);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The notices are heard again by the next view made.
        mDatabase.child("version").removeEventListener(versionListener);
        mDatabase.child("in_maintain").removeEventListener(maintainListener);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // This runs after onCreateView, so the views and listeners set up there already exist when
        // login() is called from here.
        Bundle bnd = getArguments();
        if (bnd != null) {
            String uemail = bnd.getString("uemail");
            String upassword = bnd.getString("upassword");
            String uname = bnd.getString("uname");

            // When email, password and name are all present and the email and password are
            // non-empty, the form is filled and sign-in starts with no user action.
            if (uemail != null && upassword != null && uname != null
                    && !uemail.isEmpty() && !upassword.isEmpty()) {
                mEdtPassword.setVisibility(View.VISIBLE);
                mEmailView.setText(uemail);
                mEdtPassword.setText(upassword);
                login();
                return;
            }

            // For a registered user with only an email, the password field is shown and the user
            // is asked to type the password.
            if (uemail != null && PreferencesUtils.getInstance().isRegistered()) {
                mEmailView.setText(uemail);
                mEdtPassword.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), "Please Enter your password",
                        Toast.LENGTH_LONG).show();
            } else if (uemail != null && !PreferencesUtils.getInstance().isRegistered()) {
                mEmailView.setText(uemail);
                login();
            }
        }
    }

    /**
     * The email is checked first; if it is invalid, only a toast is shown and no request is sent.
     */
    private void login() {
        if (MyUtils.isValidEmail(mEmailView.getText().toString())) {
            HashMap<String, Object> body = new HashMap<>();
            body.put("username", mEmailView.getText().toString());
            body.put("password", mEdtPassword.getText().toString());

            // The buttons stay disabled until one of the callbacks runs, so a second request
            // cannot start while the first is pending.
            mBtnSignIn.setEnabled(false);
            mBtnRegister.setEnabled(false);

            hideKeyboard();

            mBtnSignIn.setEnabled(false);
            mBtnRegister.setEnabled(false);

            clLoading.setVisibility(View.VISIBLE);

            // Called with a full URL and the username/password map; the body comes back as a plain
            // Object, so its shape is checked below.
            ApiUtils.getAPIServiceWithoutSSL().scrumUserAuthenticate(
                    "https://app.example/api/v1/user/login",
                    body).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    // The reply can arrive after the fragment has left its activity; in that case
                    // getActivity() would be null, so nothing is touched.
                    if (!isAdded()) return;
                    clLoading.setVisibility(View.GONE);
                    mBtnSignIn.setEnabled(true);
                    mBtnRegister.setEnabled(true);
                    if (response.isSuccessful() && response.body() != null) {
                        // A Map body is turned back into a JSON tree and bound to ScrumUserModel,
                        // which is where every profile field below is read from.
                        if (response.body() instanceof Map) {
                            JsonElement jsonElement = new Gson().toJsonTree(response.body());
                            ScrumUserModel user = new Gson().fromJson(jsonElement,
                                    ScrumUserModel.class);

                            PreferencesUtils.getInstance().setUserName(user.getData().getName());
                            PreferencesUtils.getInstance().setUserEmail(user.getData().getUserEmail());
                            // setPassword reports false when it cannot store the password; sign-in
                            // still goes on and only a toast is shown.
                            if (!PreferencesUtils.getInstance().setPassword(mEdtPassword.getText()
                                    .toString())) {
                                Toast.makeText(getActivity(), "Couldn't secure your password",
                                        Toast.LENGTH_LONG).show();
                            }
                            PreferencesUtils.getInstance().setUserRoleAccess(user.getData().getRoleAccess());
                            PreferencesUtils.getInstance().setUserKey("" + user.getData().getUserKey());
                            if (user.getData().getCompanyKey() != null) {
                                PreferencesUtils.getInstance().setCompanyID(String.valueOf(user.getData().getCompanyKey()));
                            }
                            PreferencesUtils.getInstance().setUserTeam(String.valueOf(user.getData().getDefaultTeam()));
                            // The stored token carries the "Bearer " prefix for use in an auth
                            // header, while Constants.TOKEN keeps the bare token.
                            PreferencesUtils.getInstance().setAuthToken("Bearer " + user.getData().getToken());
                            Constants.TOKEN = user.getData().getToken();

                            // The unit key decides the next screen, and the registered flag is set
                            // only on this path.
                            if (user.getData().getUnitKey() != null) {

                                PreferencesUtils.getInstance().setRegistered(true);
                                PreferencesUtils.getInstance().setUnitID(String.valueOf(user.getData()
                                        .getUnitKey()));

                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                startActivity(intent);
                                // Finishing the login activity keeps Back from returning to the
                                // sign-in screen after MainActivity opens.
                                getActivity().finish();
                            } else {

                                FragmentManager fragmentManager = getFragmentManager();
                                FragmentTransaction ft = fragmentManager.beginTransaction();
                                ft.replace(R.id.login_content, new SelectUnitFragment());
                                ft.commit();
                            }
                        } else if (response.body() instanceof String) {
                            // A string body is treated as a code: "1007" becomes "Invalid
                            // Password", and any other string is shown as it is.
                            switch ((String) response.body()) {
                                case "1007":
                                    Toast.makeText(getActivity(), "Invalid Password",
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    Toast.makeText(getActivity(), (String) response.body(),
                                            Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // A non-success reply is expected to carry a JSON object with a "message"
                        // field; if reading or parsing fails, the error is only printed and no
                        // toast appears.
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            String message = jObjError.getString(MSG);
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        } catch (IOException | JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    if (!isAdded()) return;
                    clLoading.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    mBtnSignIn.setEnabled(true);
                    mBtnRegister.setEnabled(true);
                }
            });
        } else {
            Toast.makeText(getActivity(), R.string.email_invalid, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the soft keyboard for the focused view. When nothing has focus, a new View is used so
     * that getWindowToken() is not called on null.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().
                getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focus = getActivity().getCurrentFocus();
        if (focus == null) {
            focus = new View(getActivity());
        }

        inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
