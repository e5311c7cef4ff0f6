/*
 * Base checked exception for this HTTP client's errors.
 */
package com.welvaren.utils.http.client.exception;

public class HttpException2 extends Exception{

    public HttpException2(){
        super();
    }

    public HttpException2(String msg){
        super(msg);
    }

}
