/*
 * Common AppCompat base for activities; it adds no behaviour of its own.
 */
package uk.co.solrinex.multiapp.ui.base

import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity()
