/*
 * A mutable settings holder for one mail. Callers fill in the server, content, attachments and
 * callback, while the account and addresses default from a properties file that the companion
 * reads once per process.
 */
package app.mail

import app.delegate.ActivityDelegate
import com.mimeza.carptree.App
import java.io.File
import java.util.Properties

/**
 * One mail to send over SMTP: server, content and the callback that gets the result on the main
 * thread.
 */
class MailConfig {
    var host: String = ""
    var port: String = ""
    var contentType: String = ""
    var subject: String = ""
    var body: String = ""
    var attachments: ArrayList<File> = ArrayList()
    var auth: Boolean = false
    var callback: ActivityDelegate? = null

    // The SMTP account, the sender and the recipient are not part of the code: they come from the
    // settings; while they stay empty the mail is refused and the callback gets the error.
    var user: String = settings.getProperty("user", "")
    var password: String = settings.getProperty("password", "")
    var from: String = settings.getProperty("from", "")
    var to: String = settings.getProperty("to", "")

    companion object {
        /** The mail settings (host, port, user, password, from, to) of assets/mail.properties. */
        val settings = Properties().apply { App.instance.assets.open("mail.properties").use { load(it) } }
    }
}
