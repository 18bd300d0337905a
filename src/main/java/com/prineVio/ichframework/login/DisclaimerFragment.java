package com.prineVio.ichframework.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.prineVio.ichframework.R;
import com.prineVio.ichframework.Utills.Constants;
import com.prineVio.ichframework.model.Disclaimers;
import com.prineVio.ichframework.model.UserModel;
import com.prineVio.ichframework.network.UserWebService;

import org.json.JSONObject;

/**
 * The provider terms of service shown on the login screen: accepting saves the acceptance and lets
 * the login go on through the host's {@link DisclaimerCallBack#callDashBoard()}; declining goes
 * back to the login form.
 */
public class DisclaimerFragment extends Fragment {

    private DisclaimerCallBack disclaimerCallBack;
    private Disclaimers disclaimers;
    private boolean isFromLogin;

    /**
     * Without a callback, accepting only closes the disclaimer.
     */
    public void setDisclaimerCallBack(DisclaimerCallBack disclaimerCallBack) {
        this.disclaimerCallBack = disclaimerCallBack;
    }

    /**
     * The acceptance is saved for the signed-in user, whichever user and sign-up type are given.
     *
     * @param isFromLogin whether the login goes on once the disclaimer is accepted
     */
    public void initFragment(UserModel userModel, boolean isFromLogin, Disclaimers disclaimers, String registrationType) {
        this.isFromLogin = isFromLogin;
        this.disclaimers = disclaimers;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.disclaimer_dialog, container, false);
        ((TextView) view.findViewById(R.id.disclaimer_text)).setText(disclaimers.getProviderToS().getText());
        view.findViewById(R.id.disclaimer_accept).setOnClickListener(v -> accept());
        // Declining acts as the back key of the host activity.
        view.findViewById(R.id.disclaimer_decline).setOnClickListener(v -> requireActivity().onBackPressed());
        return view;
    }

    private void accept() {
        // The singleton is destroyed before getInstance, so the request goes through an instance
        // obtained with this fragment's context.
        UserWebService.destroy();
        // The ToS id tells the server which document was accepted.
        UserWebService.getInstance(requireContext()).putDisclaimer(true, this::onAccepted, disclaimers.getProviderToS().getId());
    }

    private void onAccepted(JSONObject response) {
        // The answer may come after the fragment left its activity, and requireContext and the
        // fragment manager would throw then.
        if (!isAdded()) {
            return;
        }
        // Only success == 1 counts. A null answer shows the generic retry message; any other
        // answer shows its own message.
        if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
            // Popped before the callback, so the disclaimer is gone when the dashboard opens. With
            // isFromLogin false, accepting only closes it.
            getParentFragmentManager().popBackStack();
            if (disclaimerCallBack != null && isFromLogin) {
                disclaimerCallBack.callDashBoard();
            }
        } else {
            Toast.makeText(requireContext(), response == null ? getString(R.string.error_retrieving_data_try_again_)
                    : response.optString(Constants.MESSAGE_KEY), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The login screen's side of the disclaimers: shows them, and goes on once they are accepted.
     */
    public interface DisclaimerCallBack {
        /** The disclaimer was accepted: the login goes on. */
        void callDashBoard();

        /** Reads the disclaimers a login answer asks for. */
        void disclaimerParsing(JSONObject response, UserModel userModel);

        void showDisclaimersView(boolean isFromLogin, Disclaimers disclaimers);

        void fbLogin(Disclaimers disclaimers);

        void twitterLogin(Disclaimers disclaimers);
    }
}
