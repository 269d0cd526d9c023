/*
 * Routes calls from several plugin channels and libraries through one class: the type number given
 * at construction picks which branch handleMessage, onFailure and create run, and delegate holds
 * the object that branch casts and uses. handleMessage reads a positional argument list and
 * answers through the Reply. Most branches send a one-element null list on success, or an error
 * list built from the caught Throwable. The multi-factor and renderer branches answer later
 * through a callback instead. accepts, then, onSnapshot, onKeyEventResult and isSameView ignore
 * type and expect delegate to be of the kind they cast to.
 */
package app.channel

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import appinstance.AppHandle
import callbacks.ReplyCallback
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.internal.UnsafeAllocator
import com.google.gson.internal.reflect.ReflectionHelper
import continuation.SessionContinuation
import core.ViewFilter
import errors.ErrorMapper
import factory.Instantiator
import io.flutter.view.SemanticsNode
import maps.RendererInit
import messaging.ErrorListener
import messaging.MessageHandler
import mfa.CompletionListener
import mfa.MfaInfo
import mfa.Registry
import mfa.ResultCallback
import multifactor.Assertion
import multifactor.AuthCallback
import multifactor.CredentialInfo
import multifactor.PhoneAssertion
import multifactor.Resolver
import multifactor.TotpAssertion
import platform.PlatformError
import platform.RenderMode
import platform.SnapshotCallback
import plugin.ErrorDetails
import plugin.ExposureCallback
import plugin.KeyEventHandler
import plugin.PluginBinding
import rendering.Renderer
import replies.Reply
import resolvers.ResolverSession
import tokens.TokenStore
import util.ErrorList
import util.ListFactory
import webview.Api
import webview.Bridge
import webview.CustomViewHandler
import webview.GeoPermissionHandler
import webview.HandlerBase
import webview.LongCallHandler
import webview.ReplyHandler
import webview.StringHandler
import webview.StringReply
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.ArrayList
import org.json.JSONException
import org.json.JSONObject

