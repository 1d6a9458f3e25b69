package com.google.android.gms.common.api;

/** Stand-in for Google Play services' Api: a marker naming a service a client may use. */
public class Api {
}
