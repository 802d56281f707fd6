/*
 * Class with no members; it adds no behavior of its own.
 */
package com.pelvavia.bianlichengclient.Service;

public class BaseService {

}
