// Stand-in for material 1.7+ MaterialSwitch (material stays 1.6.0 here): the 1.6.0 SwitchMaterial under the newer name.
package com.google.android.material.materialswitch

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.switchmaterial.SwitchMaterial

/**
 * A Material on/off switch; used by the settings screens.
 */
open class MaterialSwitch : SwitchMaterial {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
