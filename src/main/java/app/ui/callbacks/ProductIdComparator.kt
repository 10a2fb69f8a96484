package app.ui.callbacks

import app.callback.ProductInfo
import app.readonly.ArrayUtil
import constants.AppConstants
import java.util.Comparator

/**
 * Orders products by where their productId sits in AppConstants.hashIds. Any item that is not a
 * ProductInfo throws ClassCastException.
 */
class ProductIdComparator : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        val ids = AppConstants.hashIds
        return com.bumptech.glide.d_2.f(
            ArrayUtil.indexOfOrNull(
                ids,
                (o1 as ProductInfo).productId
            ),
            ArrayUtil.indexOfOrNull(
                ids,
                (o2 as ProductInfo).productId
            )
        )
    }
}
