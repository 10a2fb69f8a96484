/*
 * Sign-up screen: the submit button is the only view that gets a listener, and loadData does
 * nothing. The phone, code and password fields are public Lazy values that other classes read with
 * .value.
 */
package com.mimeza.carptree.ui.activity

import android.view.View
import android.widget.Button
import android.widget.EditText
import app.schedule.DispatchingClickListener
import app.ui.callbacks.BaseActivity
import com.mimeza.carptree.R

class RegisterActivity : BaseActivity(1) {

    private val registerButton: Button by lazy { findViewById<Button>(R.id.vbtn_register_submit) }
    private val countCode: View by lazy { findViewById<View>(R.id.cb_count_code) }
    /**
     * Each lookup runs on the first .value read and is cached after that.
     */
    val phoneField = lazy { findViewById<EditText>(R.id.input_phone) }
    val codeField = lazy { findViewById<EditText>(R.id.input_code) }
    val passwordField = lazy { findViewById<EditText>(R.id.input_password) }

    override fun getLayoutId(): Int = R.layout.activity_register

    override fun bindViews() {
        // Submit signs up with the three fields (DispatchingClickListener kind 7).
        registerButton.setOnClickListener(DispatchingClickListener(this, 7))
    }

    override fun loadData() {
    }
}
