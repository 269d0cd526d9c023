package checks

import com.google.android.gms.common.internal.Preconditions

object Checks {
    fun notNull(value: Any?) {
        Preconditions.checkNotNull(value)
    }

    fun notEmpty(value: String?) {
        Preconditions.checkNotEmpty(value)
    }
}
