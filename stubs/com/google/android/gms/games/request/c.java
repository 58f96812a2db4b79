// Stand-in for the Play Games request results in their obfuscated form: only the members the game calls; c.a is a load
// result (status, a(type) = buffer of that type), c.b an accept result (a(id) = status code for that request).
package com.google.android.gms.games.request;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public final class c {
    private c() {
    }

    public static final class a {
        private final Status status;
        private final List<GameRequest> requests;

        public a(Status status, List<GameRequest> requests) {
            this.status = status;
            this.requests = requests;
        }

        public Status a() {
            return status;
        }

        public com.google.android.gms.games.request.a a(int type) {
            ArrayList<GameRequest> ofType = new ArrayList<GameRequest>();
            for (GameRequest request : requests) {
                if (request.i() == type) {
                    ofType.add(request);
                }
            }
            return new com.google.android.gms.games.request.a(ofType);
        }
    }

    public static final class b {
        private final String id;
        private final int code;

        public b(String id, int code) {
            this.id = id;
            this.code = code;
        }

        // Status code of the named request; 1 for a request this result is not about.
        public int a(String requestId) {
            return id.equals(requestId) ? code : 1;
        }
    }
}
