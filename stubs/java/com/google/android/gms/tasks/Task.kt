// Stand-in for Google Play services' Task (the listener API the Firebase and ML Kit stand-ins hand back): no Google
// services on this host. Completes once; listeners run on the main thread, as Play services runs them.
package com.google.android.gms.tasks

import android.os.Handler
import android.os.Looper

class Task<T> {

    private var done = false
    private var value: T? = null

    var exception: Exception? = null
        private set

    private val listeners = mutableListOf<(Task<T>) -> Unit>()

    val isSuccessful: Boolean get() = done && exception == null

    @Suppress("UNCHECKED_CAST")
    val result: T
        get() {
            check(done) { "Task is not yet complete" }
            exception?.let { throw RuntimeException(it) }
            return value as T
        }

    fun addOnCompleteListener(listener: (Task<T>) -> Unit): Task<T> {
        synchronized(this) { if (!done) { listeners.add(listener); return this } }
        post(listener)
        return this
    }

    fun addOnSuccessListener(listener: (T) -> Unit): Task<T> =
        addOnCompleteListener { if (it.isSuccessful) listener(it.result) }

    fun setResult(result: T) = complete(result, null)

    fun setException(e: Exception) = complete(null, e)

    private fun complete(result: T?, e: Exception?) {
        val waiting = synchronized(this) {
            check(!done) { "Task is already complete" }
            value = result
            exception = e
            done = true
            listeners.toList().also { listeners.clear() }
        }
        waiting.forEach { post(it) }
    }

    private fun post(listener: (Task<T>) -> Unit) {
        Handler(Looper.getMainLooper()).post { listener(this) }
    }

    companion object {
        fun <T> forResult(result: T): Task<T> = Task<T>().apply { setResult(result) }
        fun <T> forException(e: Exception): Task<T> = Task<T>().apply { setException(e) }
    }
}
