/*
 * run builds a Jakarta Mail session from the config's host, port and auth flag. It assembles a
 * multipart message with the body part first and one part per attachment, then sends it with
 * Transport.send, which blocks until the server answers. It always tries to post the outcome back.
 */
package app.mail

import android.os.Handler
import android.os.Looper
import jakarta.mail.Authenticator
import jakarta.mail.Message
import jakarta.mail.PasswordAuthentication
import jakarta.mail.Session
import jakarta.mail.Transport
import jakarta.mail.internet.InternetAddress
import jakarta.mail.internet.MimeBodyPart
import jakarta.mail.internet.MimeMessage
import jakarta.mail.internet.MimeMultipart
import java.util.Properties

/**
 * Sends the configured mail (kind 0) on the calling thread and posts the outcome, null or the
 * error, to config.callback on the main thread.
 */
class MailRunnable(private val config: MailConfig, private val kind: Int) : Runnable {
    override fun run() {
        // Only Exception is caught; an Error thrown while sending escapes run, and no callback is
        // posted.
        val error: Throwable? = try {
            send()
            null
        } catch (e: Exception) {
            e
        }
        // The error is captured in a val before posting, so the main-thread lambda reads a fixed
        // value; a null callback drops the result.
        Handler(Looper.getMainLooper()).post { config.callback?.onMailResult(error) }
    }

    private fun send() {
        val props = Properties()
        props["mail.smtp.host"] = config.host
        props["mail.smtp.port"] = config.port
        props["mail.smtp.auth"] = config.auth.toString()
        val session = Session.getInstance(props, object : Authenticator() {
            override fun getPasswordAuthentication() = PasswordAuthentication(config.user, config.password)
        })
        val message = MimeMessage(session)
        message.setFrom(InternetAddress(config.from))
        // InternetAddress.parse accepts a comma-separated list, so to may name several recipients.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(config.to))
        message.subject = config.subject
        val multipart = MimeMultipart()
        val bodyPart = MimeBodyPart()
        bodyPart.setContent(config.body, config.contentType)
        multipart.addBodyPart(bodyPart)
        for (file in config.attachments) {
            val part = MimeBodyPart()
            part.attachFile(file)
            multipart.addBodyPart(part)
        }
        message.setContent(multipart)
        Transport.send(message)
    }
}
