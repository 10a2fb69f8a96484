/*
 * Runs phone-to-phone transfer of this app's backup data over the local network, built around one
 * BackupStream session that the activity holds and whose progress the observer follows.
 * Connectivity callbacks and tether and Wi-Fi P2P broadcasts each trigger a rescan of the device's
 * IPv4 addresses, which feeds the address list and the chosen localAddress. collectSendFiles fills
 * the session's sendFiles with a fresh zip of the backup folder plus the picture backup files. A
 * scanned code puts the session into receiving mode with the sender's address, and connections are
 * closed on failure or when the activity is destroyed.
 */
package com.mimeza.carptree.ui.activity

import app.util.ReceiverCompat
import androidx.documentfile.provider.DocumentFile
import app.background.BackupFiles
import app.backup.ImageBackup
import app.billing.AppInitTime
import app.schedule.ErrorReporter
import app.schedule.PreferenceStore
import app.schedule.PictureFolder
import app.schedule.GsonHolder
import app.schedule.ServiceLocator
import app.ui.callbacks.BaseActivity
import app.ui.callbacks.TransferToPhoneClickListener
import app.ui.callbacks.TransferToPhoneObserver
import app.ui.callbacks.TransferToPhoneListener
import app.ui.callbacks.waitForTransfer
import app.ui.dialog.QrCodeDialog
import app.zip.ZipWriter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import android.net.wifi.p2p.WifiP2pManager
import android.os.Build
import android.os.Environment
import android.os.Parcelable
import android.widget.Button
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mimeza.carptree.App
import app.socket.BackupStream
import app.socket.TransferMode
import app.util.FileUtils
import app.util.NetUtils
import com.mimeza.carptree.R
import com.mimeza.carptree.business.bean.NetworkAddressBean
import com.mimeza.carptree.ui.adapter.TransferToPhoneNetworkAdapter
import com.hjq.toast.Toaster
import com.huawei.hms.ml.scan.HmsScan
import java.io.File
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Fields such as hotspotText, localAddress, adapter and qrCodeDialog are public, and the listener
 * and observer objects built in bindViews and loadData are each given this activity.
 */
class TransferToPhoneActivity : BaseActivity() {

    // 会话管理
    @get:JvmName("sessionValue")
    val session by lazy { BackupStream() }

    // 视图
    private val sendButton by lazy { findViewById<Button>(R.id.send) }
    private val receiveButton by lazy { findViewById<Button>(R.id.receive) }
    private val fileList by lazy { findViewById<RecyclerView>(R.id.file_list) }
    val hotspotText by lazy { findViewById<Button>(R.id.tv_hotspot) }

    /**
     * Address the send side uses. refreshLocalAddresses keeps it while it is still among the
     * active addresses, otherwise replaces it with the first one, and sets it to null when none
     * remain. It is written only on the UI thread.
     */
    var localAddress: InetAddress? = null
    /**
     * Latest scan result, handed as-is to the adapter. Each refresh replaces the whole list rather
     * than editing it in place.
     */
    private var localAddresses: List<InetAddress> = emptyList()
    val adapter = TransferToPhoneNetworkAdapter()
    var qrCodeDialog: QrCodeDialog? = null

    // 网络监听
    private val connectivityManager by lazy {
        // The safe cast yields null rather than throwing. Every use goes through ?., so
        // registering and unregistering the callback are then both skipped.
        getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    }

