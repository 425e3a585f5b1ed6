package com.brasavia.closer.module.index;

/**
 *
 * 首页
 */
public class IndexApi {
}
