/*
 * Both maps live in the companion, so every Registry instance and caller shares them, and entries
 * stay until they are removed.
 */
package mfa

/** Keeps, by id, the resolvers and assertions that earlier calls stored. */
class Registry {
    companion object {
        val resolvers = HashMap<String?, Any>()
        val assertions = HashMap<String?, Any>()
    }
}
