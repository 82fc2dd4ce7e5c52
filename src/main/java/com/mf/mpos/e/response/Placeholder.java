/*
 * Empty class declaring no members; unlike the response types, it does not extend BaseResponse.
 */
package com.mf.mpos.e.response;

public class Placeholder {
}
