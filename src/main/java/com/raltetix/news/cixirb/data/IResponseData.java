/*
 * Empty interface that declares no methods and serves only as a type tag.
 */
package com.raltetix.news.cixirb.data;

public interface IResponseData {
}
