/*
 * Adds nothing to AppCompatActivity; it only gives activities an open common base.
 */
package ui

import androidx.appcompat.app.AppCompatActivity

open class CompatActivity : AppCompatActivity()
