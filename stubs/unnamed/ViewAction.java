// Stand-in for an App Indexing view action: only the member the game calls; create(type, title, uri) holds the three.
package unnamed;

import android.net.Uri;

public final class ViewAction {
    private final String type;
    private final String title;
    private final Uri uri;

    private ViewAction(String type, String title, Uri uri) {
        this.type = type;
        this.title = title;
        this.uri = uri;
    }

    public static ViewAction create(String type, String title, Uri uri) {
        return new ViewAction(type, title, uri);
    }
}
