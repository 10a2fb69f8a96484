/*
 * Runs the phone-to-phone transfer screen under Robolectric, reached as a user reaches it, from
 * the backup screen's transfer row. Sending picks a local address, shows it as a QR code and opens
 * a server on port 3290; receiving scans that code, connects over loopback, takes the sender's
 * database and pictures, and ends with the process being killed. The session object holds the
 * state the tests poll while the transfer runs: server, socket, output and the list of files to
 * send. Other tests cover the address list, file collection from two threads at once, and cleanup
 * when the activity is destroyed.
 */
package com.mimeza.carptree.ui.activity

import android.Manifest
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.schedule.PictureFolder
import app.ui.dialog.QrCodeDialog
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.huawei.hms.hmsscankit.ScanKitActivity
import com.mimeza.carptree.App
import com.mimeza.carptree.R
import com.mimeza.carptree.Screens
import com.mimeza.carptree.business.db.model.Behavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class TransferToPhoneActivityTest {
    private val app = ApplicationProvider.getApplicationContext<App>()
    /** The receiver's scanned code 2130706433; the send tests pick it, so they need no network of the machine. */
    private val loopback = InetAddress.getByName("127.0.0.1")

    @Before
    fun setUp() = Screens.freshInstall()

    /** The backup screen's transfer row; the system's sticky tethering broadcast is there, as on a device. */
    private fun transferScreen(): ActivityController<TransferToPhoneActivity> {
        // A sticky broadcast is still delivered to receivers registered after this call.
        app.sendStickyBroadcast(Intent("android.net.conn.TETHER_STATE_CHANGED"))
        val screen = backupScreen()
        screen.findViewById<View>(R.id.layout_transfer).performClick()
        // The activity is built from the intent the backup screen actually started; the controller
        // is returned so a test can drive pause, stop and destroy itself.
        return Robolectric.buildActivity(TransferToPhoneActivity::class.java, shadowOf(screen).nextStartedActivity).setup()
            .also { Screens.settle() }
    }

    private fun rows(screen: TransferToPhoneActivity) = screen.findViewById<RecyclerView>(R.id.file_list)

    @Test
    fun theTransferRowListsThisDevicesIPv4AddressesAndARowPicksOne() {
        val screen = transferScreen().get()
        // Expected list: every IPv4 address on the machine's interfaces except loopback and
        // link-local ones, in the order NetworkInterface reports them.
        val own = NetworkInterface.getNetworkInterfaces().toList().flatMap { it.inetAddresses.toList() }
            .filter { it is Inet4Address && !it.isLoopbackAddress && !it.isLinkLocalAddress }

        assertEquals(own.map { it.hostAddress }, Screens.visibleTexts(rows(screen)))
        // A listed row of its own, so that picking works also on a machine with only loopback.
        screen.adapter.setNewData(listOf(loopback))
        Screens.settle()
        rows(screen).getChildAt(0).performClick()
        Screens.settle()
        // Picking a row stores its address as localAddress and checks that row.
        assertEquals(loopback, screen.localAddress)
        assertTrue((rows(screen).getChildAt(0) as Checkable).isChecked)
    }

    @Test
    fun sendShowsThePickedAddressAsAQrCodeAndListensOnPort3290() {
        val screen = transferScreen().get()
        screen.localAddress = loopback
        screen.findViewById<View>(R.id.send).performClick()

        val dialog = ShadowDialog.getLatestDialog() as QrCodeDialog
        val address = screen.localAddress!!
        assertEquals(address.hostAddress, dialog.tvAddress.text.toString())
        // Copies the 400×400 bitmap's ARGB pixels for ZXing; PURE_BARCODE tells the reader the
        // image holds nothing but the code.
        val pixels = IntArray(400 * 400).also { (dialog.imgView.drawable as BitmapDrawable).bitmap.getPixels(it, 0, 400, 0, 0, 400, 400) }
        val code = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(400, 400, pixels))), mapOf(DecodeHintType.PURE_BARCODE to true)).text
        assertEquals("{\"address\":${ByteBuffer.wrap(address.address).int}}", code)
        // The server comes up asynchronously, so the test waits for it; a successful connect then
        // proves port 3290 is listening.
        Screens.until { screen.session.server != null }
        Socket("127.0.0.1", 3290).close()

        dialog.btnExit.performClick()
        Screens.settle()
        // Closing the dialog with exit closes the server socket.
        assertTrue(screen.session.server!!.isClosed)
    }

    @Test
    fun theReceiverScansTheSendersCodeAndGetsItsDatabaseAndPicturesOverLoopback() {
        useFolder()
        Behavior().apply { content = "Read"; score = 1 }.save()
        // A three-byte picture in the backup folder, compared byte for byte once it has arrived.
        val picture = File(PictureFolder.backupPath, "walk.jpg").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(9, 8, 7)) }
        val sender = transferScreen().get().apply { localAddress = loopback }
        sender.findViewById<View>(R.id.send).performClick()
        val code = ShadowDialog.getLatestDialog() as QrCodeDialog
        Screens.until { sender.session.server != null }
        // From here this machine plays the receiving phone: other data, its own folders for what arrives.
        LitePal.deleteAll(Behavior::class.java)
        Behavior().apply { content = "Run"; score = 2 }.save()
        val receiver = transferScreen().get()
        val phone2 = File(app.filesDir, "phone2")
        // Both receiving folders sit under filesDir/phone2, apart from the sender's folder, so the
        // arriving copy can be compared with the source file.
        receiver.session.destinationDir = File(phone2, "cache").path
        receiver.session.defaultDir = File(phone2, "pictures").path

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        receiver.findViewById<View>(R.id.receive).performClick()
        // The receive button starts the scanner for a result; instead of a camera, the test types
        // the code into the scanner's form, whose first child takes the text and whose second
        // submits it.
        val scan = shadowOf(receiver).nextStartedActivityForResult.intent
        val scanner = Robolectric.buildActivity(ScanKitActivity::class.java, scan).setup().get()
        val form = scanner.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (form.getChildAt(0) as EditText).setText("{\"address\":2130706433}")
        form.getChildAt(1).performClick()
        // Hands the scanner's result code and data back to the receiver as the system would.
        shadowOf(receiver).receiveResult(scan, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        Screens.until { ShadowToast.getTextOfLatestToast() == app.getString(R.string.Saved_to_JLTLEKO) }

        // The sender's dialog reports 100%, so every file was counted as sent.
        assertEquals("100%", code.tvProgress.text.toString())
        assertTrue(picture.readBytes().contentEquals(File(phone2, "pictures/walk.jpg").readBytes()))
        // Each received file is closed once written: no descriptor of this process points into its folders.
        assertEquals(emptyList<String>(), File("/proc/self/fd").listFiles()!!.map { it.canonicalPath }.filter { it.startsWith(phone2.canonicalPath) })
        // Before its database is replaced, the receiver copies its pictures to the save folder.
        assertTrue(picture.readBytes().contentEquals(File(Environment.getExternalStorageDirectory(), "Carp/mimezaPictures/walk.jpg.imgbackup").readBytes()))
        // Replacing the database ends with the process being killed; after startAgain the app must
        // read the sender's data, Read and not Run.
        Screens.until { ShadowProcess.wasKilled(Process.myPid()) }
        startAgain()
        assertEquals(listOf("Read"), LitePal.findAll(Behavior::class.java).map { it.content })
    }

    @Test
    fun twoQuickSendsListEachFileOnce() {
        File(PictureFolder.backupPath, "walk.jpg").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(9, 8, 7)) }
        val screen = transferScreen().get()

        // Each press of send collects the files on a thread of its own.
        List(2) { Thread { screen.collectSendFiles() }.apply { start() } }.forEach { it.join() }

        val sent = screen.session.sendFiles
        // The backup file's name varies, so only its suffix is compared; two concurrent
        // collections must still produce one backup entry and one picture, not four entries.
        assertEquals(listOf(".carpbackup", "walk.jpg"), sent.map { if (it.endsWith(".carpbackup")) ".carpbackup" else File(it).name })
    }

    @Test
    fun leavingTheScreenClosesTheServerTheSocketAndItsStreams() {
        val controller = transferScreen()
        val session = controller.get().session
        controller.get().localAddress = loopback
        controller.get().findViewById<View>(R.id.send).performClick()
        Screens.until { session.server != null }
        // soTimeout keeps the later read from hanging: if the socket stayed open, that read throws
        // after 5 s instead of returning.
        val peer = Socket("127.0.0.1", 3290).apply { soTimeout = 5000 }
        // output is set once the peer has been accepted, so a live socket exists when the screen
        // goes away.
        Screens.until { session.output != null }

        // Runs the full teardown that leaving the screen runs.
        controller.pause().stop().destroy()

        assertTrue(session.server!!.isClosed && session.requireSocket().isClosed)
        // Reading to the end of the stream returns only because the sender closed its side.
        peer.getInputStream().readBytes()
        // Binding 3290 again throws if the server still held the port.
        ServerSocket(3290).close()
    }
}
