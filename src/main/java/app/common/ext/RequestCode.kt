package app.common.ext

/** The request code under which the app's system settings page reports back to the activity that opened it. */
fun getRequestCode(): Int = 1024
