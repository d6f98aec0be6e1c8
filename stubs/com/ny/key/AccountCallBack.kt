// Stand-in for the vendor's key service SDK (com.ny.key): the callback that receives the account's key pairs.
package com.ny.key

abstract class AccountCallBack {

    open fun baiduInfro(ak: String, sk: String) {}

    open fun zijieInfro(ak: String, sk: String) {}

    open fun error() {}
}
