package app.ui.callbacks

import com.android.billingclient.api.ProductDetails
import constants.AppConstants
import java.util.Comparator

/**
 * Orders products by where their productId sits in AppConstants.hashIds. Any item that is not a
 * ProductDetails throws ClassCastException.
 */
class ProductIdComparator : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        val ids = AppConstants.hashIds
        return compareValues(
            ids.indexOf(
                (o1 as ProductDetails).productId
            ),
            ids.indexOf(
                (o2 as ProductDetails).productId
            )
        )
    }
}
