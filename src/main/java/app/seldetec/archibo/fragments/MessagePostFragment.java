/*
 * Lets the user write a team message and send it, either as a new post or as an edit of an
 * existing one, and removes itself by popping the back stack once the server accepts it. The "key"
 * and "message" arguments choose edit mode and prefill the text, and an empty itemKey means a new
 * post. While it is shown it swaps the host's drawer icon for an up arrow, and onStop puts the
 * icon back and hides the keyboard. Every lifecycle method casts the activity to MainActivity, so
 * that activity must be the host.
 */
package app.seldetec.archibo.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import app.seldetec.archibo.R;
import app.seldetec.archibo.activities.MainActivity;
import app.seldetec.archibo.remote.ApiUtils;
import app.seldetec.archibo.utils.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessagePostFragment extends Fragment {

    private TextInputEditText edtPost;
    private Button btnPost;
    private ConstraintLayout clLoading;

    /**
     * Stays empty for a new post; a non-empty value sends the request as an edit of that message.
     */
    String itemKey = "";

    public MessagePostFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message_post, container, false);

        clLoading = rootView.findViewById(R.id.cl_loading);
        edtPost = rootView.findViewById(R.id.edt_post);
        btnPost = rootView.findViewById(R.id.btn_post);

        btnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text sends nothing and gives no feedback.
                if (edtPost.getText() != null) {
                    if (edtPost.getText().toString().length() > 0) {
                        postMessage(edtPost.getText().toString());
                    }
                }
            }
        });

        if (getArguments() != null) {
            itemKey = getArguments().getString("key");
            edtPost.setText(getArguments().getString("message"));
        }

        ((MainActivity) getActivity()).setFilterText(0);
        return rootView;
    }

    private void postMessage(String message) {
        HashMap<String, Object> body = new HashMap<>();
        // Formats the post time as a two-digit month and day with a four-digit year, separated by
        // slashes; Locale.US keeps the digits and order fixed whatever the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

        // The sender is taken from the email stored at sign-in, not from anything typed here.
        body.put("UserEmailAddress", PreferencesUtils.getInstance().getUserEmail());
        body.put("UserMessage", message);
        body.put("TimePosted", sdf.format(new Date()));
        body.put("ApiKey", "YOUR_API_KEY");

        clLoading.setVisibility(View.VISIBLE);

        // The add and edit calls share the same body and callbacks; the only difference is the
        // extra messageKey field added in the edit branch.
        if (itemKey.equals("")) {
            ApiUtils.getAPIService().addTeamMemberMessage(
                    PreferencesUtils.getInstance().getAuthTokenKey(),
                    body).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (!isAdded()) return;
                    clLoading.setVisibility(View.GONE);
                    // Any non-success status gives the same "Invalid Api Key" toast, and the
                    // fragment stays open.
                    if (response.isSuccessful()) {
                        Toast.makeText(getContext(),
                                "Message posted successfully", Toast.LENGTH_SHORT).show();
                        // Popping the back stack returns to the screen that opened this editor.
                        getFragmentManager().popBackStack();
                    } else {
                        Toast.makeText(getContext(),
                                "Invalid Api Key", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (!isAdded()) return;
                    clLoading.setVisibility(View.GONE);
                    Toast.makeText(getContext(),
                            "Error while posting message", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Tells the edit endpoint which existing message to replace.
            body.put("messageKey", itemKey);

            ApiUtils.getAPIService().editTeamMemberMessage(
                    PreferencesUtils.getInstance().getAuthTokenKey(),
                    body).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (!isAdded()) return;
                    clLoading.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        Toast.makeText(getContext(),
                                "Message posted successfully", Toast.LENGTH_SHORT).show();
                        getFragmentManager().popBackStack();
                    } else {
                        Toast.makeText(getContext(),
                                "Invalid Api Key", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (!isAdded()) return;
                    clLoading.setVisibility(View.GONE);
                    Toast.makeText(getContext(),
                            "Error while posting message", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Shows an up arrow in place of the drawer icon while this editor is in front.
     */
    @Override
    public void onResume() {
        ((MainActivity) getActivity()).drawerToggle.setDrawerIndicatorEnabled(false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        super.onResume();
    }

    /**
     * Puts the drawer icon back before the next fragment appears.
     */
    @Override
    public void onStop() {
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity) getActivity()).drawerToggle.setDrawerIndicatorEnabled(true);


        // Falls back to a new View when nothing has focus, so getWindowToken() is never called on
        // null.
        View focus = getActivity().getCurrentFocus();
        if (focus == null) {
            focus = new View(getActivity());
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().
                getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        super.onStop();
    }
}
