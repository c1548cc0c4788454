// Stand-in for Google Play services' PlusShare (Google+ sharing): there is no Google+ app here, so
// the builder makes a plain ACTION_SEND intent (ACTION_SEND_MULTIPLE for several streams) from the
// type, text and stream uris it is given.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class PlusShare {

    private PlusShare() {
    }

    public static class Builder {

        private String type;
        private CharSequence text;
        private final ArrayList<Uri> streams = new ArrayList<>();

        /** The context (the calling activity) is not needed to build a plain send intent. */
        public Builder(Context context) {
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder addStream(Uri uri) {
            if (uri != null) {
                streams.add(uri);
            }
            return this;
        }

        public Intent getIntent() {
            Intent intent = new Intent(streams.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
            if (type != null) {
                intent.setType(type);
            } else {
                intent.setType(streams.isEmpty() ? "text/plain" : "image/*");
            }
            if (text != null) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }
            if (streams.size() == 1) {
                intent.putExtra(Intent.EXTRA_STREAM, streams.get(0));
            } else if (streams.size() > 1) {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(streams));
            }
            if (!streams.isEmpty()) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            return intent;
        }
    }
}
