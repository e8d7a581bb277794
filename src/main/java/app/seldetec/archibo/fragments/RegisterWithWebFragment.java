/*
 * Shows the web registration page in a WebView with a loading overlay and a back button to the
 * login screen. The views are looked up through the activity in onActivityCreated, once the
 * fragment's layout is in the activity's hierarchy. loadRegisterUrl attaches registerWebviewClient
 * before loading, so the overlay tracks the first page as well. The client shows the overlay when
 * a page starts and hides it when that page's content first becomes visible.
 */
package app.seldetec.archibo.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.seldetec.archibo.R;

public class RegisterWithWebFragment extends Fragment {
    private RelativeLayout registerLoader;
    private ImageView btnBack;

    private WebView webviewRegister;

    public RegisterWithWebFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty argument bundle; no values are passed.
     */
    public static RegisterWithWebFragment newInstance() {
        RegisterWithWebFragment fragment = new RegisterWithWebFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_register_with_web, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.register);
        btnBack = getActivity().findViewById(R.id.btnBack);
        webviewRegister = getActivity().findViewById(R.id.webviewRegister);
        registerLoader = getActivity().findViewById(R.id.registerLoader);
        loadRegisterUrl();
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back replaces this fragment in login_content with a new LoginFragment, without a
                // back stack entry.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.login_content, new LoginFragment());
                transaction.commit();
            }
        });
    }

    /**
     * Built with the fragment, but its callbacks only run after loadUrl, by which point
     * registerLoader has been looked up.
     */
    WebViewClient registerWebviewClient = new WebViewClient(){
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            registerLoader.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            registerLoader.setVisibility(View.GONE);
        }
    };

    private void loadRegisterUrl() {
        String url = "https://corvana.example/register";
        webviewRegister.getSettings().setLoadsImagesAutomatically(true);
        webviewRegister.getSettings().setJavaScriptEnabled(true);
        webviewRegister.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Set before loadUrl so that the first page start already shows the overlay.
        webviewRegister.setWebViewClient(registerWebviewClient);
        // A wide viewport with overview mode lays the page out at its declared width and zooms out
        // to fit the screen.
        webviewRegister.getSettings().setUseWideViewPort(true);
        webviewRegister.getSettings().setLoadWithOverviewMode(true);
        webviewRegister.loadUrl(url);
    }
}
