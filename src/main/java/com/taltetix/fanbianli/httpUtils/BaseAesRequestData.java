/*
 * Empty class with no fields or methods; only its type can be used.
 */
package com.taltetix.fanbianli.httpUtils;

public class BaseAesRequestData {

}
