// Stand-in for Firebase Auth's sign-in continuation: hands the task's outcome on.
package continuation

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import resolvers.ResolverSession

class SessionContinuation(val session: ResolverSession, val type: Int) : Continuation<Any?, Task<Any?>> {
    override fun then(task: Task<Any?>): Task<Any?> = task
}
