/*
 * Subclassing TypeToken keeps List<String> visible to Gson despite erasure.
 */
package com.app.module.ui

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<List<String>>()
