package com.google.android.gms.common.api;

/** Stand-in for Google Play services: names an API that a GoogleApiClient is built with, with options O. */
public final class Api<O> {
}
