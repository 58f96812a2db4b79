// Stand-in for Google+ share intents: only the members the game calls; the Builder makes an ACTION_SEND Intent (text,
// stream, content URL, call to action, deep-link id as extras), and getDeepLinkId reads the deep-link id back from an
// Intent that carries one.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class ShareIntents {
    static final String EXTRA_DEEP_LINK_ID = "unnamed.DEEP_LINK_ID";

    private ShareIntents() {
    }

    public static String getDeepLinkId(Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_DEEP_LINK_ID);
    }

    public static final class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");

        public Builder(Activity activity) {
        }

        public Builder addStream(Uri uri) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            return this;
        }

        public Builder setType(String type) {
            intent.setType(type);
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            intent.putExtra("unnamed.CONTENT_URL", uri);
            return this;
        }

        public Builder addCallToAction(String label, Uri uri, String deepLinkId) {
            intent.putExtra("unnamed.CALL_TO_ACTION_LABEL", label);
            intent.putExtra("unnamed.CALL_TO_ACTION_URL", uri);
            intent.putExtra("unnamed.CALL_TO_ACTION_DEEP_LINK_ID", deepLinkId);
            return this;
        }

        /**
         * This stub drops title, description and thumbnail, while the PlusShare builder also puts
         * them in the Intent as extras.
         */
        public Builder setContentDeepLinkId(String deepLinkId, String title, String description, Uri thumbnail) {
            intent.putExtra(EXTRA_DEEP_LINK_ID, deepLinkId);
            return this;
        }

        public Builder setText(CharSequence text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
