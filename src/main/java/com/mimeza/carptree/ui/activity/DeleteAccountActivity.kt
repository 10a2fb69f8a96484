/*
 * Confirms account deletion by showing a random four-digit code that the user must type back.
 * bindViews puts the code into the message, makes cancel finish the page, and hands the confirm
 * button to DeleteAccountClickListener. That listener receives this activity, so it can reach the
 * public confirmationText and passwordInput.
 */
package com.mimeza.carptree.ui.activity

import android.widget.Button
import android.widget.TextView
import app.ui.callbacks.BaseActivity
import app.ui.callbacks.DeleteAccountClickListener
import com.google.android.material.textfield.TextInputEditText
import com.mimeza.carptree.R
import kotlin.random.Random
import kotlin.random.nextInt

class DeleteAccountActivity : BaseActivity() {
    /**
     * The range 1000..9999 is inclusive at both ends, so the code always has exactly four digits,
     * for example "4821". A new code is drawn each time the activity object is created.
     */
    val confirmationText = Random.nextInt(1000..9999).toString()
    private val confirmButton by lazy { findViewById<Button>(R.id.btn_confirm) }
    private val cancelButton by lazy { findViewById<Button>(R.id.btn_cancel) }
    private val contactButton by lazy { findViewById<Button>(R.id.btn_contact) }
    private val eduButton     by lazy { findViewById<Button>(R.id.btn_edu) }
    private val messageView   by lazy { findViewById<TextView>(R.id.tv_message) }
    /**
     * Unlike the fields above, this is the Lazy object itself rather than a delegated property, so
     * readers must use passwordInput.value.
     */
    val passwordInput = lazy { findViewById<TextInputEditText>(R.id.et_verify_code) }

    override fun getLayoutId() = R.layout.activity_delete_account

    override val pageTitle: String
        get() = getString(R.string.delete_account_label)

    override fun loadData() {

    }
    override fun bindViews() {
        messageView.text = String.format(getString(R.string.format_verify_code)
            , confirmationText)

        cancelButton.setOnClickListener {
            finish()
        }

        confirmButton.setOnClickListener(DeleteAccountClickListener(this, 0))
    }
}
