// Stand-in for the Baidu map SDK's SearchResult: the error code shared by search results.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR
    }

    public ERRORNO error;
}
