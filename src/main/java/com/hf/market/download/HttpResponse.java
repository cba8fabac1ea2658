/*
 * Empty response type with no fields or methods; it carries no data.
 */
package com.hf.market.download;

public class HttpResponse {
}
