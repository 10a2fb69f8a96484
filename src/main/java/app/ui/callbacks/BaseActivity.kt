/*
 * Drives the creation sequence for subclass Activities and holds the state for the loading dialog
 * and the folder-selection flow. onCreate first reads intent extras. In any non-zero mode it then
 * sets the content view from getLayoutId and calls onPrepare; after that it sets up the status bar
 * and toolbar, binds views and finally loads data, so views exist when bindViews runs. Mode 0
 * skips setContentView and onPrepare, so this class sets no layout in that mode. checkFileSavePath
 * stores its two callbacks in fields before it may show the folder dialog.
 */
package app.ui.callbacks

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.common.ResultContract
import app.common.SelectionListener
import app.popup.listener.ActionDispatcher
import app.schedule.DispatchingClickListener
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import app.ui.dialog.BaseDialog
import app.ui.dialog.FolderSelectDialog
import app.ui.dialog.LoadingDialog
import com.mimeza.carptree.R
import com.google.android.material.appbar.MaterialToolbar
import com.gyf.immersionbar.ImmersionBar

/**
 * Provides toolbar, status bar, loading-dialog, and file-save-path
 * setup shared by the project's Activities.
 */
abstract class BaseActivity(
    val mode: Int = 1,
) : AppCompatActivity() {
    var loadingDialog: LoadingDialog? = null
    var onGranted: (() -> Unit)? = null
    var onDenied: (() -> Unit)? = null
    /**
     * Registering in a property initializer runs during construction, which meets Android's rule
     * that result launchers are registered before the activity is started.
     */
    val resultLauncher = registerForActivityResult(ResultContract(6), ActionDispatcher(this, 11))
    var fileSaveDialog: FolderSelectDialog? = null


    /**
     * In mode 0 the content must already be in place when setupToolbar runs; otherwise its
     * null-safe view lookups find nothing and the toolbar setup is skipped.
     */
    override fun onCreate(savedInstanceState: Bundle?) = when (mode) {
        0 -> {
            super.onCreate(savedInstanceState)
            readIntentExtras()
            setupStatusBar()
            setupToolbar()
            bindViews()
            loadData()
        }

        else -> {
            super.onCreate(savedInstanceState)
            readIntentExtras()
            // getLayoutId defaults to 0, which is not a valid layout id, so any subclass using a
            // non-zero mode must override it.
            setContentView(getLayoutId())
            onPrepare()
            setupStatusBar()
            setupToolbar()
            bindViews()
            loadData()
        }
    }

    /**
     * ImmersionBar applies the transparent status bar only when init is called after it is
     * configured.
     */
    open fun setupStatusBar() {
        when (mode) {
            0 -> {
                val immersionBar = ImmersionBar.with(this)
                immersionBar.transparentStatusBar()
                immersionBar.init()
            }

            else -> {
                val immersionBar = ImmersionBar.with(this)
                immersionBar.transparentStatusBar()
                immersionBar.init()
            }
        }
    }

    /**
     * Each view is looked up by id and may be absent. When a toolbar is present, it gets the title
     * and becomes the support action bar with the up arrow shown.
     */
    open fun setupToolbar() {
        when (mode) {
            0 -> {
                findViewById<View?>(R.id.backbtn)?.setOnClickListener(DispatchingClickListener(this, 1))
                findViewById<TextView?>(R.id.txt_title)?.text = pageTitle
                findViewById<MaterialToolbar?>(R.id.toolbar)?.let { toolbar ->
                    toolbar.title = pageTitle
                    setSupportActionBar(toolbar)
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                    supportActionBar?.show()
                }
            }

            else -> {
                findViewById<View?>(R.id.backbtn)?.setOnClickListener(DispatchingClickListener(this, 2))
                findViewById<TextView?>(R.id.txt_title)?.text = pageTitle
                findViewById<MaterialToolbar?>(R.id.toolbar)?.let { toolbar ->
                    toolbar.title = pageTitle
                    setSupportActionBar(toolbar)
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                    supportActionBar?.show()
                }
            }
        }
    }

    open fun readIntentExtras() {}
    open fun getLayoutId(): Int = 0
    open fun onPrepare() {}
    abstract fun bindViews()
    abstract fun loadData()

    /**
     * The dialog and its layout are created only on the first call, and later calls show the same
     * instance again.
     */
    fun showLoadingDialog() {
        if (loadingDialog === null) {
            val dialog = LoadingDialog(this)
            val view = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null, false)
            BaseDialog.setupDialog(dialog, view!!, true)
            loadingDialog = dialog
        }
        loadingDialog?.show()
    }

    /**
     * Does nothing if showLoadingDialog was never called, because the field is still null.
     */
    fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    open val pageTitle: String
        get() = ""

    /**
     * On Android 10 and later this opens the folder dialog only when the stored save path is null
     * or empty. On older versions, or when a path exists, nothing is shown and neither callback is
     * called here. Any exception is caught and dropped, so the call never throws.
     */
    fun checkFileSavePath(
        onGranted: (() -> Unit)?, onDenied: (() -> Unit)?) {
        this.onDenied = onDenied
        this.onGranted = onGranted
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ServiceLocator.getInstance()
                val filePath = PreferenceStore.readString("FILE_SAVE_PATH")
                if (filePath == null || filePath.isEmpty()) {
                    val select = SelectionListener(this, 3)
                    val dialog = FolderSelectDialog(this)
                    dialog.listener = select
                    val view = LayoutInflater.from(this).inflate(R.layout.dialog_folder_select, null, false)
                    BaseDialog.setupDialog(dialog, view!!, false)
                    fileSaveDialog = dialog
                    dialog.show()
                }
            }
        } catch (error: Exception) {
        }
    }

    /**
     * Only mode 1 answers the up arrow (android.R.id.home) with finish. Mode 0 and every other
     * mode pass all items to the superclass, even though onCreate treats all non-zero modes alike.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (mode) {
        1 -> {
            if (item.itemId == android.R.id.home) {
                finish()
                true
            } else super.onOptionsItemSelected(item)
        }
        else -> super.onOptionsItemSelected(item)
    }

}
