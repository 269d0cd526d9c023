// Stand-in for Firebase Auth's multi-factor resolver: its app, pending sign-in details and session token.
package resolvers

import multifactor.Resolver

class ResolverSession(val appName: String?, val details: Any?, val token: SessionToken) : Resolver()

class SessionToken(val id: String?)
