// Stand-in for Aztec (org.wordpress.aztec, not served here): the image getter the editor asks for its pictures.
package org.wordpress.aztec

import android.graphics.drawable.Drawable

class Html private constructor() {
    /** Loads the picture named by an `<img src>` and reports back through [Callbacks]. */
    interface ImageGetter {
        fun loadImage(source: String, callbacks: Callbacks, maxWidth: Int, minWidth: Int)

        interface Callbacks {
            fun onImageFailed()
            fun onImageLoaded(drawable: Drawable?)
            fun onImageLoading(drawable: Drawable?)
        }
    }
}
