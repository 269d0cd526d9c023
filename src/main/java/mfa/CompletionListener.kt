/*
 * Bridges a Play services Task to a ReplyCallback: a successful result is forwarded, and a
 * failure's exception is wrapped.
 */
package mfa

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import errors.ErrorMapper

class CompletionListener(val callback: ResultCallback, val type: Int) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        if (task.isSuccessful) {
            callback.success(task.result)
        } else {
            // ErrorMapper names the error by its class, then ErrorList sends the code, message and
            // null details.
            callback.error(ErrorMapper.wrap(task.exception!!))
        }
    }
}
