// Stand-in for Firebase's FirebaseApp (no Google services on this host): initializeApp keeps the application context
// that the FirebaseMessaging stand-in needs; work asked for before it waits for it.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {

    companion object {
        private var instance: FirebaseApp? = null
        private val waiting = mutableListOf<(FirebaseApp) -> Unit>()

        fun initializeApp(context: Context): FirebaseApp? {
            val app = FirebaseApp(context.applicationContext)
            val pending = synchronized(this) {
                instance = app
                waiting.toList().also { waiting.clear() }
            }
            pending.forEach { it(app) }
            return app
        }

        internal fun whenInitialized(block: (FirebaseApp) -> Unit) {
            val app = synchronized(this) { instance ?: run { waiting.add(block); return } }
            block(app)
        }
    }
}
