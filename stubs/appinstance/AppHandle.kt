// Stand-in for the Firebase app handle, found by name.
package appinstance

class AppHandle(val name: String?) {
    companion object {
        /**
         * This stub builds a new handle for any name, unlike FirebaseApp, which throws for names
         * that were never initialized.
         */
        fun getInstance(name: String?) = AppHandle(name)
    }
}
