/*
 * Shows the happiness note form and fills it from the arguments when a note is being edited. On
 * Post it sends one request body to the add endpoint or the edit endpoint, chosen by whether
 * itemKey is empty. A loading overlay covers the form while the request runs, and on success the
 * fragment pops itself off the back stack. onResume and onStop swap the host's drawer indicator
 * and up arrow, and onStop also hides the soft keyboard, so the fragment must be hosted by
 * MainActivity.
 */
package app.seldetec.archibo.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

/**
 * Writes a new happiness note, or edits the one named by the "key", "message", "event" and
 * "picid" arguments. The emotion picture is the position of the checked button plus one, so the
 * third button is drawable "emotion_3".
 */
public class HappinessEditFragment extends Fragment {

    private EditText edtFeedback;
    private EditText edtEvent;
    private RadioGroup rgEmotion;
    private ConstraintLayout clLoading;

    /**
     * An empty key means a new note is added; a non-empty key means that note is edited.
     */
    String itemKey = "";

    public HappinessEditFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_happiness_edit, container, false);

        clLoading = rootView.findViewById(R.id.cl_loading);
        edtFeedback = rootView.findViewById(R.id.edt_feedback);
        edtEvent = rootView.findViewById(R.id.edt_event);
        rgEmotion = rootView.findViewById(R.id.rg_emotion);

        // Picture 1 is the default when no arguments are given, which checks the first button. A
        // picid of 3 checks the button at index 2.
        int picId = 1;
        if (getArguments() != null) {
            itemKey = getArguments().getString("key");
            edtFeedback.setText(getArguments().getString("message"));
            edtEvent.setText(getArguments().getString("event"));
            picId = getArguments().getInt("picid", 1);
        }
        ((RadioButton) rgEmotion.getChildAt(picId - 1)).setChecked(true);

        Button btnPost = rootView.findViewById(R.id.btn_post);
        btnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap with empty feedback does nothing and shows no message.
                if (edtFeedback.getText().toString().length() > 0) {
                    postNote();
                }
            }
        });

        ((MainActivity) getActivity()).setFilterText(0);
        return rootView;
    }

    private void postNote() {
        HashMap<String, Object> body = new HashMap<>();
        // The entry date is sent as month/day/year in the US locale, so its format does not depend
        // on the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

        body.put("UserEmailAddress", PreferencesUtils.getInstance().getUserEmail());
        body.put("Feedback", edtFeedback.getText().toString());
        body.put("EventName", edtEvent.getText().toString());
        // Maps the checked button back to its index plus one, the reverse of the setup in
        // onCreateView. The third button sends 3.
        body.put("HappinessPicture", rgEmotion.indexOfChild(rgEmotion.findViewById(rgEmotion.getCheckedRadioButtonId())) + 1);
        body.put("EntryDate", sdf.format(new Date()));
        body.put("ApiKey", "YOUR_API_KEY");
        body.put("userKey", PreferencesUtils.getInstance().getUserKey());
        body.put("unitKey", PreferencesUtils.getInstance().getUnitID());
        body.put("companyKey", PreferencesUtils.getInstance().getCompanyID());

        // The same callback handles replies to both add and edit.
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!isAdded()) return;
                clLoading.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    Toast.makeText(getContext(), "Happiness Note posted successfully", Toast.LENGTH_SHORT).show();
                    // Success returns to the screen that opened the editor.
                    getFragmentManager().popBackStack();
                } else {
                    // Every non-successful reply shows this same text, whatever error the server
                    // returned.
                    Toast.makeText(getContext(), "Invalid Api Key", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded()) return;
                clLoading.setVisibility(View.GONE);
                Toast.makeText(getContext(), "Error while posting Happiness Note", Toast.LENGTH_SHORT).show();
            }
        };

        // The overlay is shown before the request is queued, and both callback paths hide it
        // again.
        clLoading.setVisibility(View.VISIBLE);
        // An empty itemKey means a new note. An edit sends the same body with noteKey added.
        if (itemKey.equals("")) {
            ApiUtils.getAPIService().addHapinessNote(PreferencesUtils.getInstance().getAuthTokenKey(), body).enqueue(callback);
        } else {
            body.put("noteKey", itemKey);
            ApiUtils.getAPIService().editHapinessNote(PreferencesUtils.getInstance().getAuthTokenKey(), body).enqueue(callback);
        }
    }

    /**
     * Replaces the drawer indicator with an up arrow while the editor is showing. onStop reverses
     * both settings.
     */
    @Override
    public void onResume() {
        ((MainActivity) getActivity()).drawerToggle.setDrawerIndicatorEnabled(false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        super.onResume();
    }

    @Override
    public void onStop() {
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity) getActivity()).drawerToggle.setDrawerIndicatorEnabled(true);

        // A new View stands in when nothing has focus, so the keyboard call below still has a view
        // to take a window token from.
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
