/*
 * Base for dialog fragments that inflate a subclass layout, size the window to a fraction of the
 * screen width and play an optional enter animation. Subclasses supply the layout and wire their
 * views in initViews, which onViewCreated calls before it stores the root view. showDialog and
 * dismiss share dismissLock and the isShown flag, so the dialog is added again only after isShown
 * has been cleared, and both commit with state loss allowed. After each state save, a method found
 * by reflection on the activity's fragment manager field is invoked, and the instance and method
 * are cached for later saves.
 */
package com.app.ui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.lang.reflect.Field
import java.lang.reflect.Method

abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Must return a nonzero layout resource, because onCreateView throws when it is 0.
     */
    abstract fun getLayoutRes(): Int

    /**
     * 0 means no animation; any other value is loaded as an animation resource in onViewCreated.
     */
    open fun getEnterAnimation(): Int = 0

    open fun hasNoTitle(): Boolean = true

    /**
     * Fraction of the screen width the window gets in onStart; 0 makes the window wrap its
     * content.
     */
    open fun getDialogWidthRatio(): Float = 1.0f

    abstract fun initViews(view: View?, savedInstanceState: Bundle?)

    lateinit var mRootView: View

    /**
     * Simple class names that end the superclass walk in invokeNoteStateNotSaved.
     */
    val activityClassNames = arrayOf("Activity", "FragmentActivity")
    /**
     * True from a successful add in showDialog until dismiss or onDismiss clears it.
     */
    var isShown = false
    val dismissLock = Any()

    /**
     * Set in onCreateView and read in onStart, which runs later, to compute the window width.
     */
    var displayMetrics: DisplayMetrics? = null
    @JvmField
    var dialogWidthRatio = 1.0f // 全屏宽度比例
    var dialogWidth = 0
    /**
     * Cached by invokeNoteStateNotSaved after the first lookup, together with the method below.
     */
    var fragmentManagerImpl: Any? = null
    var noteStateNotSavedMethod: Method? = null

    override fun dismiss() {

    // Shares the lock with showDialog so a show and a dismiss cannot interleave. A dismiss fails
    // when the fragment is not attached, so the dialog is not showing and a later show may run.
    synchronized(dismissLock) {
      try {
        super.dismissAllowingStateLoss()
        isShown = false
      } catch (e: Exception) {
        isShown = false
      }
    }

  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // The window feature must be requested before any content is added, so this happens before
    // inflation.
    if (hasNoTitle() && dialog != null) {
      dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

    }
    displayMetrics = activity!!.resources.displayMetrics

    if(getLayoutRes() == 0){
      throw RuntimeException("需要设置布局文件")
    }

    return inflater.inflate(getLayoutRes(), container, false)
  }

  override fun onSaveInstanceState(outState: Bundle) {

    super.onSaveInstanceState(outState)
    invokeNoteStateNotSaved()


  }

  override fun onStart() {
    super.onStart()
    dialog?.let {
      val window: Window? = it.window
      if (window != null) {
        // Transparent window background, so only the inflated layout's own background shows.
        window.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))

        dialogWidthRatio = getDialogWidthRatio()
        // -2 is the WRAP_CONTENT width; otherwise, for example, 1080 px at ratio 1.0 gives 1080.
        dialogWidth = if (dialogWidthRatio == 0f) -2 else (displayMetrics!!.widthPixels * dialogWidthRatio).toInt()

        val params: WindowManager.LayoutParams = window.attributes
        params.width = dialogWidth
        window.attributes = params

      }
    }

  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    initViews(view, savedInstanceState)

    // mRootView is assigned only after initViews returns, so initViews must use its view argument
    // rather than mRootView.
    mRootView = view


    if (getEnterAnimation() != 0) { // 入场动画
      val enterAnim = AnimationUtils.loadAnimation(activity, getEnterAnimation())
      mRootView.startAnimation(enterAnim)
    }
  }

  fun showWithBackStack(fragmentManager: FragmentManager) {
    fragmentManager.let {
      val fragmentTransaction = it.beginTransaction()
      val prev = it.findFragmentByTag(tag)
      if (prev != null) {
        fragmentTransaction.remove(prev)
      }
      // A back stack entry with no name, so Back pops this transaction.
      fragmentTransaction.addToBackStack(null)
      fragmentTransaction.commitAllowingStateLoss()
      showDialog(it)
    }

  }

  fun showDialog(manager: FragmentManager) {

    isCancelable = isCancelable
    synchronized(dismissLock) {
      val ft1 = manager.beginTransaction()
      // Committed transactions run later, so isAdded can still be true below; the dismiss covers
      // that case.
      ft1.remove(this)
      ft1.commitAllowingStateLoss()

      // The add runs only while isShown is false, so repeated calls do not add the fragment twice.
      if (!isShown) {
        try {
          if (isAdded) {
            // dismiss takes dismissLock again, which works because the lock is reentrant for the
            // same thread.
            dismiss()
          }
          if (!isAdded) {
            val ft = manager.beginTransaction()
            // Every dialog added here uses the same FRAGMENT_TAG.
            ft.add(this, FRAGMENT_TAG)
            ft.commitAllowingStateLoss()

            isShown = true
          }
        } catch (e: Exception) {
          isShown = false
        }

      }


    }
  }

  fun invokeNoteStateNotSaved() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) { // 11以下不需要
      return
    }
    try {
      if (null == noteStateNotSavedMethod || null == fragmentManagerImpl) {
        var aClass: Class<*> = activity!!.javaClass
        // The walk starts at the activity's superclass; if no ancestor has a listed name, it
        // reaches Object's null superclass and the resulting exception is swallowed below.
        do {
          aClass = aClass.superclass!!
        } while (!activityClassNames[0].equals(aClass.simpleName) && !activityClassNames[1].equals(aClass.simpleName))
        val fragmentMgrField = findDeclaredField(aClass, "mFragments")
        if (null != fragmentMgrField) {
          fragmentManagerImpl = fragmentMgrField.get(activity)
          noteStateNotSavedMethod = if (null == fragmentManagerImpl) null else findDeclaredMethod(fragmentManagerImpl!!, "noteStateNotSaved")
          if (null != noteStateNotSavedMethod) {
            noteStateNotSavedMethod!!.invoke(fragmentManagerImpl)
          }
        }
      } else {
        // Later saves reuse the cached method and instance without another lookup.
        noteStateNotSavedMethod!!.invoke(fragmentManagerImpl)
      }
    } catch (e: Exception) {
      // reflection failures are ignored
    }
  }

  /**
   * Throws NoSuchFieldException when the given class does not itself declare the field;
   * superclasses are not searched.
   */
  fun findDeclaredField(c: Class<*>, fieldName: String): Field {
    return try {
      val field = c.getDeclaredField(fieldName)
      field.isAccessible = true
      field
    } finally {
      c.superclass
    }
  }

  /**
   * Searches the object's class and its superclasses below Any, returning the first declared match
   * or null.
   */
  fun findDeclaredMethod(`object`: Any, methodName: String, vararg parameterTypes: Class<*>): Method? {
    var cls: Class<*> = `object`.javaClass
    while (!cls.equals(Any::class.java)) {
      try {
        return cls.getDeclaredMethod(methodName, *parameterTypes)
      } catch (e: Exception) {
        // try again
      }

      cls = cls.superclass!!
    }

    return null
  }


  // Back and outside taps close the dialog without dismiss(), so isShown is cleared here too.
  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    synchronized(dismissLock) { isShown = false }
  }

  override fun onDestroyView() {
    super.onDestroyView()

  }

  companion object {

    const val FRAGMENT_TAG = "KDSJKGRDLN"
  }



}
