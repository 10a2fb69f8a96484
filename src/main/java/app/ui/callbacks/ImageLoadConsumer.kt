package app.ui.callbacks

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.B_2
import androidx.fragment.app.Fragment
import app.imageload.RequestManagerLookup
import app.util.Assert
import app.util.Util
import com.bumptech.glide.b_2
import com.mimeza.carptree.business.db.model.Record
import com.mimeza.carptree.ui.activity.BehaviorDiaryActivity
import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.internal.Ref
import java.io.Serializable

/**
 * io.reactivex.rxjava3.functions.Consumer implementation.
 * Each instance holds a
 * numeric id that selects its accept body.
 */
class ImageLoadConsumer(
    @JvmField val target: KeyEvent.Callback,
    @JvmField val url: Serializable,
    @JvmField val kind: Int
) : Consumer<Any> {
    /**
     * Kind 0 shows a record in BehaviorDiaryActivity. Any other kind loads url into an ImageView
     * target, with a request manager scoped to the nearest fragment, the activity or the
     * application.
     */
    override fun accept(any: Any) {
        when (kind) {
            0 -> {
                val record = any as Record
                // url must be a Ref holding a String. A null element gives a null id, and a
                // non-numeric string throws NumberFormatException.
                val int =
                    ((url as Ref.ObjectRef<*>).element as String?)?.toInt()
                (target as BehaviorDiaryActivity).showRecord(record, int)
            }

            else -> {
                (any as Number).toInt()
                // In this branch target must be an ImageView and url a String. The emitted number
                // is only checked.
                val imageView = target as ImageView
                val context = imageView.context
                Assert.assertNotNull(
                    context,
                    "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed)."
                )
                val retriever = b_2.b(context).f_2
                // Off the main thread the load uses the application context, so no activity or
                // fragment lifecycle cancels it.
                val viewLifecycleOwner = if (Util.isBackgroundThread()) {
                    retriever.forApplication(imageView.context.applicationContext)
                } else {
                    Assert.assertNotNull(
                        imageView.context,
                        "Unable to obtain a request manager for a view without a Context"
                    )
                    // If the view's context has no Activity behind it, the load falls back to the
                    // application context below.
                    val activity: Activity? = RequestManagerLookup.findActivity(imageView.context)
                    if (activity != null) {
                        val isSupportActivity = activity is B_2
                        if (isSupportActivity) {
                            val supportActivity: B_2 = activity as B_2
                            val arrayMap = retriever.supportFragmentsByView
                            // The shared map is cleared before and after the walk so no
                            // view-to-fragment entries outlive this lookup.
                            arrayMap.clear()
                            @Suppress("UNCHECKED_CAST")
                            RequestManagerLookup.collectSupportFragments(
                                supportActivity.supportFragmentManager.c.e() as List<Fragment>,
                                arrayMap
                            )
                            val contentView =
                                supportActivity.findViewById<View>(android.R.id.content)
                            var view: View = imageView
                            var fragment: Fragment? = null
                            // Walk up from the image view until a fragment root or the content view is reached
                            while (view != contentView) {
                                // The walk stops at the first view that is a collected fragment's
                                // root, at the content view, or at a view whose parent is not a
                                // View.
                                fragment = arrayMap.getOrDefault(view, null) as Fragment?
                                if (fragment != null || view.parent !is View) {
                                    break
                                }
                                view = view.parent as View
                            }
                            arrayMap.clear()
                            if (fragment != null) {
                                Assert.assertNotNull(
                                    fragment.context,
                                    "You cannot start a load on a fragment before it is attached or after it is destroyed"
                                )
                                // A fragment load started off the main thread also uses the
                                // application context.
                                if (Util.isBackgroundThread()) {
                                    retriever.forApplication(fragment.context!!.applicationContext)
                                } else {
                                    if (fragment.activity != null) {
                                        fragment.activity
                                    }
                                    val childFragmentManager = fragment.childFragmentManager
                                    retriever.forSupportFragment(
                                        fragment.context,
                                        childFragmentManager,
                                        fragment,
                                        fragment.isVisible
                                    )
                                }
                            } else {
                                // No fragment owns the view, so the load follows the activity's
                                // lifecycle.
                                retriever.forFragmentActivity(supportActivity)
                            }
                        } else {
                            val arrayMap2 = retriever.fragmentsByView
                            arrayMap2.clear()
                            retriever.collectFragments(activity.fragmentManager, arrayMap2)
                            val contentView2 = activity.findViewById<View>(android.R.id.content)
                            var view2: View = imageView
                            var fragment2: android.app.Fragment? = null
                            // Walk up from the image view until a fragment root or the content view is reached
                            while (view2 != contentView2) {
                                fragment2 = arrayMap2.getOrDefault(view2, null) as android.app.Fragment?
                                if (fragment2 != null || view2.parent !is View) {
                                    break
                                }
                                view2 = view2.parent as View
                            }
                            arrayMap2.clear()
                            if (fragment2 == null) {
                                retriever.forActivity(activity)
                            } else {
                                if (fragment2.activity == null) {
                                    // For a framework fragment, a missing activity throws here.
                                    // The support branch checks the fragment's context instead.
                                    throw java.lang.IllegalArgumentException("You cannot start a load on a fragment before it is attached")
                                }
                                if (!Util.isBackgroundThread()) {
                                    if (fragment2.activity != null) {
                                        fragment2.activity
                                    }
                                    val childFragmentManager = fragment2.childFragmentManager
                                    retriever.forFragment(
                                        fragment2.activity,
                                        childFragmentManager,
                                        fragment2,
                                        fragment2.isVisible
                                    )
                                } else {
                                    retriever.forApplication(fragment2.activity.applicationContext)
                                }
                            }
                        }
                    } else {
                        retriever.forApplication(imageView.context.applicationContext)
                    }
                }
                // The Drawable request for the string address has h() applied and is then targeted
                // at the image view.
                val address = url as String
                val requestContext = viewLifecycleOwner.b
                val glide = viewLifecycleOwner.a
                (com.bumptech.glide.k_2<Drawable>(
                    glide,
                    viewLifecycleOwner,
                    Drawable::class.java,
                    requestContext
                ).z(address).h() as com.bumptech.glide.k_2<*>).x(imageView)
            }
        }
    }
}
