// Stand-in for Kotlin Android Extensions' synthetic view accessors of layout fragment_user_login.
package kotlinx.android.synthetic.main.fragment_user_login

import android.widget.EditText
import androidx.fragment.app.Fragment
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.valnerix.yjw.paodekuaiqinjie.R

/**
 * These throw when the fragment has no view or the id is not found, and they cache nothing,
 * whereas the synthetic accessors give null and cache the views they find.
 */
val Fragment.topBar: QMUITopBarLayout get() = view!!.findViewById(R.id.topBar)!!
val Fragment.et_userLoginPhone: EditText get() = view!!.findViewById(R.id.et_userLoginPhone)!!
val Fragment.et_userLoginPassword: EditText get() = view!!.findViewById(R.id.et_userLoginPassword)!!