    private val networkRequest by lazy {
        val builder = NetworkRequest.Builder()
        // setIncludeOtherUidNetworks exists only from API 31, so older builds get a plain Wi-Fi
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setIncludeOtherUidNetworks(true)
        }
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        builder.build()
    }

    /**
     * Every callback rebuilds the address list. These callbacks are not delivered on the main
     * thread, which is why the list update is posted with runOnUiThread.
     */
    private val networkCallback by lazy {
        object : ConnectivityManager.NetworkCallback() {
            // 网络断开
            override fun onLost(network: Network) {
                refreshLocalAddresses(this@TransferToPhoneActivity)
            }

            // 网络可用
            override fun onAvailable(network: Network) {
                refreshLocalAddresses(this@TransferToPhoneActivity)
            }

            // 网络的基本特征（带宽、信号、速度等）更改时，系统会回调此方法。
            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                // Capability changes can arrive often for the same network. Each one still rescans
                // every interface, not just the network passed in.
                refreshLocalAddresses(this@TransferToPhoneActivity)
            }
        }
    }

    /**
     * Tethering changes add or drop hotspot interfaces, which this Wi-Fi-only network request is
     * not guaranteed to report, so they trigger a rescan too. The intent's contents are ignored.
     */
    private val tetherReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            refreshLocalAddresses(this@TransferToPhoneActivity)
        }
    }

    /**
     * Wi-Fi Direct connection changes can bring up or tear down a group interface with its own
     * address. The intent is not inspected; it only serves as a cue to rescan.
     */
    private val wifiP2pReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            refreshLocalAddresses(this@TransferToPhoneActivity)
        }
    }

    /**
     * 收集要发送的文件：恢复缺失的图片备份，打包数据目录，再加入数据目录下的全部文件。
     */
    fun collectSendFiles() {
        // Cleared first so that if a later step throws, the session is left with an empty list
        // instead of the previous run's files.
        getSession().sendFiles = ArrayList()
        val dataList = ArrayList<String>()
        val app = App.instance
        val imageFiles = ArrayList<ImageBackup>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 通过保存目录的 Uri 读取图片备份
            try {
                ServiceLocator.getInstance()
                // A null tree from fromTreeUri hits the !! and, like any other failure in this
                // block, is swallowed, leaving imageFiles empty. In this branch every child is
                // taken with no name check, and a missing name becomes an empty string.
                val pictureDir = DocumentFile.fromTreeUri(app, Uri.parse(PreferenceStore.getString("FILE_SAVE_PATH")))!!
                    .findFile("mimezaPictures")
                val children = pictureDir?.listFiles() ?: emptyArray<DocumentFile>()
                for (child in children) {
                    val name = child.name ?: ""
                    imageFiles.add(ImageBackup(child.uri, name, child.length()))
                }
            } catch (e: Exception) {
            }
        } else {
            // 从公共文档目录读取图片备份
            try {
                ErrorReporter.create()
                val pictureDir = File(
                    ErrorReporter.create().directoryOf(Environment.DIRECTORY_DOCUMENTS) +
                        File.separator + "mimezaPictures"
                )
                if (pictureDir.exists()) {
                    val files = pictureDir.listFiles()
                    if (files != null) {
                        for (file in files) {
                            val name = file.name
                            // indexOf must be above 0, so the suffix may sit anywhere after the
                            // first character. For example, photo.jpg.imgbackup matches at 9,
                            // while a file named just .imgbackup (index 0) is skipped.
                            if (name.indexOf(".imgbackup") > 0) {
                                imageFiles.add(ImageBackup(Uri.fromFile(file), name, file.length()))
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
        imageFiles.forEach {
            // Every .imgbackup occurrence is removed, so photo.jpg.imgbackup is restored as
            // photo.jpg under PictureFolder.backupPath. A file that already exists there is left
            // untouched rather than overwritten.
            val originalPath = it.fileName.replace(".imgbackup", "")
            val targetPath = "${PictureFolder.backupPath}${File.separator}$originalPath"
            val targetFile = File(targetPath)
            if (!targetFile.exists()) {
                targetFile.parentFile?.mkdirs()
                FileUtils.copyUriToFile(App.instance, it.uri, targetPath)
            }
        }
        // When the backup folder exists, all its top-level entries are zipped into a new archive
        // in the external cache. The name joins the app's init time and the current milliseconds,
        // so each call produces a distinct file.
        val sourceDir = File(BackupFiles.BACKUP_DIR)
        val backupFile = if (sourceDir.exists() && sourceDir.isDirectory) {
            val sourceFiles = sourceDir.listFiles().toList()
            val backupName = AppInitTime.getAppInitTime() + "_" + System.currentTimeMillis() + ".carpbackup"
            val backupPath = "${App.instance.externalCacheDir?.absolutePath}${File.separator}$backupName"
            val zip = ZipWriter(backupPath)
            zip.add(sourceFiles)
            zip.file
        } else {
            null
        }
        val backupFilePath = backupFile?.absolutePath
        // The archive path is added only when non-empty, so when present it always comes first in
        // dataList.
        if (!backupFilePath.isNullOrEmpty()) {
            dataList.add(backupFilePath)
        }
        // Only the top-level entries of dataDir are added (a missing dataDir adds none). Subfolders
        // go in as single paths and are not expanded.
        val result = File(PictureFolder.backupPath).listFiles().orEmpty()
            .map { it.absolutePath }
        dataList.addAll(result)
        // Final order is the archive, then the top-level entries of PictureFolder.backupPath,
        // which now include the images restored above.
        getSession().sendFiles = dataList
    }

    override fun getLayoutId() = R.layout.activity_transfer_to_phone

    override val pageTitle: String get() = getString(R.string.phone_transfer)

    /**
     * 注册网络与广播监听，并观察会话状态
     */
    @SuppressLint("MissingPermission")
    override fun loadData() {
        // 注册网络监听
        connectivityManager?.registerNetworkCallback(networkRequest, networkCallback)
        // 注册tether广播监听
        val tetherFilter = IntentFilter()
        tetherFilter.addAction("android.net.conn.TETHER_STATE_CHANGED")
        // Both receivers are registered as exported so system broadcasts reach them. onDestroy
        // unregisters them, and unregisterReceiver throws for a receiver that was never
        // registered, so loadData must have run first.
        ReceiverCompat.registerReceiver(
            this,
            tetherReceiver,
            tetherFilter,
            Context.RECEIVER_EXPORTED
        )
        // 注册wifi p2p 监听
        val wifiP2pFilter = IntentFilter()
        wifiP2pFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
        ReceiverCompat.registerReceiver(
            this,
            wifiP2pReceiver,
            wifiP2pFilter,
            Context.RECEIVER_EXPORTED
        )
        // Empty messages are ignored; only non-empty strings produce a toast.
        getSession().message.observe(this) {
            if (it.isNotEmpty()) {
                Toaster.show(it)
            }
        }
        getSession().hotspotEnabled.observe(this) {
            hotspotText.isEnabled = it
        }
        // Progress goes to the dialog or the hotspot text; a finished receive restores the data.
        getSession().progress.observe(this, TransferToPhoneObserver(this, 0))
    }

    /**
     * 绑定视图与点击事件
     */
    override fun bindViews() {
        // Rows come from localAddresses through setNewData in refreshLocalAddresses; nothing is
        // loaded here.
        fileList.layoutManager = LinearLayoutManager(this)
        fileList.adapter = adapter
        // Send shows the picked address's code and waits for the receiving phone; receive asks
        // for the camera, then scans; a list row picks the address to send from.
        sendButton.setOnClickListener(TransferToPhoneClickListener(this, 0))
        receiveButton.setOnClickListener(TransferToPhoneClickListener(this, 1))
        adapter.setOnItemClickListener(TransferToPhoneListener(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 is handled, as a scan result. It is used only for RESULT_OK with a
        // scan code of 0, and a missing SCAN_RESULT_CODE also reads as 0.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getIntExtra("SCAN_RESULT_CODE", 0) == 0) {
                    val scanResult = data.getParcelableExtra<Parcelable>("SCAN_RESULT")
                    if (scanResult != null) {
                        // The scan text is parsed as JSON for NetworkAddressBean. Any exception
                        // from parsing or from NetUtils.ipv4Address lands in the catch below,
                        // which closes connections and shows the cannot-understand toast.
                        val qrCode = (scanResult as HmsScan).originalValue
                        try {
                            val wsIp = NetUtils.ipv4Address(
                                GsonHolder.gson.fromJson(qrCode, NetworkAddressBean::class.java).address
                            )
                            // Mode and remote address are set before either coroutine starts, so
                            // waitForTransfer sees them when it runs.
                            this@TransferToPhoneActivity.getSession().mode = TransferMode.Receiving
                            this@TransferToPhoneActivity.getSession().remoteAddress = wsIp
                            // Connects to the sender and receives its files.
                            lifecycleScope.launch(Dispatchers.IO) {
                                waitForTransfer(this@TransferToPhoneActivity)
                            }
                            // This watchdog checks session.input every 100 ms and gives up once
                            // 2000 ms have passed, which is after the 20th check. If input is
                            // still null at that point, it closes connections and shows the
                            // file-list failure toast.
                            lifecycleScope.launch(Dispatchers.IO) {
                                val maxWaitingTime = 2000L
                                var currentWaitingTime = 0L
                                // When the activity is destroyed, lifecycleScope is cancelled and
                                // delay throws a CancellationException. This empty catch absorbs
                                // it, so the loop ends quietly.
                                try {
                                    while (true) {
                                        delay(100)
                                        currentWaitingTime += 100L
                                        if (this@TransferToPhoneActivity.getSession().input != null) {
                                            break
                                        } else if (currentWaitingTime >= maxWaitingTime) {
                                            this@TransferToPhoneActivity.closeConnections()
                                            val errorMessage = getString(R.string.file_list_obtain_failed)
                                            if (errorMessage.isNotEmpty()) {
                                                Toaster.show(errorMessage)
                                            }
                                            break
                                        }
                                    }
                                } catch (e: Exception) {
                                }
                            }
                        } catch (e: Exception) {
                            this@TransferToPhoneActivity.closeConnections()
                            val errorMessage = getString(R.string.we_cant_understand_the_qrcode)
                            if (errorMessage.isNotEmpty()) {
                                Toaster.show(errorMessage)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        this.closeConnections()
        connectivityManager?.unregisterNetworkCallback(networkCallback)
        unregisterReceiver(tetherReceiver)
        unregisterReceiver(wifiP2pReceiver)
    }

    /**
     * 关闭会话中已建立的连接
     */
    fun closeConnections() {
        // Each of socket, input, output and server is closed only if it has been set. This lets
        // the method run at any stage of a transfer, including before any connection exists.
        if (getSession().socket != null) getSession().requireSocket().close()
        if (getSession().input != null) getSession().requireInput().close()
        if (getSession().output != null) getSession().requireOutput().close()
        if (getSession().server != null) getSession().server!!.close()
    }

    /**
     * Plain getter for the lazily created session. The property's own JVM getter is renamed to
     * sessionValue so it does not clash with this method's signature.
     */
    fun getSession(): BackupStream {
        return session
    }

    /**
     * Instance form for callers; the companion function it forwards to is private.
     */
    fun refreshLocalAddresses() = refreshLocalAddresses(this)

    companion object {

        /**
         * 刷新本机可用的 IPv4 地址列表。
         *
         * 遍历系统网络接口，筛选出符合以下条件的地址：
         * 1. 属于 IPv4 协议（地址长度为 4 字节）。
         * 2. 不是链路本地地址（Link-local address）。
         * 3. 不是环回地址（Loopback address）。
         */
        private fun refreshLocalAddresses(activity: TransferToPhoneActivity) {
            val activeAddresses = ArrayList<InetAddress>()
            val networkInterfaces = NetworkInterface.getNetworkInterfaces()
            // A null enumeration is treated as no interfaces, which clears the selection and the
            // list below.
            if (networkInterfaces != null) {
                for (intf in Collections.list(networkInterfaces)) {
                    for (addr in Collections.list(intf.inetAddresses)) {
                        if (addr.address.size == 4 && !addr.isLinkLocalAddress && !addr.isLoopbackAddress) {
                            activeAddresses.add(addr)
                        }
                    }
                }
            }
            // Callers include the network callback thread, so the addresses and the adapter are
            // only touched on the UI thread.
            activity.runOnUiThread {
                if (activeAddresses.isEmpty()) {
                    activity.localAddress = null
                    activity.localAddresses = emptyList()
                } else {
                    val current = activity.localAddress
                    val finalAddress = if (current != null && activeAddresses.contains(current)) {
                        current
                    } else {
                        activeAddresses.first()
                    }
                    activity.localAddress = finalAddress
                    activity.localAddresses = activeAddresses
                }
                // The adapter is refreshed in every case, including with an empty list.
                activity.adapter.setNewData(activity.localAddresses)
            }
        }
    }
}
