package com.mimeza.carptree.ui.activity

import android.widget.Button
import android.widget.TextView
import app.ui.callbacks.BaseActivity
import app.ui.callbacks.LoginClickListener
import app.ui.callbacks.LoginViewLookup
import com.mimeza.carptree.R

class LoginActivity : BaseActivity(1) {

    val submitButton = lazy(LoginViewLookup(this, 0))
    val linkText = lazy(LoginViewLookup(this, 3))
    val loginEmail = lazy(LoginViewLookup(this, 1))
    val loginPassword = lazy(LoginViewLookup(this, 2))
    override fun getLayoutId(): Int = R.layout.activity_login

    override fun loadData() {
        //do nothing
    }

    /**
     * Only the link text and the submit button get listeners; the two fields are looked up
     * lazily on first use.
     */
    override fun bindViews() {
        (linkText.value as TextView).setOnClickListener(LoginClickListener(this, 0))
        (submitButton.value as Button).setOnClickListener(LoginClickListener(this, 1))
    }
}
