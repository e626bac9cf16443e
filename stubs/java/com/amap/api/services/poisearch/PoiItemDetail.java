// Stand-in for AMap's PoiItemDetail: only named by the search listener; detail searches are not made.
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
