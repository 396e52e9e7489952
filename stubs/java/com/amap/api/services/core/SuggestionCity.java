/*
 * Stand-in for AMap search's SuggestionCity (com.amap.api.services.core.SuggestionCity): the
 * element type of PoiResult.getSearchSuggestionCitys(); none are ever made here.
 */
package com.amap.api.services.core;

public class SuggestionCity {
}
