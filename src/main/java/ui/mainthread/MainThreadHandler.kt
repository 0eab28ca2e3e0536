/*
 * Creates Handlers for a Looper and exposes a coroutine dispatcher backed by an asynchronous
 * Handler on the main looper, built once when the companion object is initialised.
 */
package ui.mainthread

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

class MainThreadHandler {

    companion object {

        @Volatile
        private var choreographer: Choreographer? = null

        @JvmField
        val mainDispatcher: HandlerDispatcher? = runCatching { createMainHandler(android.os.Looper.getMainLooper(), true).asCoroutineDispatcher() }.getOrNull()

        // Async handlers come from Handler.createAsync on API 28+, otherwise from the hidden (Looper, Callback, boolean) constructor
        @JvmStatic
        fun createMainHandler(looper: Looper, async: Boolean): Handler {
            if (async) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    val method = android.os.Handler::class.java.getDeclaredMethod("createAsync", android.os.Looper::class.java)
                    return method.invoke(null, looper) as Handler
                }

                return try {
                    // The third parameter is looked up as the primitive boolean so it matches the
                    // hidden constructor's signature. Only NoSuchMethodException falls back to a
                    // plain synchronous Handler.
                    val constructor = android.os.Handler::class.java.getDeclaredConstructor(
                        android.os.Looper::class.java,
                        android.os.Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType ?: Boolean::class.java
                    )
                    constructor.newInstance(looper, null, true)
                } catch (e: NoSuchMethodException) {
                    android.os.Handler(looper)
                }

            } else {
                return Handler(looper)
            }
        }
    }
}