class MessageDispatcher(
    val delegate: Any?,
    val type: Int
) : Continuation<Any?, Any?>,
    ViewFilter,
    ErrorListener,
    KeyEventHandler,
    MessageHandler,
    Instantiator {

    override fun accepts(view: View?): Boolean {
        // Here delegate must be an array of classes. A view is accepted if any class in it is a
        // supertype of the view's runtime class, so a null view or an empty array gives false.
        for (clazz in delegate as Array<out Class<*>>) {
            if (clazz.isInstance(view)) {
                return true
            }
        }
        return false
    }

    override fun handleMessage(args: Any?, reply: Reply) {
        when (this.type) {
            10 -> {
                val list = ArrayList<Any?>()
                val values = args as ArrayList<*>
                // The arguments are positional: resolver id, optional phone info, then assertion
                // id. When phone info is present it is used and the assertion id is ignored.
                val resolverId = values[0] as String?
                val phoneInfo = values[1] as MfaInfo?
                val assertionId = values[2] as String?
                val callback = ResultCallback(list, reply, 14)
                delegate as Registry
                // Resolvers and assertions come from Registry's shared maps, keyed by ids handed
                // out earlier. An unknown resolver id is answered with an error instead of being
                // thrown.
                val resolver = Registry.resolvers[resolverId] as Resolver?
                if (resolver == null) {
                    callback.error(ErrorMapper.wrap(Exception("Resolver not found")))
                } else {
                    val assertion: Assertion?
                    if (phoneInfo != null) {
                        val credential = CredentialInfo.create(phoneInfo.credentialId, phoneInfo.credentialCode)
                        assertion = PhoneAssertion(credential)
                    } else {
                        assertion = Registry.assertions[assertionId] as Assertion?
                    }
                    val session = resolver as ResolverSession
                    // The FirebaseAuth instance is looked up from the app named in the session, so
                    // the resolve runs against the app that produced the resolver.
                    val auth = FirebaseAuth.getInstance(AppHandle.getInstance(session.appName))
                    val details = session.details
                    // A missing assertion or session token throws here, out of handleMessage,
                    // rather than being reported through the callback.
                    Preconditions.checkNotNull(assertion)
                    val token = session.token
                    Preconditions.checkNotNull(token)
                    val task: Task<*>
                    if (assertion is PhoneAssertion) {
                        val sessionId = token.id
                        Preconditions.checkNotEmpty(sessionId)
                        task = auth.api.zza(auth.app, details, assertion, sessionId, AuthCallback(auth))
                    } else {
                        // Only phone and TOTP assertions are accepted. The TOTP call also passes
                        // auth.tenantId.
                        if (assertion !is TotpAssertion) {
                            throw IllegalArgumentException("multiFactorAssertion must be either PhoneMultiFactorAssertion or TotpMultiFactorAssertion.")
                        }
                        val sessionId = token.id
                        Preconditions.checkNotEmpty(sessionId)
                        task = auth.api.zza(auth.app, details, assertion, sessionId, auth.tenantId, AuthCallback(auth))
                    }
                    // The sign-in task is chained through SessionContinuation, and its completion
                    // goes to the callback, so the reply is sent asynchronously.
                    task.continueWithTask(SessionContinuation(session, 23))
                        .addOnCompleteListener(CompletionListener(callback, 16))
                }
            }

            12 -> {
                val renderer = delegate as Renderer
                val list = ArrayList<Any?>()
                val mode = (args as ArrayList<*>)[0] as RenderMode?
                val callback = ReplyCallback(list, reply, 15)
                var rendererType = 0
                // Initialization is refused if this renderer is already initialized or if an
                // earlier call has left a callback pending in the shared Renderer.pendingCallback.
                if (!renderer.initialized && Renderer.pendingCallback == null) {
                    Renderer.pendingCallback = callback
                    // Maps the requested mode to the initializer's renderer value; 0 keeps the default.
                    if (mode != null) {
                        // For example, ordinal 0 requests renderer 1 and ordinal 1 requests 2. Any
                        // other ordinal, or a null mode, passes 0.
                        when (mode.ordinal) {
                            0 -> rendererType = 1
                            1 -> rendererType = 2
                        }
                    }
                    RendererInit.initialize(renderer.context as Context, rendererType, renderer)
                } else {
                    callback.error(
                        PlatformError(
                            null,
                            "Renderer already initialized",
                            "Renderer initialization called multiple times"
                        )
                    )
                }
            }

            14 -> {
                val handler = delegate as CustomViewHandler?
                val callback = (args as List<Any?>)[0] as WebChromeClient.CustomViewCallback
                // handler!! fails the call when no handler is bound. That failure, and any thrown
                // by onCustomViewHidden, is caught and sent back as an error list rather than
                // thrown.
                val wrapped: List<Any?> = try {
                    handler!!
                    callback.onCustomViewHidden()
                    ListFactory.of(null)
                } catch (e: Throwable) {
                    ErrorList.of(e)
                }
                reply.send(wrapped)
            }

            15 -> {
                val handler = delegate as LongCallHandler?
                val id = (args as List<Any?>)[0] as Long
                val wrapped: List<Any?> = try {
                    // The handler's bridge API is invoked with the id and a ReplyHandler wrapping
                    // the same handler. A delegate of the wrong type throws a ClassCastException,
                    // which is caught and returned as an error list.
                    val base = handler as HandlerBase
                    val api = (base.bridge as Bridge).api as Api
                    api.invoke(id, ReplyHandler(base))
                    ListFactory.of(null)
                } catch (e: Throwable) {
                    ErrorList.of(e)
                }
                reply.send(wrapped)
            }

            16 -> {
                val handler = delegate as GeoPermissionHandler?
                val values = args as List<Any?>
                // Four arguments are read here: callback, origin, allow and retain. A shorter list
                // or a wrong type throws outside the try, so no error reply is sent.
                val callback = values[0] as GeolocationPermissions.Callback
                val origin = values[1] as String
                val allow = values[2] as Boolean
                val retain = values[3] as Boolean
                val wrapped: List<Any?> = try {
                    handler!!
                    callback.invoke(origin, allow, retain)
                    ListFactory.of(null)
                } catch (e: Throwable) {
                    ErrorList.of(e)
                }
                reply.send(wrapped)
            }

            else -> {
                // Every other type takes an id and a text and passes them to the bridge API, with
                // the text wrapped in a StringReply.
                val handler = delegate as StringHandler?
                val values = args as List<Any?>
                val id = values[0] as Long
                val text = values[1] as String
                val wrapped: List<Any?> = try {
                    ((handler!!.bridge as Bridge).api as Api).invoke(id, StringReply(text, handler))
                    ListFactory.of(null)
                } catch (e: Throwable) {
                    ErrorList.of(e)
                }
                reply.send(wrapped)
            }
        }
    }

    override fun onFailure(code: String?, message: String?) {
        // Type 7 reports a fixed exposure-offset error and ignores both arguments. Every other
        // type forwards only message to the binding's channel handler, so code is dropped.
        when (this.type) {
            7 -> {
                (delegate as ExposureCallback).onError(
                    ErrorDetails(
                        null,
                        "setExposureOffsetFailed",
                        "Could not set exposure offset."
                    )
                )
            }
            else -> (this.delegate as PluginBinding).channel.handler.reportError(message)
        }
    }

    fun isSameView(node: SemanticsNode?): Boolean {
        // The comparison is by identity, so an equal but distinct node does not count as the same.
        val target = this.delegate as SemanticsNode?
        return node === target
    }

    @Throws(IOException::class)
    override fun then(task: Task<Any?>): Any? {
        this.delegate as TokenStore
        // getResult rethrows an IOException raised by the task. A null result bundle is treated as
        // service unavailable.
        val bundle = task.getResult(IOException::class.java) as Bundle?
            ?: throw IOException("SERVICE_NOT_AVAILABLE")
        // The keys are checked in order: a registration id wins, then an unregistered value, and
        // only then the error key. For example, an error of RST becomes INSTANCE_ID_RESET and any
        // other error string becomes the exception message. A bundle with none of the three keys
        // is logged and fails as service unavailable.
        var str = bundle.getString("registration_id")
        if (str != null) {
            return str
        }
        str = bundle.getString("unregistered")
        if (str != null) {
            return str
        }
        str = bundle.getString("error")
        if ("RST" == str) {
            throw IOException("INSTANCE_ID_RESET")
        } else if (str != null) {
            throw IOException(str)
        } else {
            Log.w("FirebaseMessaging", "Unexpected response: $bundle", Throwable())
            throw IOException("SERVICE_NOT_AVAILABLE")
        }
    }

    override fun create(): Any? {
        when (type) {
            3 -> {
                val clazz = delegate as Class<*>?
                try {
                    // Type 3 creates the instance through Gson's UnsafeAllocator, so no
                    // constructor runs. Any failure is rethrown unchecked with advice on how to
                    // register a creator.
                    return UnsafeAllocator.INSTANCE.newInstance(clazz)
                } catch (e: Exception) {
                    throw RuntimeException(
                        "Unable to create instance of " + clazz + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                        e
                    )
                }
            }
            else -> {
                // Every other type calls the delegate's no-argument constructor, so a constructor
                // that takes parameters fails here.
                val constructor = delegate as Constructor<*>
                try {
                    return constructor.newInstance()
                } catch (e: InstantiationException) {
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args",
                        e
                    )
                } catch (e: InvocationTargetException) {
                    // The wrapped cause is the exception thrown inside the constructor, not the
                    // reflection wrapper around it.
                    throw RuntimeException(
                        "Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args",
                        e.cause
                    )
                } catch (e: IllegalAccessException) {
                    throw RuntimeException(
                        "Unexpected IllegalAccessException occurred (Gson 2.12.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                        e
                    )
                }
            }
        }
    }

    fun onSnapshot(bitmap: Bitmap?) {
        val callback = this.delegate as SnapshotCallback
        // A null bitmap reports a snapshot error and sends no bytes.
        if (bitmap == null) {
            callback.onError(
                PlatformError(
                    null,
                    "Snapshot failure",
                    "Unable to take snapshot"
                )
            )
            return
        }
        val outputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument has no effect. The bitmap is recycled after
        // compressing, so callers must not use it after this call.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        val byteArray = outputStream.toByteArray()
        bitmap.recycle()
        callback.onSuccess(byteArray)
    }

    override fun onKeyEventResult(message: Any?) {
        // Here delegate is another MessageDispatcher, whose own delegate is the Renderer to
        // complete. A null message, a missing or non-boolean handled key, or malformed JSON counts
        // as not handled, so complete(false) is still called.
        this.delegate as MessageDispatcher
        val handled = if (message != null) {
            try {
                (message as JSONObject).getBoolean("handled")
            } catch (e: JSONException) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
                false
            }
        } else {
            false
        }
        (delegate.delegate as Renderer).complete(handled)
    }
}
