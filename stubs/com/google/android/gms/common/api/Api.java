// Stand-in for the Play services Api token passed to GoogleApiClient.Builder.addApi: no members; it names an API.
package com.google.android.gms.common.api;

public final class Api {
}
