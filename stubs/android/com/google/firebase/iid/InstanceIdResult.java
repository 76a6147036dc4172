// Stand-in for the instance-ID library's InstanceIdResult (its service cannot be had here): only
// the members the app calls.
package com.google.firebase.iid;

/**
 * Result of FirebaseInstanceId.getInstanceId().
 */
public interface InstanceIdResult {

    String getToken();
}
