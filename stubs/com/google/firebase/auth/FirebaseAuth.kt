// Stand-in for Firebase Auth's entry point (a sign-in service): the app, its API and tenant id.
package com.google.firebase.auth

import appinstance.AppHandle
import com.google.android.gms.internal.firebase_auth_api.zzabq

class FirebaseAuth(val app: AppHandle) {
    val api = zzabq()
    var tenantId: String? = null

    companion object {
        /**
         * This stub builds a new object per call, unlike FirebaseAuth, which returns one shared
         * instance per app.
         */
        fun getInstance(app: AppHandle) = FirebaseAuth(app)
    }
}
