package com.mimeza.carptree.ui.activity

import android.view.View
import android.widget.Button
import app.ui.callbacks.BaseActivity
import com.mimeza.carptree.R

class RegisterActivity : BaseActivity(1) {

    private val registerButton: Button by lazy { findViewById<Button>(R.id.vbtn_register_submit) }
    private val countCode: View by lazy { findViewById<View>(R.id.cb_count_code) }
    private val phoneInput: View by lazy { findViewById<View>(R.id.input_phone) }
    private val codeInput: View by lazy { findViewById<View>(R.id.input_code) }
    private val passwordInput: View by lazy { findViewById<View>(R.id.input_password) }

    override fun getLayoutId(): Int = R.layout.activity_register

    override fun bindViews() {
        // Submit only closes the screen. The phone, code and password fields are not read here.
        registerButton.setOnClickListener {
            finish()
        }
    }

    override fun loadData() {
    }
}
