// Stand-in for the vendor's key service SDK (com.ny.key): it hands over the key pairs set for this machine, read from
// the system properties standin.baidu.ak / standin.baidu.sk and standin.zijie.ak / standin.zijie.sk, and reports
// error() when none is set.
package com.ny.key

object KeyInfro {

    @JvmStatic
    fun getAcccount(appId: String, debug: Boolean, secret: String, callBack: AccountCallBack) {
        val baiduAk = System.getProperty("standin.baidu.ak")
        val baiduSk = System.getProperty("standin.baidu.sk")
        val zijieAk = System.getProperty("standin.zijie.ak")
        val zijieSk = System.getProperty("standin.zijie.sk")
        if (baiduAk == null && zijieAk == null) {
            callBack.error()
            return
        }
        if (baiduAk != null && baiduSk != null) callBack.baiduInfro(baiduAk, baiduSk)
        if (zijieAk != null && zijieSk != null) callBack.zijieInfro(zijieAk, zijieSk)
    }
}
