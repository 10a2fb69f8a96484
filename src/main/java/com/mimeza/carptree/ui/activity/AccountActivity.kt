/*
 * Shows the account page. The account row and the name view each get an
 * AccountDialogClickListener, told apart by an integer. The page stays open only while a User row
 * exists in the LitePal database.
 */
package com.mimeza.carptree.ui.activity

import android.widget.LinearLayout
import android.widget.TextView
import app.ui.callbacks.AccountDialogClickListener
import app.ui.callbacks.AccountViewLookup
import app.ui.callbacks.BaseActivity
import com.mimeza.carptree.R
import com.mimeza.carptree.business.db.model.User
import org.litepal.LitePal

class AccountActivity : BaseActivity(1) {

    override fun getLayoutId() = R.layout.a_account

    private val accountRow: LinearLayout by lazy(AccountViewLookup(this, 0))

    private val loginButton: TextView by lazy(AccountViewLookup(this, 1))

    private val accountNameView: TextView by lazy(AccountViewLookup(this, 2))

    override val pageTitle: String
        get() = getString(R.string.common_text_account)

    override fun loadData() {
    }

    override fun bindViews() {
        accountRow.setOnClickListener(AccountDialogClickListener(this, 0))
        accountNameView.setOnClickListener(AccountDialogClickListener(this, 1))
    }

    /**
     * The page closes when it becomes visible with no account stored (after a logout or a deleted
     * account).
     */
    override fun onResume() {
        super.onResume()
        // findLast returns null only when the User table has no rows. Checking in onResume rather
        // than once at creation also catches an account removed while another activity was on top.
        if (LitePal.findLast(User::class.java) == null) finish()
    }
}
