/*
 * This TypeToken subclass lets Gson read List<String> at runtime.
 */
package com.app.module.ui

import com.google.gson.reflect.TypeToken

class StringListTypeTokenB : TypeToken<List<String>>()
