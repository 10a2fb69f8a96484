/*
 * Serves as the launcher's splash screen. Until the PRIVACY_POLICY_AGREED preference is true,
 * onCreate shows a non-cancelable consent dialog with tappable links and returns early, and the
 * dialog's buttons go to LauncherDialogClickListener(this, 0 or 1). Once consent is recorded,
 * onCreate starts a one-second timer that calls LauncherRxConsumer(this, 2) on the main thread.
 * enterApp emits one item on an executor-backed scheduler to LauncherRxConsumer(this, 0), with
 * LauncherRxConsumer(this, 1) receiving errors.
 */
package com.mimeza.carptree.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import app.billing.AppInitTime
import app.ui.callbacks.LauncherDialogClickListener
import app.ui.callbacks.LauncherRxConsumer
import app.ui.callbacks.PrivacyLinkSpan
import com.mimeza.carptree.R
import app.behavior.SchedulerHolder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.schedule.PreferenceStore
import app.schedule.ServiceLocator
import autodispose2.AutoDispose
import ui.CompatActivity
import java.util.concurrent.TimeUnit

class LauncherActivity : CompatActivity() {

    val preferenceStore: PreferenceStore = ServiceLocator.getPreferenceStore()

    /**
     * Unlike the timer in onCreate, this subscription is not bound to the activity lifecycle.
     */
    fun enterApp() {
        Observable.just(1)
            .observeOn(Schedulers.from(SchedulerHolder.EXECUTOR))
            .subscribe(
                LauncherRxConsumer(this, 0),
                LauncherRxConsumer(this, 1),
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.guide_splash_launcher)
        AppInitTime.getAppInitTime()
        if (!preferenceStore.prefs.getBoolean("PRIVACY_POLICY_AGREED", false)) {
            // After show(), the message TextView is given LinkMovementMethod; without it, the
            // clickable spans would not react to taps.
            AlertDialog.Builder(this).setTitle(getString(R.string.permission_prompt_text_2))
                .setMessage(SpannableStringBuilder().also { ssb ->
                    val promptText = getString(R.string.permission_prompt_text_4)
                    ssb.append(promptText)
                    val policyName = getString(R.string.privacy_policy_text)
                    // indexOf returns -1 when the policy name is absent from the prompt, and the
                    // guard below then skips both spans.
                    val policyIdx = promptText.indexOf(policyName)

                    // The end is exclusive. Example: in the prompt "Read Privacy Policy", the name
                    // starts at 5 and is 14 characters long, so the end is 19.
                    val policyEnd = policyIdx + policyName.length
                    if (policyIdx > 0) {
                        // The clickable span and the blue colour cover the same range.
                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from joining
                        // the span.
                        ssb.setSpan(PrivacyLinkSpan(this, 0), policyIdx, policyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        ssb.setSpan(
                            ForegroundColorSpan(Color.parseColor("#0000FF")),
                            policyIdx,
                            policyEnd,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                        )
                    }
                    val agreementName = getString(R.string.application_auth_protocol)
                    val agreementIdx = promptText.indexOf(agreementName)
                    // This uses the same range rule as the policy link; -1 from indexOf fails the
                    // guard, so no span is set.
                    val agreementEnd = agreementIdx + agreementName.length
                    if (agreementIdx > 0) {
                        ssb.setSpan(PrivacyLinkSpan(this, 1), agreementIdx, agreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        ssb.setSpan(
                            ForegroundColorSpan(Color.parseColor("#0000FF")),
                            agreementIdx,
                            agreementEnd,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                        )
                    }
                }).setCancelable(false)
                .setPositiveButton(
                    getString(R.string.next_step),
                    LauncherDialogClickListener(this, 0)
                ).setNegativeButton(
                    getString(R.string.cancel),
                    LauncherDialogClickListener(this, 1)
                )
                .show().findViewById<TextView>(android.R.id.message)?.movementMethod =
                    LinkMovementMethod.getInstance()
            // Returning here means the splash timer never starts while consent is pending.
            return
        }
        // With no explicit event, AutoDispose disposes at the event opposite to the current
        // lifecycle state, which is ON_DESTROY when subscribed from onCreate. If the activity is
        // destroyed within the second, consumer 2 is never called.
        Observable.timer(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .to(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this
                    )
                )
            ).subscribe(
                LauncherRxConsumer(
                    this,
                    2
                )
            )
    }
}
