/*
 * Runtime exception that carries an API error code along with its message.
 */
package app.network.api

class ApiException : RuntimeException {
    var code: Int = 0
    override var message: String
    constructor(code: Int, message: String):super(){
        this.code = code
        this.message = message
    }

}
