/*
 * Shows the user's current alias and lets them submit a new one. initViews opens a progress dialog
 * and calls getPreferencesList, and showPrefValues fills the current alias from userPreference. On
 * the update button, getData trims the input, isValid rejects an empty value, and a POST sends it
 * as the "Alias" parameter. The listener shows the server message, clears the input and displays
 * the alias returned in the result data.
 */
package com.aldarix.telebit.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldarix.telebit.R;
import com.aldarix.telebit.appdev360.baseutils.L;
import com.aldarix.telebit.httputils.AsyncTaskListener;
import com.aldarix.telebit.httputils.BaseParser;
import com.aldarix.telebit.httputils.HttpAsyncRequest;
import com.aldarix.telebit.httputils.TaskResult;
import com.aldarix.telebit.parser.UpdateAliasParser;

public class UpdateAliasFragment extends BaseFragment implements View.OnClickListener {

    TextView existingAlias;
    EditText newAlias;
    String newAliasName;
    Button updateAliasPreference;

    @Override
    public int getLayoutId() {
        return R.layout.update_alias_fragment;
    }

    @Override
    public void initViews(View v) {
        existingAlias = (TextView) v.findViewById(R.id.existingAlias);
        newAlias = (EditText) v.findViewById(R.id.newAlias);
        updateAliasPreference = (Button) v.findViewById(R.id.updateAliasPreference);

        updateAliasPreference.setOnClickListener(this);
        // The progress dialog stays up while getPreferencesList loads the stored preferences.
        showDialoge("Fetching Alias Name");
        getPreferencesList();
    }

    public void cleanViews() {
        clearViews(newAlias);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.updateAliasPreference:
                // getData must run before isValid, which reads newAliasName; an entry of only
                // spaces fails because it is trimmed first.
                getData();
                if (isValid()) {
                    getFragmentHelper().closeKeyBoard();
                    showDialoge("Updating Alias Name");
                    updateAliasRequest();
                }
                break;
        }
    }

    @Override
    public void showPrefValues() {
        existingAlias.setText(userPreference.getAlias());
    }

    private boolean isValid() {
        boolean valid = false;
        if (newAliasName.isEmpty()) {
            setError(newAlias, "Please enter alias name");
        } else
            valid = true;
        return valid;
    }

    public void getData() {
        newAliasName = newAlias.getText().toString().trim();
    }

    private void updateAliasRequest() {
        getFragmentHelper().setWebserviceHeaderValues("https://api.coinwallet.example/api/v0/pref/alias", HttpAsyncRequest.RequestType.POST, new UpdateAliasParser(), updateAliasListener, null);
        getFragmentHelper().getHttpAsyncRequestObject().addParam("Alias", newAliasName);
        getFragmentHelper().getHttpAsyncRequestObject().execute();
    }

    /**
     * Ignores results after the fragment is detached, closes the progress dialog, substitutes
     * ERROR_MESSAGE for an empty response, and reports an unauthorized code before branching on
     * success.
     */
    private AsyncTaskListener updateAliasListener = new AsyncTaskListener() {
        @Override
        public void onComplete(TaskResult result) {
            if (!isAdded())
                return;
            closeDialoge();
            String response = result.message;
            if (response == null || response.isEmpty())
                response = ERROR_MESSAGE;
            L.d("Result Update alias ", response);
            if (result.code == BaseParser.UNAUTHORIZED_ACCESS)
                invalidTokenApperared(response);

            if (result.isSuccess()) {
                try {
                    displayToast(response);
                    cleanViews();
                    String alias = (String) result.getData();
                    // The alias shown comes from the response data, not from the text the user
                    // typed.
                    existingAlias.setText(alias);
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e("Update alias listener exception", e.toString());
                }
            } else {
                displayToast(response);
            }
        }
    };
}
