package app.mail

import app.delegate.ActivityDelegate
import java.io.File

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

    // The SMTP account, the sender and the recipient are not part of the code; while they stay
    // empty the server refuses the mail and the callback gets the error.
    var user: String = ""
    var password: String = ""
    var from: String = ""
    var to: String = ""
}
