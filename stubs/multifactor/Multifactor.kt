// Stand-in for Firebase Auth's multi-factor types: assertions, credentials, resolver and callback.
package multifactor

import com.google.firebase.auth.FirebaseAuth

open class Assertion

class CredentialInfo(val id: String?, val code: String?) {
    companion object {
        fun create(id: String?, code: String?) = CredentialInfo(id, code)
    }
}

class PhoneAssertion(val credential: CredentialInfo) : Assertion()

class TotpAssertion : Assertion()

open class Resolver

class AuthCallback(val auth: FirebaseAuth)
