/*
 * Runs a one-shot Google sign-in. On creation the activity builds a Credential Manager request
 * that carries a Google ID option and asks for a credential asynchronously. It closes itself
 * however the request ends. A successful response is narrowed to a Google ID token credential, and
 * its token goes to GenericStaticApproach.sendToJs behind a "googleCall:" prefix, while errors are only
 * logged. No state is kept between launches, so each sign-in needs a new launch of the activity.
 */
package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

public class GoogleLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CredentialManager credentialManager = CredentialManager.create(GoogleLoginActivity.this);

        GetGoogleIdOption googleIdOption = new GetGoogleIdOption.Builder()
                .setServerClientId("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .setFilterByAuthorizedAccounts(false)
                .setAutoSelectEnabled(/*autoSelectEnabled=*/false)
                .build();

        GetCredentialRequest request = new GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build();

        // The null argument passes no cancellation signal, and the main executor runs both
        // callbacks on the UI thread, where finish() is called.
        credentialManager.getCredentialAsync(
                GoogleLoginActivity.this,
                request,
                null,
                ContextCompat.getMainExecutor(GoogleLoginActivity.this),
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onResult(GetCredentialResponse result) {
                        handleSuccess(result);
                        finish();
                    }

                    @Override
                    public void onError(GetCredentialException e) {
                        Log.d("googleLogin", "cancel:" + e.getMessage());
                        handleCancel();
                        finish();
                    }
                }
        );
    }

    /**
     * Any credential that is not a custom one of the Google ID token type is dropped with no
     * message to the game, though the activity still finishes.
     */
    private void handleSuccess(GetCredentialResponse result) {
        Credential credential = result.getCredential();
        if (credential instanceof CustomCredential) {
            CustomCredential customCredential = (CustomCredential) credential;
            if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(customCredential.getType())) {
                Bundle credentialData = customCredential.getData();
                GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credentialData);
                String idToken = googleIdTokenCredential.getIdToken();
                Log.d("googleLogin", "idToken received");
                GenericStaticApproach.sendToJs("googleCall:"+idToken);
            }
        }

    }
    private void handleCancel(){
        Log.d("googleLogin", "cancel");
    }
}
