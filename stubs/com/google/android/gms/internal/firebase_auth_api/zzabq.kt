// Stand-in for Firebase Auth's sign-in API: finishing a second-factor sign-in gives its details.
package com.google.android.gms.internal.firebase_auth_api

import appinstance.AppHandle
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import multifactor.Assertion
import multifactor.AuthCallback

class zzabq {
    fun zza(app: AppHandle, details: Any?, assertion: Assertion, sessionId: String?, callback: AuthCallback): Task<Any?> =
        Tasks.forResult(details)

    fun zza(app: AppHandle, details: Any?, assertion: Assertion, sessionId: String?, tenantId: String?, callback: AuthCallback): Task<Any?> =
        Tasks.forResult(details)
}
