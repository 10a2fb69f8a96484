/*
 * A background task whose input, target and host slots are untyped and are read back by casts in
 * run according to kind. The typed constructors fill the slots for purchases and undo recording.
 * The four-argument constructor accepts any kind, so the caller must pass objects that match that
 * kind's casts. Results leave only through side effects: a Handler post, a pipe, the undo history
 * fields or handler messages.
 */
package editor.tasks

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.widget.EditText
import app.callback.BillingClient
import app.text.ContentWrapper
import app.text.UndoHistory
import app.ui.callbacks.PurchaseEmitter
import dispatch.ResultPoster
import document.Document
import document.WriteOptions
import loader.FileLoader
import loader.FileRequest
import java.io.IOException
import java.io.PipedOutputStream
import org.wordpress.aztec.AztecText
import org.wordpress.aztec.source.SourceViewEditText

/**
 * Runnable whose work depends on [kind]:
 * 0 runs a call and posts its result, 1 processes purchases, 2 writes a document into a pipe,
 * 3 records the editor text in the undo history, any other value loads a file and reports by messages.
 */
class EditTask : Runnable {
  val kind: Int
  /**
   * These are public JVM fields, so callers can assign or replace the slots after construction.
   */
  @JvmField var input: Any? = null
  @JvmField var target: Any? = null
  @JvmField var host: Any? = null

  /**
   * All three slots start null and must be assigned before run.
   */
  constructor() {
    kind = 0
  }

  constructor(host: Any?, kind: Int, input: Any?, target: Any?) {
    this.kind = kind
    this.host = host
    this.input = input
    this.target = target
  }

  constructor(callback: BillingClient?, listener: ContentWrapper?, cb: PurchaseEmitter?) {
    kind = 1
    input = callback
    target = listener
    host = cb
  }

  constructor(history: UndoHistory) {
    kind = 3
    host = history
    input = ""
  }

  override fun run() {
    var mapReverse: String
    when (kind) {
      0 -> {
        var output: Any? = null
        // Any exception from the call, including a failed cast of input, leaves output null, and
        // the listener is still posted a result on the handler's thread.
        try {
          output = (input as ResultCallable)
              .call()
        } catch (exception: Exception) {
        }
        (host as Handler)
            .post(ResultPoster(target as ResultListener?, output, 6))
      }
      1 -> BillingClient.processPurchases(
        input as BillingClient?,
        target as ContentWrapper?,
        host as PurchaseEmitter?
      )
      2 -> {
        val pio = target as PipedOutputStream
        try {
          try {
            (input as Document).writeTo(
              (host as WriteOptions).encoding,
              (host as WriteOptions).mode,
              pio
            )
          } catch (e: IOException) {
          }
        } finally {
          // Closing in finally ends the pipe even when the write fails, so the reading side sees
          // end of stream instead of waiting for more data.
          try {
            pio.close()
          } catch (e: IOException) {
          }
        }
      }
      3 -> {
        val lastText = input as String?
        val textView = target as EditText?
        val undo = host as UndoHistory
        undo.working = false
        mapReverse = ""
        // An AztecText goes through t and b, and a SourceViewEditText gives its plain text; any
        // other view, or a null one, records an empty string.
        if (textView is AztecText) {
          val html = textView.t(textView.text)
          mapReverse = com.bumptech.glide.d_2.b(
            if (textView.s) com.bumptech.glide.d_2.b(html, true) else html,
            textView.s
          )
        } else if (textView is SourceViewEditText)
            mapReverse = textView.text.toString()
        undo.currentText = mapReverse
        // Entries receive the previous text, not the new one. With entries [A, B, C] at position
        // 1, truncation removes B and C, then lastText is appended, giving [A, lastText] at
        // position 2. A negative position skips truncation, and lastText must be non-null.
        if (mapReverse != lastText) {
          // drop the entries after the current position before adding a new one
          while (undo.position != undo.entries.size && undo.position >= 0)
            undo.entries.removeAt(undo.position)
          if (undo.entries.size >= undo.maxSize)
              {
            undo.entries.removeAt(0)
            undo.position = undo.position - 1
          }
          undo.entries.add(lastText!!)
          undo.position = undo.entries.size
        }
      }
      else -> {
        val request = target as FileRequest
        val loader = host as FileLoader
        // Message 1 is sent before loading. Then message 0 carries the request id and the loaded
        // file, or message 2 carries the id after any exception, each with the source name.
        try {
          loader.handler!!.sendMessage(
            loader.handler!!
                .obtainMessage(1)
          )
          val context = input as Context?
          val file = try {
            loader.loadFile(context, request)
          } finally {
            // release runs whether loadFile returns or throws.
            FileRequest.release()
          }
          val handler = loader.handler!!.obtainMessage(0)
          handler.arg1 = request.requestId()
          handler.obj = file
          val bundle = Bundle()
          bundle.putString("source", request.sourceName())
          handler.data = bundle
          loader.handler!!.sendMessage(handler)
        } catch (e: Exception) {
          val handler = loader.handler!!.obtainMessage(2)
          handler.arg1 = request.requestId()
          val bundle = Bundle()
          bundle.putString("source", request.sourceName())
          handler.data = bundle
          loader.handler!!.sendMessage(handler)
        }

      }
    }
  }
}
