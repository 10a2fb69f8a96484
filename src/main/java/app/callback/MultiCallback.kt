/*
 * Holds one of several callback roles in four generic fields, and the constructor that built an
 * instance decides which methods may be called on it. Each method casts the fields back to the
 * types it expects, so calling a method meant for another constructor throws a ClassCastException.
 * The permission constructor feeds dispatchPermissions and onPermissionsGranted, which build a
 * result array and hand it to the holder's PermissionFragment. The billing constructor feeds zza
 * and zzb, which either pass an override result to the consumer or fall back to running the
 * action. The image constructor feeds onDrawableLoaded.
 */
package app.callback

import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.google.android.gms.internal.play_billing.zzc
import com.google.android.gms.internal.play_billing.zzcs
import com.google.android.gms.internal.play_billing.zzie
import consumer.ResultConsumer
import helper.DrawableHelper
import app.text.PermissionHolder
import image.BitmapTarget
import org.wordpress.aztec.AztecText
import permission.PermissionCallback
import permission.PermissionChecker
import permission.PermissionFragment
import runnable.RefreshRunnable
import java.util.Arrays
import java.util.concurrent.TimeoutException

class MultiCallback : zzcs, PermissionCallback {

    /**
     * On the permission path mode is the request code passed back to the fragment; on the billing
     * path it is the operation code given to logResult.
     */
    val mode: Int
    val owner: Any?
    val consumer: Any?
    val action: Any?

    constructor(
        mode: Int,
        owner: String,
        action: ArrayList<*>,
        consumer: ArrayList<*>
    ) {
        this.mode = mode
        this.owner = owner
        this.consumer = action
        this.action = consumer
    }

    // Billing override lookup: the result goes to the consumer, otherwise the action runs.
    constructor(
        owner: TestingBillingClient, operation: Int, consumer: ResultConsumer,
        action: Runnable) {
        this.mode = operation
        this.consumer = consumer
        this.action = action
        this.owner = owner
    }

    // Reports permission results to the fragment held by the holder.
    constructor(
        fragmentHolder: PermissionHolder,
        permissions: ArrayList<*>,
        requestCode: Int,
        activity: ArrayList<*>
    ) {
        this.owner = fragmentHolder
        this.consumer = permissions
        this.mode = requestCode
        this.action = activity
    }

    // Puts a loaded drawable into an image target and refreshes the editor.
    constructor(
        consumer: BitmapTarget?,
        action: AztecText,
        mode: Int,
        owner: BitmapDrawable?
    ) {
        this.consumer = consumer
        this.action = action
        this.mode = mode
        this.owner = owner
    }

    /**
     * The denied set comes from the list stored in action, not from the notGranted argument. Each
     * requested permission found in that list gets PERMISSION_DENIED and every other one gets
     * PERMISSION_GRANTED. For example, requested [A, B] with action [B] gives [GRANTED, DENIED].
     * Nothing is reported once the fragment is no longer added.
     */
    override fun dispatchPermissions(notGranted: ArrayList<*>, shouldShowRationale: Boolean) {
        val fragmentHolder = this.owner as PermissionHolder
        if (!(fragmentHolder.fragment as PermissionFragment).isAdded) return
        val permissions = this.consumer as ArrayList<String>
        val results = IntArray(permissions.size)
        for (index in permissions.indices) {
            results[index] =
                if (PermissionChecker.containsPermission(this.action as ArrayList<*>, permissions[index])) PackageManager.PERMISSION_DENIED else PackageManager.PERMISSION_GRANTED
        }
        (fragmentHolder.fragment as PermissionFragment).onRequestPermissionsResult(
            this.mode,
            permissions.toTypedArray(),
            results
        )
    }

    /**
     * The drawable is stored and prepared before the target refreshes, so the refresh sees it. The
     * editor's RefreshRunnable is posted to the view's UI thread and runs later, not inside this
     * call.
     */
    fun onDrawableLoaded(drawable: Drawable?) {
        val consumer = consumer as BitmapTarget
        consumer.drawable = drawable
        DrawableHelper.prepare(drawable)
        consumer.refresh()
        val action = action as AztecText
        action.post(RefreshRunnable(this, 9))
    }

    /**
     * Reports every requested permission as granted, for example [A, B] gives [GRANTED, GRANTED].
     * This happens only when shouldShowRationale is true and the fragment is still added;
     * otherwise nothing is reported.
     */
    override fun onPermissionsGranted(requestedPermissions: ArrayList<*>, shouldShowRationale: Boolean) {
        if (!shouldShowRationale) return
        val fragmentHolder = this.owner as PermissionHolder
        if (!(fragmentHolder.fragment as PermissionFragment).isAdded) return
        val permissions = this.consumer as ArrayList<String>
        val results = IntArray(permissions.size)
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED)
        (fragmentHolder.fragment as PermissionFragment).onRequestPermissionsResult(
            this.mode,
            permissions.toTypedArray(),
            results
        )
    }

    /**
     * Failure path of the billing override lookup. A TimeoutException is logged with the timeout
     * reason and any other Throwable with the exception reason, both under operation 28. In both
     * cases the action then runs, the same fallback zzb uses when no override is set.
     */
    override fun zza(result: Throwable) {
        if (result is TimeoutException) {
            (this.owner as TestingBillingClient).logResult(
                28,
                BillingUtils.overrideServiceError,
                zzie.BILLING_OVERRIDE_SERVICE_CALL_TIMEOUT
            )
            zzc.zzo(
                "BillingClientTesting",
                "Asynchronous call to Billing Override Service timed out.",
                result
            )
        } else {
            (this.owner as TestingBillingClient).logResult(
                28,
                BillingUtils.overrideServiceError,
                zzie.BILLING_OVERRIDE_SERVICE_CALL_EXCEPTION
            )
            zzc.zzo(
                "BillingClientTesting",
                "An error occurred while retrieving billing override.",
                result
            )
        }
        (this.action as Runnable).run()
    }

    /**
     * The result must be an Int. A positive value, for example 3, becomes a billing result with
     * code 3. That result is logged under mode and handed to the consumer, and the action is
     * skipped. Zero or a negative value runs the action instead.
     */
    override fun zzb(result: Any?) {
        val value = result as Int
        if (value > 0) {
            val overridenResult = BillingUtils.create(
                value,
                "Billing override value was set by a license tester."
            )
            (owner as TestingBillingClient).logResult(mode, overridenResult, zzie.LICENSE_TESTER_BILLING_OVERRIDE)
            (consumer as ResultConsumer).accept(overridenResult)
            return
        }
        (action as Runnable).run()
    }
}
