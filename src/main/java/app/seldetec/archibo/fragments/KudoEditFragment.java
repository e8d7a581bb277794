/*
 * Lets the user compose a kudo card from a template and send it either as a new card or as an edit
 * of an existing one. The host sets strTemplate before the view is built, and it selects the
 * header color, title and thumbnail by resource name. Typing in the recipient field is debounced
 * through a Handler that, once input pauses, fetches matching company emails for the dropdown. The
 * send button opens a confirmation dialog whose YES runs shareKudoCard. That method validates,
 * builds the request, chooses add or edit by whether itemKey is empty, and on success pops the
 * whole back stack. onResume and onStop switch the action bar between the up arrow and the drawer
 * icon.
 */
package app.seldetec.archibo.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.seldetec.archibo.R;
import app.seldetec.archibo.activities.MainActivity;
import app.seldetec.archibo.remote.ApiUtils;
import app.seldetec.archibo.utils.MyUtils;
import app.seldetec.archibo.utils.PreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KudoEditFragment extends Fragment {
    /**
     * The what-code of the delayed message that triggers an email lookup.
     */
    private static final int TRIGGER_AUTO_COMPLETE = 100;
    /**
     * Pause in milliseconds after the last keystroke before a lookup is sent.
     */
    private static final long AUTO_COMPLETE_DELAY = 300;

    AutoCompleteTextView atvEmail;
    EditText edtMessage;
    Button btnShareKudo;
    TextView txtFromEmail;
    TextView txtToEmail;
    TextView txtTitle;
    ImageView imgThumb;
    private ConstraintLayout clLoading;
    Handler handler;

    /**
     * Template name, read when the view is built and again when sending; it must be set before
     * onCreateView runs.
     */
    public String strTemplate = "";
    /**
     * An empty value means a new card is posted; a value from the "key" argument means an existing
     * card is edited.
     */
    String itemKey = "";

    public KudoEditFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_kudo_edit, container, false);
        clLoading= view.findViewById(R.id.cl_loading);

        atvEmail = view.findViewById(R.id.edt_reci_email);

        atvEmail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only picking a suggestion updates the "To:" label; typing alone leaves it
                // unchanged.
                String selectedName = (String) parent.getItemAtPosition(position);
                txtToEmail.setText(String.format("To: %s",selectedName));
            }
        });

        atvEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field schedules nothing, but an already pending lookup can still
                // fire, which handleMessage guards against.
                if (!atvEmail.getText().toString().equals("")) {
                    // Removing and re-posting pushes the lookup back on each keystroke. Typing "a"
                    // then "b" within 300 ms sends one request, for "ab".
                    handler.removeMessages(TRIGGER_AUTO_COMPLETE);
                    handler.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //Set up handler for auto completion
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == TRIGGER_AUTO_COMPLETE) {
                    // The field may have been cleared during the delay, so the text is checked
                    // again before querying.
                    if (!TextUtils.isEmpty(atvEmail.getText())) {
                        getEmailList(atvEmail.getText().toString());
                    }
                }
                // Returning false lets the Handler fall through to its own handleMessage, which
                // this plain Handler does not override.
                return false;
            }
        });

        edtMessage = view.findViewById(R.id.edt_message);

        txtFromEmail = view.findViewById(R.id.txt_email_from);
        txtFromEmail.setText(String.format("From: %s", PreferencesUtils.getInstance().getUserEmail()));
        txtToEmail = view.findViewById(R.id.txt_email_to);
        txtToEmail.setText("");

        //Logo and Title
        txtTitle = view.findViewById(R.id.txt_title);
        // With strTemplate "gold", this looks up color "colorGOLDHeader", string "kudo_title_gold"
        // and drawable "gold". Only the color name upper-cases the template.
        int colorId = getResources().getIdentifier(String.format("color%sHeader", strTemplate.toUpperCase()), "color", getContext().getPackageName());
        txtTitle.setBackgroundResource(colorId);
        int titleId = getResources().getIdentifier(String.format("kudo_title_%s", strTemplate), "string", getContext().getPackageName());
        txtTitle.setText(titleId);
        imgThumb = view.findViewById(R.id.img_thumb);
        int thumbId = getResources().getIdentifier(strTemplate, "drawable", getContext().getPackageName());
        imgThumb.setImageResource(thumbId);

        btnShareKudo = view.findViewById(R.id.btn_share_kudo);
        btnShareKudo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirm();
            }
        });

        setHasOptionsMenu(false);

        // Arguments prefill the form for editing. Setting the email text fires the watcher and
        // schedules a lookup, which is why the handler is created above this point.
        if (getArguments() != null) {
            itemKey = getArguments().getString("key");
            atvEmail.setText(getArguments().getString("email"));
            edtMessage.setText(getArguments().getString("message"));
        }

        return view;
    }

    /**
     * Replaces the drawer icon with an up arrow while this screen is showing; onStop switches it
     * back.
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

        // The keyboard is hidden on leaving. When nothing has focus, a new blank View is created
        // so there is still an object to take a window token from.
        View view = this.getActivity().getCurrentFocus();
        if (view == null) {
            view = new View(getActivity());
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // A lookup still waiting for typing to pause is not sent for a screen that is gone.
        handler.removeMessages(TRIGGER_AUTO_COMPLETE);
        super.onDestroyView();
    }

    private void shareKudoCard() {
        // Validation runs only after the user confirms in the dialog.
        if (!MyUtils.isValidEmail(atvEmail.getText())) {
            Toast.makeText(getContext(), R.string.email_invalid, Toast.LENGTH_SHORT).show();
            return;
        }

        // The length is not trimmed, so a message of only spaces passes.
        if (edtMessage.getText().toString().length() <= 0) {
            Toast.makeText(getContext(), "Please insert message", Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        // Produces month/day/four-digit year with leading zeros, for example "03/05/" followed by
        // the year; Locale.US fixes the digits and separators.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

        params.put("FromEmailAddress", PreferencesUtils.getInstance().getUserEmail());
        params.put("RecipientEmailAddress", atvEmail.getText().toString());
        params.put("KudoMessage", edtMessage.getText().toString());
        // The picture ID is the upper-cased template, matching the case used for the header color
        // lookup.
        params.put("KudoCardPictureID", strTemplate.toUpperCase());
        params.put("ApiKey", "YOUR_API_KEY");
        params.put("TimePosted", format.format(new Date()));
        params.put("userKey", PreferencesUtils.getInstance().getUserKey());
        params.put("unitKey", PreferencesUtils.getInstance().getUnitID());
        params.put("companyKey", PreferencesUtils.getInstance().getCompanyID());

        clLoading.setVisibility(View.VISIBLE);
        // An empty itemKey posts a new card; otherwise kudoKey is added and the edit endpoint is
        // called.
        if (itemKey.equals("")) {
            ApiUtils.getAPIService().addKudoCard(PreferencesUtils.getInstance().getAuthTokenKey(), params).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (!isAdded()) return;
                    clLoading.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        Toast.makeText(getContext(), "Kudo Card posted successfully", Toast.LENGTH_SHORT).show();
                        // Popping with a null name and INCLUSIVE removes every back-stack entry,
                        // not just this screen.
                        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else
                        Toast.makeText(getContext(), "Invalid Api Key", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (!isAdded()) return;
                    clLoading.setVisibility(View.GONE);
                    // Logs the failure message; String.valueOf keeps a null message from breaking
                    // the log call.
                    Log.d("Test", String.valueOf(t.getMessage()));
                    Toast.makeText(getContext(), "Error while posting Kudo Card", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            params.put("kudoKey", itemKey);
            ApiUtils.getAPIService().editKudoCard(PreferencesUtils.getInstance().getAuthTokenKey(), params).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (!isAdded()) return;
                    clLoading.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        Toast.makeText(getContext(), "Kudo Card updated successfully", Toast.LENGTH_SHORT).show();
                        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else
                        Toast.makeText(getContext(), "Invalid Api Key", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (!isAdded()) return;
                    clLoading.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Error while posting Happiness Note", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Each successful reply replaces the dropdown adapter with the returned company emails. A
     * reply with an error status or a null body leaves the previous suggestions in place.
     */
    private void getEmailList(String email) {
        String strCmpID= PreferencesUtils.getInstance().getCompanyID();
        ApiUtils.getAPIService().getAllEmailOfCompany( strCmpID,email).enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null) {
                    // The list is copied into an array for a simple one-line dropdown.
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                            android.R.layout.simple_dropdown_item_1line,
                            response.body().toArray(new String[0]));
                    atvEmail.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getContext(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sending requires explicit confirmation; NO only closes the dialog.
     */
    private void showConfirm() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Are you sure?")
                .setMessage("Many positive things tend to go unsaid. Your sincere compliment is especial and can unstress his/her day quite a bit. A note of thankfulness, compliment, or simply a note of love; even this small act of gratitude will boost your positivity. Send this Kudo now?")
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any validation toast from shareKudoCard appears as the dialog closes.
                        shareKudoCard();
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
