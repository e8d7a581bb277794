/*
 * Shows a form for inviting a new team member, checks it, and posts the invitation using the
 * signed-in user's stored identity. The invite button's listener runs checkForm, builds the
 * request body from the four fields plus values read from PreferencesUtils, then enqueues the
 * call. While the call is in flight, the button is disabled and the loading overlay is visible.
 * The callback restores both, maps known string codes from the server to messages, and treats any
 * other non-empty string as success by replacing the main content with HomeFragment.
 */
package app.seldetec.archibo.fragments;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.seldetec.archibo.R;
import app.seldetec.archibo.activities.MainActivity;
import app.seldetec.archibo.remote.ApiUtils;
import app.seldetec.archibo.utils.MyUtils;
import app.seldetec.archibo.utils.PreferencesUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteMemberFragment extends Fragment{
    private EditText edtFirstName;
    private EditText edtLastName;
    private EditText edtEmail;
    private EditText edtConfirmEmail;
    /**
     * Overlay that is visible only while an invite request is pending; both callbacks hide it
     * again.
     */
    private ConstraintLayout clLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View parentView = inflater.inflate(R.layout.fragment_invite_member,container,false);

        edtFirstName= parentView.findViewById(R.id.edt_first_name);
        edtLastName= parentView.findViewById(R.id.edt_last_name);
        edtEmail= parentView.findViewById(R.id.edt_email);
        edtConfirmEmail= parentView.findViewById(R.id.edt_confirm_email);
        clLoading= parentView.findViewById(R.id.cl_loading);

        ((MainActivity)getActivity()).getSupportActionBar().setTitle("Invite Member");
        final Button btnInvite= parentView.findViewById(R.id.btn_invite);
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkForm shows its own toast when it fails, so a failed check just ends the
                // click here.
                if(checkForm()) {
                    String strAuthToken = PreferencesUtils.getInstance().getAuthTokenKey();
                    // The role header is the literal "Role " followed by the stored access value.
                    String strAuthUserRole = "Role " + PreferencesUtils.getInstance().getUserRoleAccess();
                    String firstName = edtFirstName.getText().toString();
                    String lastName = edtLastName.getText().toString();
                    final String email = edtEmail.getText().toString();
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    // The same stored user key is sent as creator, modifier and user.
                    params.put("createdBy", PreferencesUtils.getInstance().getUserKey());
                    params.put("modifiedBy", PreferencesUtils.getInstance().getUserKey());
                    params.put("userKey", PreferencesUtils.getInstance().getUserKey());
                    params.put("companyKey", PreferencesUtils.getInstance().getCompanyID());
                    params.put("teamName", PreferencesUtils.getInstance().getUserTeam());
                    params.put("firstName", firstName);
                    params.put("lastName", lastName);
                    params.put("email", email);

                    // Disabling the button before enqueueing stops a second tap from sending a
                    // duplicate invite; both callbacks turn it back on.
                    btnInvite.setEnabled(false);
                    clLoading.setVisibility(View.VISIBLE);
                    ApiUtils.getAPIService().inviteMember(strAuthToken,strAuthUserRole,params).enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            // The reply can arrive after the fragment has left its activity;
                            // returning early skips the view updates, toasts and navigation that
                            // need an attached activity.
                            if (!isAdded()) return;
                            btnInvite.setEnabled(true);
                            clLoading.setVisibility(View.GONE);
                            if(response.isSuccessful() && response.body()!=null) {
                                // The body is typed as Object, so only a String body is read as an
                                // outcome code; any other shape falls to the parsing error.
                                if(response.body() instanceof String) {
                                    String strRespType = (String) response.body();
                                    switch (strRespType) {
                                        case "1007":
                                            Toast.makeText(getActivity(), "Please enter email address for send team invitation.", Toast.LENGTH_SHORT).show();
                                            break;
                                        case "1008":
                                            Toast.makeText(getActivity(), "Invalid email address, Please enter valid email address.", Toast.LENGTH_SHORT).show();
                                            break;
                                        case "1009":
                                            Toast.makeText(getActivity(), "This email address already registered, You can add Existing Users to Team.", Toast.LENGTH_SHORT).show();
                                            break;
                                        default:
                                            // An empty string is handled silently, leaving the
                                            // user on the form with the button enabled. Any other
                                            // unlisted text, such as "abc123", counts as a sent
                                            // invitation.
                                            if (!strRespType.equals("")) {
                                                Toast.makeText(getActivity(), "Team Member invitation has been sent successfully", Toast.LENGTH_SHORT).show();
                                                // The transaction is never added to the back stack,
                                                // so Back does not return to this form after a
                                                // successful invite.
                                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                                transaction.replace(R.id.main_content, new HomeFragment());
                                                transaction.commit();
                                            }
                                            break;
                                    }
                                } else {
                                    Toast.makeText(getActivity(),"Error in parsing response",Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A non-2xx status and a 2xx reply with a null body both end here
                                // with the same message.
                                Toast.makeText(getActivity(),"Error in parsing response",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            if (!isAdded()) return;
                            btnInvite.setEnabled(true);
                            clLoading.setVisibility(View.GONE);
                            // Shows the throwable's localized message from the failed call, such
                            // as a network error.
                            Toast.makeText(getActivity(),t.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        return parentView;
    }

    /**
     * Runs the checks in order and stops at the first failure, so the user sees one message at a
     * time. It returns true only when all four checks pass.
     */
    private boolean checkForm() {
        if(!MyUtils.isValidName(edtFirstName.getText().toString())){
            Toast.makeText(getActivity(),"Please insert valid first name.",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(!MyUtils.isValidName(edtLastName.getText().toString())){
            Toast.makeText(getActivity(),"Please insert valid last name.",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(!MyUtils.isValidEmail(edtEmail.getText())){
            Toast.makeText(getActivity(),"Please insert valid email address.",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(!edtEmail.getText().toString().equals(edtConfirmEmail.getText().toString())){
            Toast.makeText(getActivity(),"Please confirm email address.",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
