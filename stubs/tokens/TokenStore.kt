// Stand-in for Firebase Messaging's token store, whose type alone is checked.
package tokens

class TokenStore
