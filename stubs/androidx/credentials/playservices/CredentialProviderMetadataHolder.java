/*
 * Stand-in for the sign-in provider library's holder service: it only carries, in the manifest,
 * the meta-data by which CredentialManager finds CredentialProviderPlayServicesImpl.
 */
package androidx.credentials.playservices;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CredentialProviderMetadataHolder extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
