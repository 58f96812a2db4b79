// Stand-in for Google App Indexing: only the members the game calls; API is the token for addApi, and indexApi
// accepts the start and end of each screen view (nothing is indexed or read back).
package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndexApi {
    public static final Api API = new Api();
    public static final AppIndexApi indexApi = new AppIndexApi();

    private AppIndexApi() {
    }

    public void start(GoogleApiClient client, ViewAction action) {
    }

    public void end(GoogleApiClient client, ViewAction action) {
    }
}
