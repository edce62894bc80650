// Stand-in for Firebase Messaging (no Google services on this host): the token is a UUID made on this install and
// kept in SharedPreferences; it arrives once FirebaseApp.initializeApp has run. Nothing is ever pushed.
package com.google.firebase.messaging

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import java.util.UUID

class FirebaseMessaging private constructor() {

    val token: Task<String>
        get() = Task<String>().also { task ->
            FirebaseApp.whenInitialized { app ->
                val prefs = app.applicationContext.getSharedPreferences("firebase_messaging_stand_in", Context.MODE_PRIVATE)
                val token = prefs.getString("token", null)
                    ?: UUID.randomUUID().toString().also { prefs.edit().putString("token", it).apply() }
                task.setResult(token)
            }
        }

    companion object {
        private val instance = FirebaseMessaging()

        fun getInstance(): FirebaseMessaging = instance
    }
}
