/*
 * Checks the entered email locally, sends it as the single "email" field of the forgetPassword
 * call, and reports the outcome in a toast. The send button is disabled while the request runs and
 * enabled again in both callbacks, which stops repeated taps from queueing more requests. Each
 * callback checks isAdded first, so a reply that arrives after the fragment left its activity
 * touches no views.
 */
package app.seldetec.archibo.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.seldetec.archibo.R;
import app.seldetec.archibo.remote.ApiUtils;
import app.seldetec.archibo.utils.MyUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks for the account's email and sends it to forgotPassword. Opened from the login form on the
 * back stack, so Back returns there.
 */
public class ForgetPasswordFragment extends Fragment {

    private EditText edtEmail;
    private Button btnSend;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_forget_password, container, false);
        edtEmail = rootView.findViewById(R.id.edt_email);
        btnSend = rootView.findViewById(R.id.btn_send);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEmail();
            }
        });
        return rootView;
    }

    private void sendEmail() {
        // An invalid address stops here with a toast, and nothing is sent.
        if (!MyUtils.isValidEmail(edtEmail.getText().toString())) {
            Toast.makeText(getActivity(), R.string.email_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> body = new HashMap<>();
        body.put("email", edtEmail.getText().toString());

        btnSend.setEnabled(false);
        ApiUtils.getAPIService().forgetPassword(body).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Skips all UI work once the fragment is detached, because getActivity would then
                // be null.
                if (!isAdded()) return;
                btnSend.setEnabled(true);
                if (response.isSuccessful() && response.body() != null) {
                    // The success toast shows the body's toString, in whatever shape Gson parsed
                    // it.
                    Toast.makeText(getActivity(), response.body().toString(), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // The error body is read as JSON with a "message" field. If it cannot be
                        // read or parsed, the HTTP status message is shown instead.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Toast.makeText(getActivity(), jObjError.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (IOException | JSONException ex) {
                        Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (!isAdded()) return;
                btnSend.setEnabled(true);
                // Network and conversion failures show the throwable's localized message.
                Toast.makeText(getActivity(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
