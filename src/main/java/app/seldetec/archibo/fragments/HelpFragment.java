/*
 * Shows a help title and text chosen by the page name that the application object reports as
 * current, with an OK button that goes back to the previous screen. While visible, it swaps the
 * drawer indicator for an up arrow and calls hideHelp(true) on MainActivity; onStop undoes all
 * three, so the two methods must stay in step.
 */
package app.seldetec.archibo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.seldetec.archibo.MyApp;
import app.seldetec.archibo.R;
import app.seldetec.archibo.activities.MainActivity;

public class HelpFragment extends Fragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        Button button = view.findViewById(R.id.btn_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popping the back stack removes this help screen and brings back the one it
                // replaced.
                getFragmentManager().popBackStack();
            }
        });
        TextView txtHelp = view.findViewById(R.id.txt_help);

        // A switch on a String throws NullPointerException for null, so getStrCurrentPage must
        // return a non-null name here.
        String strPage = ((MyApp) getActivity().getApplication()).getStrCurrentPage();
        switch (strPage) {
            // Any name not listed below gets the home help text, including an unknown one.
            default:
                ((MainActivity) getActivity()).getSupportActionBar().setTitle("Help - Home");
                txtHelp.setText(R.string.home_help_registered);
                break;
            case "happiness":
                ((MainActivity) getActivity()).getSupportActionBar().setTitle("Help - Happiness Door");
                txtHelp.setText(R.string.happiness_help);
                break;
            case "retrospective":
                ((MainActivity) getActivity()).getSupportActionBar().setTitle("Help - Scrum Retro Coaching Cards");
                txtHelp.setText(R.string.scrum_retrospective_help);
                break;
            case "scrumcoaching":
                ((MainActivity) getActivity()).getSupportActionBar().setTitle("Help - Scrum Master Coaching Cards");
                txtHelp.setText(R.string.scrum_coaching_help);
                break;
            case "productowner":
                ((MainActivity) getActivity()).getSupportActionBar().setTitle("Help - Product Owner Coaching Cards");
                txtHelp.setText(R.string.productowner_help);
                break;
            case "scrumquotes":
                ((MainActivity) getActivity()).getSupportActionBar().setTitle("Help - Scrum Mastery Quotes");
                txtHelp.setText(R.string.scrum_quotes_help);
                break;
            case "improvcard":
                ((MainActivity) getActivity()).getSupportActionBar().setTitle("Help - Improv Cards");
                txtHelp.setText(R.string.improv_card_help);
                break;
            case "kudocard":
                ((MainActivity) getActivity()).getSupportActionBar().setTitle("Help - Kudo Cards");
                txtHelp.setText(R.string.kudo_card_help);
                break;
        }

        return view;
    }

    /**
     * These changes run each time the screen resumes, before the superclass call.
     */
    @Override
    public void onResume() {
        ((MainActivity) getActivity()).drawerToggle.setDrawerIndicatorEnabled(false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((MainActivity) getActivity()).hideHelp(true);
        super.onResume();
    }

    /**
     * Restores the drawer indicator, removes the up arrow and calls hideHelp(false), reversing
     * onResume.
     */
    @Override
    public void onStop() {
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity) getActivity()).drawerToggle.setDrawerIndicatorEnabled(true);
        ((MainActivity) getActivity()).hideHelp(false);
        super.onStop();
    }

}
